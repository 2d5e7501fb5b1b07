/*
 * Dispatches each message to the task registered under its what code, passing the message's
 * Bundle. Codes with no registered task are ignored.
 */
package info.brilezo.anframe.handler;

import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import info.brilezo.anframe.interfaces.BrilezoBaseTask;

public class BrilezoTaskHandler<E> extends BrilezoContextHandler<E> {
    /**
     * Keyed by message code; calling addTask with an existing key replaces the earlier task.
     */
    private SparseArray<BrilezoBaseTask> taskMap = new SparseArray<>();

    public BrilezoTaskHandler(Looper looper, E data) {
        super(looper, data);
    }

    public BrilezoTaskHandler(E data) {
        super(data);
    }

    @Override
    final public void handleMessage(Message message) {
        BrilezoBaseTask brilezoBaseTask = taskMap.get(message.what);
        if (brilezoBaseTask != null) {
            brilezoBaseTask.doTask(message.getData());
        }
    }

    final public void addTask(int key, BrilezoBaseTask task) {
        taskMap.put(key, task);
    }

    final public boolean checkTask(int key){
        // indexOfKey gives a negative number when the key is absent.
        return taskMap.indexOfKey(key) >= 0;
    }
}
