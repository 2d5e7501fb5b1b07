/*
 * Runtime field annotation holding one int, readable by reflection while the program runs.
 */
package info.brilezo.anframe.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*
* 注解该属性的类，应为
* 子类中，请注意权限设定，最好为public
* */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BrilezoBindView {
    int value();
}
