/*
 * Base Handler that holds its data object only through a weak reference, so a queued handler does
 * not keep that object reachable. Subclasses must implement handleMessage.
 */
package info.brilezo.anframe.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class BrilezoContextHandler<E> extends Handler {
    private final WeakReference<E> weakReference;

    public BrilezoContextHandler(Looper looper, E data) {
        super(looper);
        this.weakReference = new WeakReference<>(data);
    }

    /**
     * Without a Looper argument, the Handler binds to the Looper of the thread that calls this
     * constructor.
     */
    public BrilezoContextHandler(E data) {
        this.weakReference = new WeakReference<>(data);
    }

    public E getData() {
        return weakReference.get();
    }

    @Override
    public abstract void handleMessage(Message msg);
}
