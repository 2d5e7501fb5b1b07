// Replacement for the maker's frame library (info.brilezo.frame), written for this project from its callers.
package info.brilezo.frame.reflection;

import info.brilezo.frame.utils.BrilezoUtilsString;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Describes a row class for a table: its columns are the fields that have both a public getter
 * and a public setter. Fields declared in superclasses count too (superclass fields come first,
 * in declaration order); static fields do not. The column name is the field name, so a field
 * "_id" with get_id/set_id gives the column "_id".
 *
 * <p>The getter of a field "name" is getName(); for a boolean or Boolean field isName() is also
 * accepted, and for a boolean field already called "isName" the getter isName() with the setter
 * setName(..) is accepted as well. The setter takes one parameter of the getter's return type
 * (or one that accepts the field's type), so an overload such as setCreateTime() is ignored.
 */
public class BrilezoClassReflection {

    private final Class<?> clazz;
    private final String name;
    private final HashMap<String, Method> getMethodMap = new LinkedHashMap<>();
    private final HashMap<String, Method> setMethodMap = new LinkedHashMap<>();
    private final String[] fieldNameArr;

    /**
     * @param clazz the row class; its simple name is the default table name
     */
    public BrilezoClassReflection(Class<?> clazz) {
        if (clazz == null) {
            throw new IllegalArgumentException("clazz is null");
        }
        this.clazz = clazz;
        this.name = clazz.getSimpleName();
        HashMap<String, List<Method>> publicMethods = new HashMap<>();
        for (Method method : clazz.getMethods()) {
            if (Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            List<Method> sameName = publicMethods.get(method.getName());
            if (sameName == null) {
                sameName = new ArrayList<>();
                publicMethods.put(method.getName(), sameName);
            }
            sameName.add(method);
        }
        List<String> names = new ArrayList<>();
        for (Field field : collectFields(clazz)) {
            String fieldName = field.getName();
            if (getMethodMap.containsKey(fieldName)) {
                continue;
            }
            Method getter = findGetter(field, publicMethods);
            if (getter == null) {
                continue;
            }
            Method setter = findSetter(field, getter, publicMethods);
            if (setter == null) {
                continue;
            }
            getMethodMap.put(fieldName, getter);
            setMethodMap.put(fieldName, setter);
            names.add(fieldName);
        }
        this.fieldNameArr = names.toArray(new String[0]);
    }

    public Class<?> getClazz() {
        return clazz;
    }

    /**
     * @return the default table name: the class's simple name
     */
    public String getName() {
        return name;
    }

    /**
     * @return column (field) name to getter, for every column
     */
    public HashMap<String, Method> getGetMethodMap() {
        return getMethodMap;
    }

    /**
     * @return column (field) name to setter, for every column
     */
    public HashMap<String, Method> getSetMethodMap() {
        return setMethodMap;
    }

    /**
     * @return the column names, superclass fields first; a copy, so callers may change it
     */
    public String[] getFieldNameArr() {
        return fieldNameArr.clone();
    }

    private static List<Field> collectFields(Class<?> clazz) {
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        List<Field> fields = new ArrayList<>();
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Method findGetter(Field field, HashMap<String, List<Method>> methods) {
        String fieldName = field.getName();
        Class<?> type = field.getType();
        boolean isBoolean = type == boolean.class || type == Boolean.class;
        List<String> candidates = new ArrayList<>();
        candidates.add("get" + BrilezoUtilsString.upperCaseFirst(fieldName));
        if (isBoolean) {
            candidates.add("is" + BrilezoUtilsString.upperCaseFirst(fieldName));
            if (hasIsPrefix(fieldName)) {
                candidates.add(fieldName);
            }
        }
        for (String candidate : candidates) {
            List<Method> sameName = methods.get(candidate);
            if (sameName == null) {
                continue;
            }
            for (Method method : sameName) {
                if (method.getParameterTypes().length == 0
                        && method.getReturnType() != void.class) {
                    return method;
                }
            }
        }
        return null;
    }

    private static Method findSetter(Field field, Method getter,
                                     HashMap<String, List<Method>> methods) {
        String fieldName = field.getName();
        List<String> candidates = new ArrayList<>();
        candidates.add("set" + BrilezoUtilsString.upperCaseFirst(fieldName));
        if (hasIsPrefix(fieldName) && getter.getName().equals(fieldName)) {
            candidates.add("set" + fieldName.substring(2));
        }
        Method assignable = null;
        for (String candidate : candidates) {
            List<Method> sameName = methods.get(candidate);
            if (sameName == null) {
                continue;
            }
            for (Method method : sameName) {
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1) {
                    continue;
                }
                if (params[0] == getter.getReturnType()) {
                    return method;
                }
                if (assignable == null && params[0].isAssignableFrom(field.getType())) {
                    assignable = method;
                }
            }
        }
        return assignable;
    }

    private static boolean hasIsPrefix(String fieldName) {
        return fieldName.length() > 2 && fieldName.startsWith("is")
                && Character.isUpperCase(fieldName.charAt(2));
    }
}
