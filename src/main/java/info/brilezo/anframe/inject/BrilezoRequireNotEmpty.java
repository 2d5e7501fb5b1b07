/*
 * Runtime method annotation listing view ids in value and texts in message. By default message
 * holds a single entry, however many ids are given.
 */
package info.brilezo.anframe.inject;

import android.support.annotation.IdRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BrilezoRequireNotEmpty {
    @IdRes int[] value();
    String[] message() default "输入内容不允许为空";
}
