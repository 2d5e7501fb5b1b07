/*
 * Runtime method annotation holding a permission string in value, plus two message texts, deny and
 * ignore. Each message text has a fixed default that a use of the annotation may override.
 */
package info.brilezo.anframe.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*
* 请注意
* 仅限在方法上使用该注解
* 且方法应为无参数
* 若需设定参数，需使用getIntent方法获取
* */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BrilezoPermission {
    String value();

    String deny() default "如果您拒绝了这个权限，将会导致APP使用异常，甚至无法使用，请您慎重选择";

    String ignore() default "您拒绝了APP申请的权限，并不愿意再提示，这将会导致APP使用异常，甚至无法使用";
}
