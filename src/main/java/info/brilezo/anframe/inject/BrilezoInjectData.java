/*
 * Runtime type annotation naming one BrilezoBaseData subclass by class, readable through
 * reflection on the annotated type.
 */
package info.brilezo.anframe.inject;

import info.brilezo.anframe.data.BrilezoBaseData;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BrilezoInjectData {
    Class<? extends BrilezoBaseData> value();
}
