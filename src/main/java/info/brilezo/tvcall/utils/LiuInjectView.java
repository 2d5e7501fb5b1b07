/*
 * Marks a ViewHolder field with the view id that liuInject assigns to it, and is kept at runtime
 * so reflection can read it.
 */
package info.brilezo.tvcall.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface LiuInjectView {
    int value() default 0;
}
