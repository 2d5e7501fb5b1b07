// Replacement for the maker's frame library (info.brilezo.frame), written for this project from its callers.
package info.brilezo.frame.excetion;

import java.util.HashMap;

/**
 * Told by {@link BrilezoExceptionHandler} about uncaught exceptions.
 */
public interface BrilezoExceptionListener {

    /**
     * Receives the crash information: "exception" (the stack trace text), "buildData" (the
     * device's android.os.Build fields as JSON text) and "buildVersion" (the SDK version). The map
     * is the listener's to change or add to.
     */
    void doWithException(HashMap<String, String> information);

    /**
     * Asked first for every uncaught exception.
     *
     * @return true when the listener has dealt with it, so nothing more is done
     */
    boolean interceptException(Thread thread, Throwable throwable);
}
