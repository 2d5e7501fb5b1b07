/*
 * Runtime method annotation carrying a single int code, kept at run time so reflection can read it
 * from the method.
 */
package info.brilezo.anframe.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*
*  注解此类的方法应该是为子类的方法，且应该无参数
*  若需要参数，需使用getIntent方法获取Bundle数据
* */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BrilezoBindHandler {
    int value();
}
