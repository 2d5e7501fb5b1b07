/*
 * Runtime method annotation carrying an int in value and an interval that defaults to zero.
 */
package info.brilezo.anframe.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BrilezoBindClick {
    int value();

    long interval() default 0l;
}
