// Replacement for the maker's frame library (info.brilezo.frame), written for this project from its callers.
package info.brilezo.frame.reflection;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection helpers: creating objects through their no-argument constructor and calling methods
 * without checked exceptions.
 */
public final class BrilezoClassParser {

    private BrilezoClassParser() {
    }

    /**
     * Creates an object through the class's no-argument constructor, which may be non-public.
     *
     * @return the new object, or null when the class has no such constructor, is abstract, or its
     * constructor throws (the cause is printed)
     */
    @SuppressWarnings("unchecked")
    public static <T> T createInstance(Class<?> clazz) {
        if (clazz == null) {
            return null;
        }
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            makeAccessible(constructor);
            return (T) constructor.newInstance();
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (LinkageError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Like {@link #createInstance(Class)}, for a class given by its full name.
     *
     * @return the new object, or null when the class cannot be found or created
     */
    public static Object createInstance(String className) {
        Class<?> clazz = findClass(className);
        return clazz == null ? null : createInstance(clazz);
    }

    /**
     * Calls the method on the target (null for a static method) with the arguments as given.
     * Boxed arguments are unboxed and widened as Method.invoke does, so an Integer may be passed
     * for a long parameter. A lone null passed where the varargs array is expected counts as one
     * null argument when the method takes one parameter, and as no arguments otherwise.
     *
     * <p>An exception thrown by the called method is rethrown to the caller: unchecked exceptions
     * and errors as they are, checked exceptions wrapped in a RuntimeException. Callers such as
     * the click and controller listeners run the method on a UI or pool thread, so a failure
     * reaches that thread's uncaught-exception handler (the crash handler) instead of being lost.
     * Calling with a null method, an unsuitable target or wrong arguments throws an unchecked
     * exception as well.
     *
     * @return the method's result, boxed for primitives; null for a void method
     */
    public static Object invoke(Method method, Object target, Object... args) {
        if (method == null) {
            throw new IllegalArgumentException("No method to invoke");
        }
        Object[] realArgs = args;
        if (realArgs == null) {
            realArgs = method.getParameterTypes().length == 1 ? new Object[]{null} : new Object[0];
        }
        makeAccessible(method);
        try {
            return method.invoke(target, realArgs);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot access " + method, e);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Wrong target or arguments for " + method, e);
        }
    }

    private static Class<?> findClass(String className) {
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader != null) {
                try {
                    return Class.forName(className, true, loader);
                } catch (ClassNotFoundException ignored) {
                    // reported below
                }
            }
            e.printStackTrace();
        } catch (LinkageError e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void makeAccessible(AccessibleObject object) {
        try {
            object.setAccessible(true);
        } catch (RuntimeException ignored) {
            // Left as it is; the call itself reports the access problem.
        }
    }
}
