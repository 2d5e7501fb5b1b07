/*
 * Runtime type annotation listing BrilezoController subclasses by class, readable through
 * reflection on the annotated type.
 */
package info.brilezo.anframe.inject;

import info.brilezo.anframe.listener.BrilezoController;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BrilezoInjectControllers {
    Class<? extends BrilezoController>[] value();
}
