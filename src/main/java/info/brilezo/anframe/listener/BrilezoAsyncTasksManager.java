/*
 * Holds one static BrilezoAsyncTasks instance, created by reflection in initAsyncTasks, and runs
 * its doTask through BrilezoThreadManager.executeCached.
 */
package info.brilezo.anframe.listener;

import info.brilezo.frame.reflection.BrilezoClassParser;
import info.brilezo.frame.threads.BrilezoThreadManager;

public class BrilezoAsyncTasksManager {

    private static BrilezoAsyncTasks tasks = null;

    public static void initAsyncTasks(Class<? extends BrilezoAsyncTasks> tasksClass) {
        tasks = BrilezoClassParser.createInstance(tasksClass);
    }

    public static void doTask(final int action, final Object... params) {
        // Before initAsyncTasks has been called, the request is dropped without any error.
        if (tasks != null) {
            BrilezoThreadManager.getInstance().executeCached(new Runnable() {
                @Override
                public void run() {
                    // The Object result of doTask is not kept.
                    tasks.doTask(action, params);
                }
            });
        }
    }
}
