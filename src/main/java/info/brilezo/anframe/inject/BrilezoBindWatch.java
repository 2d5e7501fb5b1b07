/*
 * Runtime field annotation listing TextWatcher classes. It holds classes, not watcher objects, and
 * is read by reflection at run time.
 */
package info.brilezo.anframe.inject;

import android.text.TextWatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*
* 注解该类的属性类
* value为需要配置的Watch
* 请注意：该注解需配合@BrilezoBindView一同使用
* 尽可能在@BrilezoBindView之后添加
* */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BrilezoBindWatch {
    Class<? extends TextWatcher>[] value();
}
