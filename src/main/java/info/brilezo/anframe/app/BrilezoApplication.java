package info.brilezo.anframe.app;

import android.app.Application;
import android.os.Process;

import info.brilezo.anframe.manager.BrilezoActivityManagers;

/**
 * Base application of the framework. exit() is reached from the exit dialog and the crash
 * dialog; subclasses may override it and end the app through stop().
 */
public class BrilezoApplication extends Application {

    public void exit() {
        stop();
    }

    /**
     * Finishes every managed activity and releases their pooled data, then ends the process. It
     * may run off the main thread.
     */
    public void stop() {
        BrilezoActivityManagers.clearAllManager();
        Process.killProcess(Process.myPid());
    }
}
