package info.brilezo.anframe.inject;

import android.support.annotation.IdRes;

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
public @interface BrilezoPushMethod {
    @IdRes int value();

    /**
     * Defaults to zero, as in BrilezoBindClick. The value is a long.
     */
    long interval() default 0l;
}
