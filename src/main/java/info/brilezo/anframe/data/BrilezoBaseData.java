/*
 * Binds annotated fields of a data object to views so that user edits are pushed into the object
 * through its setters. init scans the runtime class's own declared fields. A BrilezoPushText field
 * gets a text watcher on the TextView with the annotation's id, and a BrilezoPushBoolean field
 * gets a checked-change listener on the CompoundButton with that id. Each listener calls the
 * matching setter by reflection, so data flows one way, from view to object.
 */
package info.brilezo.anframe.data;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CompoundButton;
import android.widget.TextView;

import info.brilezo.anframe.app.BrilezoInjectable;
import info.brilezo.anframe.inject.BrilezoPushBoolean;
import info.brilezo.anframe.inject.BrilezoPushText;
import info.brilezo.frame.reflection.BrilezoClassParser;
import info.brilezo.frame.utils.BrilezoUtilsString;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class BrilezoBaseData implements Serializable, InvocationHandler {

    @SuppressWarnings("unchecked")
    public void init(BrilezoInjectable context) {
        Class<? extends BrilezoBaseData> clazz = getClass();
        // getDeclaredFields excludes superclass fields, so annotated fields declared in an
        // intermediate base class are not bound.
        Field[] fields = clazz.getDeclaredFields();

        for (Field field : fields) {
            // A field carrying both annotations is bound as text only, because the boolean check
            // sits in the else branch.
            if (field.isAnnotationPresent(BrilezoPushText.class)) {
                BrilezoPushText pushText = field.getAnnotation(BrilezoPushText.class);
                int id = pushText.value();
                TextView view = context.findViewById(id);
                // If no view is found, the field is skipped silently and stays unbound.
                if (view != null) {
                    try {
                        // The setter is resolved once, before any listener exists, by getMethod,
                        // which finds public methods only. Its name is "set" followed by the field
                        // name passed through upperCaseFirst. If it is absent, init fails with a
                        // RuntimeException wrapping NoSuchMethodException.
                        Method setMethod = clazz.getMethod("set" + BrilezoUtilsString.upperCaseFirst(field.getName()), String.class);
                        view.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {}

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Runs after every edit, so the setter receives the whole current
                                // text each time, not just the changed part.
                                BrilezoClassParser.invoke(setMethod, BrilezoBaseData.this, s.toString());
                            }
                        });
                    } catch (NoSuchMethodException e) {
                        throw new RuntimeException(e);
                    }
                }
            } else if (field.isAnnotationPresent(BrilezoPushBoolean.class)) {
                BrilezoPushBoolean pushBoolean = field.getAnnotation(BrilezoPushBoolean.class);
                int id = pushBoolean.value();
                CompoundButton view = context.findViewById(id);
                if (view != null) {
                    try {
                        // The parameter type must be primitive boolean; a setter taking Boolean is
                        // not matched, and init then fails.
                        Method setMethod = clazz.getMethod("set" + BrilezoUtilsString.upperCaseFirst(field.getName()), boolean.class);
                        view.setOnCheckedChangeListener((buttonView, isChecked) -> BrilezoClassParser.invoke(setMethod, BrilezoBaseData.this, isChecked));
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        return null;
    }
}
