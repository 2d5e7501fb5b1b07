// Replacement for the maker's frame library (info.brilezo.frame), written for this project from its callers.
package info.brilezo.frame.excetion;

import android.os.Build;

import com.alibaba.fastjson.JSON;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Uncaught-exception handler that hands crash information to a {@link BrilezoExceptionListener}.
 * It does not install itself: the caller passes it to Thread.setDefaultUncaughtExceptionHandler
 * (the framework's crash handler factory does). It does not end the process either; the listener
 * decides what happens next.
 *
 * <p>While no listener is set, an exception goes to the default handler that was in place when
 * this handler was created, or is printed if there was none.
 */
public final class BrilezoExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static BrilezoExceptionHandler instance;

    private final Thread.UncaughtExceptionHandler previousHandler;
    private volatile BrilezoExceptionListener exceptionListener;

    private BrilezoExceptionHandler() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        previousHandler = current instanceof BrilezoExceptionHandler ? null : current;
    }

    public static synchronized BrilezoExceptionHandler getInstance() {
        if (instance == null) {
            instance = new BrilezoExceptionHandler();
        }
        return instance;
    }

    public void setExceptionListener(BrilezoExceptionListener exceptionListener) {
        this.exceptionListener = exceptionListener;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        BrilezoExceptionListener listener = exceptionListener;
        if (listener == null) {
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, throwable);
            } else {
                throwable.printStackTrace();
            }
            return;
        }
        try {
            if (listener.interceptException(thread, throwable)) {
                return;
            }
            throwable.printStackTrace();
            HashMap<String, String> information = new HashMap<>();
            information.put("exception", getStackTraceText(throwable));
            information.put("buildData", getBuildData());
            information.put("buildVersion", getBuildVersion());
            listener.doWithException(information);
        } catch (Throwable failure) {
            // The crash is already being handled; a failure of the listener is only printed.
            failure.printStackTrace();
        }
    }

    private static String getStackTraceText(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }

    /**
     * The public static fields of android.os.Build (MODEL, BRAND, SUPPORTED_ABIS ...) as a JSON
     * object of texts; "{}" when they cannot be read.
     */
    private static String getBuildData() {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        try {
            for (Field field : Build.class.getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    data.put(field.getName(), valueText(field.get(null)));
                } catch (Exception e) {
                    // A field that cannot be read is left out.
                } catch (LinkageError e) {
                    // Likewise.
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (LinkageError e) {
            e.printStackTrace();
        }
        return JSON.toJSONString(data);
    }

    private static String getBuildVersion() {
        try {
            return String.valueOf(Build.VERSION.SDK_INT);
        } catch (Exception e) {
            return "";
        } catch (LinkageError e) {
            return "";
        }
    }

    private static String valueText(Object value) {
        if (value instanceof Object[]) {
            return Arrays.deepToString((Object[]) value);
        }
        return String.valueOf(value);
    }
}
