// Replacement for the maker's socket library (info.brilezo.socket), written for this project from its callers.
package info.brilezo.socket.read;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public method of a BrilezoReadInject subclass as the handler of one action. The method
 * is called as method(source, BrilezoSocketData&lt;String&gt;) for each received frame with that
 * action.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BrilezoReadLogic {

    int value();
}
