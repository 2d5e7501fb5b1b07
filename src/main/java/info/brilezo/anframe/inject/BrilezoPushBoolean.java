/*
 * Runtime field annotation holding one view id, marked @IdRes so lint can flag values that are not
 * id resources.
 */
package info.brilezo.anframe.inject;

import android.support.annotation.IdRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*
 * 该注解请勿与@BrilezoBindView注解一同使用
 * */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BrilezoPushBoolean {
    @IdRes int value();
}
