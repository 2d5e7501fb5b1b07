/*
 * Installs a process-wide crash handler. It takes the shared handler instance, gives it a listener
 * that wraps the caller's listener with the application and a message, and makes it the default
 * handler for uncaught exceptions.
 */
package info.brilezo.anframe.exception;

import info.brilezo.anframe.app.BrilezoApplication;
import info.brilezo.frame.excetion.BrilezoExceptionHandler;

public class BrilezoExceptionHandlerFactory {
    public static BrilezoExceptionHandler createCrashHandler(BrilezoApplication application, String message, BrilezoExceptionListener exceptionListener) {
        BrilezoExceptionHandler crashHandler = BrilezoExceptionHandler.getInstance();
        crashHandler.setExceptionListener(new BrilezoExceptionListenerImpl(application, exceptionListener, message));
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        return crashHandler;
    }
}
