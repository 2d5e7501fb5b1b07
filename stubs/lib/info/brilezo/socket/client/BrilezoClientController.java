// Replacement for the maker's socket library (info.brilezo.socket), written for this project from its callers.
package info.brilezo.socket.client;

import info.brilezo.socket.core.BrilezoStatusListener;
import info.brilezo.socket.core.BrilezoStatusListenerThrowable;
import info.brilezo.socket.read.BrilezoReadInject;

/**
 * One named TCP client: its config, its listeners and its current link (the worker).
 *
 * <p>startClient() returns at once. A daemon thread of the library connects to serverIp:port,
 * trying up to maxTryCount times with a pause of a second between tries, and then either
 * <ul>
 * <li>fires the connect listener (isRunning() is true by then and getWorker() gives that worker)
 * and goes on reading frames on the same thread, so no frame reaches the read listener before the
 * connect listener has returned; or</li>
 * <li>fires the disconnect listener once, with the last error.</li>
 * </ul>
 * A link that is lost afterwards (an I/O error when reading or writing, nothing received for
 * readTimeOut seconds, the peer closing the connection) fires the broken listener once.
 *
 * <p>The close listener fires only when the client is closed on purpose:
 * <ul>
 * <li>by close();</li>
 * <li>when the peer sends a frame with action -1 (the app's ACTION_END, "end"). That is the
 * cashier telling this client to close: the frame is first handed to the read listener like any
 * other, then the library closes the link and fires the close listener.</li>
 * </ul>
 *
 * <p>Calling startClient() again drops the old link without firing any listener and starts a new
 * one; it may be called from inside a listener (for example the broken listener). Each link ends
 * with at most one of disconnect, broken or close. Listeners run on the library's threads (close()
 * fires the close listener on the caller's thread); anything they throw is caught and printed.
 */
public class BrilezoClientController {

    private final String name;
    private final BrilezoClientConfig config = new BrilezoClientConfig();

    private volatile BrilezoReadInject<BrilezoClientWorker> readListener;
    private volatile BrilezoStatusListener<BrilezoClientWorker> connectListener;
    private volatile BrilezoStatusListenerThrowable<BrilezoClientWorker> disConnectListener;
    private volatile BrilezoStatusListenerThrowable<BrilezoClientWorker> brokenListener;
    private volatile BrilezoStatusListener<BrilezoClientWorker> closeListener;

    private BrilezoClientWorker worker;

    public BrilezoClientController(String name) {
        this.name = name;
    }

    public BrilezoClientConfig getConfig() {
        return config;
    }

    public void setReadListener(BrilezoReadInject<BrilezoClientWorker> readListener) {
        this.readListener = readListener;
    }

    public void setConnectListener(BrilezoStatusListener<BrilezoClientWorker> connectListener) {
        this.connectListener = connectListener;
    }

    public void setDisConnectListener(BrilezoStatusListenerThrowable<BrilezoClientWorker> disConnectListener) {
        this.disConnectListener = disConnectListener;
    }

    public void setBrokenListener(BrilezoStatusListenerThrowable<BrilezoClientWorker> brokenListener) {
        this.brokenListener = brokenListener;
    }

    public void setCloseListener(BrilezoStatusListener<BrilezoClientWorker> closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Drops the current link, if any, without firing a listener, and starts connecting a new one
     * with the config as it is now. Returns at once.
     */
    public void startClient() {
        BrilezoClientWorker old;
        BrilezoClientWorker fresh;
        synchronized (this) {
            old = worker;
            fresh = new BrilezoClientWorker(this, name, config);
            worker = fresh;
        }
        if (old != null) {
            old.drop();
        }
        fresh.start();
    }

    /**
     * Closes the client on purpose: the current link, connected or still connecting, is closed and
     * the close listener fires (on the calling thread). Does nothing if there is no live link.
     */
    public void close() {
        BrilezoClientWorker current = getWorker();
        if (current != null && current.finish()) {
            fireClose(current);
        }
    }

    /**
     * The worker of the last startClient(), or null before the first one. It may be one that is
     * not (or no longer) running; see BrilezoClientWorker.isRunning().
     */
    public synchronized BrilezoClientWorker getWorker() {
        return worker;
    }

    BrilezoReadInject<BrilezoClientWorker> getReadListener() {
        return readListener;
    }

    void fireConnect(BrilezoClientWorker source) {
        BrilezoStatusListener<BrilezoClientWorker> listener = connectListener;
        if (listener == null) {
            return;
        }
        try {
            listener.onStatusChange(source);
        } catch (Throwable t) {
            printListenerFailure("connect", t);
        }
    }

    void fireDisConnect(Throwable cause, BrilezoClientWorker source) {
        BrilezoStatusListenerThrowable<BrilezoClientWorker> listener = disConnectListener;
        if (listener == null) {
            return;
        }
        try {
            listener.onStatusChange(cause, source);
        } catch (Throwable t) {
            printListenerFailure("disconnect", t);
        }
    }

    void fireBroken(Throwable cause, BrilezoClientWorker source) {
        BrilezoStatusListenerThrowable<BrilezoClientWorker> listener = brokenListener;
        if (listener == null) {
            return;
        }
        try {
            listener.onStatusChange(cause, source);
        } catch (Throwable t) {
            printListenerFailure("broken", t);
        }
    }

    void fireClose(BrilezoClientWorker source) {
        BrilezoStatusListener<BrilezoClientWorker> listener = closeListener;
        if (listener == null) {
            return;
        }
        try {
            listener.onStatusChange(source);
        } catch (Throwable t) {
            printListenerFailure("close", t);
        }
    }

    private void printListenerFailure(String which, Throwable t) {
        System.err.println("BrilezoSocket[" + name + "]: the " + which + " listener failed");
        t.printStackTrace();
    }
}
