// Replacement for the maker's socket library (info.brilezo.socket), written for this project from its callers.
package info.brilezo.socket.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import info.brilezo.socket.core.BrilezoSocketData;
import info.brilezo.socket.read.BrilezoReadInject;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;

/**
 * One link of a client, made by each startClient(): it connects, sends the heartbeat, reads frames
 * and writes frames. See BrilezoClientController for when the listeners fire.
 *
 * <p>Frames both ways are UTF-8 text, each ending with the configured separator. Two daemon
 * threads serve a link: one connects and then reads (handing each frame to the read listener in
 * arrival order), one sends the heartbeat every third of the read timeout.
 */
public class BrilezoClientWorker {

    /** Action of the frame by which the peer tells the client to close (the app's ACTION_END). */
    static final int ACTION_END = -1;

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final long TRY_PAUSE_MILLIS = 1000;
    private static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 10000;
    private static final long DEFAULT_HEARTBEAT_MILLIS = 10000;

    private final BrilezoClientController controller;
    private final String name;
    private final String host;
    private final int port;
    private final int readTimeOutMillis;
    private final int maxTryCount;
    private final String separator;
    private final String heartbeat;

    private final Object lock = new Object();
    private final Object writeLock = new Object();

    // Guarded by lock.
    private boolean started;
    private boolean ended;
    private Socket socket;
    private Throwable writeFailure;

    // Guarded by writeLock.
    private OutputStream out;

    private volatile boolean running;

    BrilezoClientWorker(BrilezoClientController controller, String name, BrilezoClientConfig config) {
        this.controller = controller;
        this.name = name;
        this.host = config.getServerIp();
        this.port = config.getPort();
        this.readTimeOutMillis = config.getReadTimeOut() > 0 ? config.getReadTimeOut() * 1000 : 0;
        this.maxTryCount = Math.max(1, config.getMaxTryCount());
        String sep = config.getSeparator();
        this.separator = sep == null || sep.isEmpty() ? "\n" : sep;
        this.heartbeat = config.getHeartbeat();
    }

    /**
     * Sends one frame: the data as JSON, then the separator. Safe from any thread; each frame is
     * written whole. If the link is not running, the frame is not sent (this is printed). A write
     * error ends the link, which the broken listener then reports.
     */
    public void writeJsonData(BrilezoSocketData<?> data) {
        if (data == null) {
            return;
        }
        String json;
        try {
            json = JSON.toJSONString(data, SerializerFeature.DisableCircularReferenceDetect);
        } catch (RuntimeException e) {
            System.err.println("BrilezoSocket[" + name + "]: could not write action " + data.getAction() + " as JSON");
            e.printStackTrace();
            return;
        }
        if (!send(json)) {
            System.err.println("BrilezoSocket[" + name + "]: not connected, frame with action " + data.getAction()
                    + " not sent");
        }
    }

    /**
     * True from just before the connect listener fires until the link ends.
     */
    public boolean isRunning() {
        return running;
    }

    void start() {
        synchronized (lock) {
            if (started || ended) {
                return;
            }
            started = true;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    connectAndRead();
                } catch (Throwable t) {
                    // Nothing may escape the library's threads.
                    t.printStackTrace();
                }
            }
        }, "BrilezoSocket-" + name + "-reader");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Ends the link without firing any listener (used by a new startClient()).
     */
    void drop() {
        finish();
    }

    /**
     * Ends the link if it has not ended yet. Returns true if this call ended it, so the caller may
     * fire the one event of its end.
     */
    boolean finish() {
        Socket toClose;
        synchronized (lock) {
            if (ended) {
                return false;
            }
            ended = true;
            running = false;
            toClose = socket;
            lock.notifyAll();
        }
        closeQuietly(toClose);
        return true;
    }

    private boolean isEnded() {
        synchronized (lock) {
            return ended;
        }
    }

    private void connectAndRead() {
        Socket connected = null;
        Throwable lastError = null;
        for (int i = 1; i <= maxTryCount && connected == null; i++) {
            Socket candidate = new Socket();
            synchronized (lock) {
                if (ended) {
                    return;
                }
                // Kept so that drop() or close() can abort a connect in progress.
                socket = candidate;
            }
            try {
                int connectTimeout = readTimeOutMillis > 0 ? readTimeOutMillis : DEFAULT_CONNECT_TIMEOUT_MILLIS;
                candidate.connect(new InetSocketAddress(host, port), connectTimeout);
                candidate.setSoTimeout(readTimeOutMillis);
                candidate.setTcpNoDelay(true);
                connected = candidate;
            } catch (Exception e) {
                closeQuietly(candidate);
                lastError = e;
                if (i < maxTryCount && !pause(TRY_PAUSE_MILLIS)) {
                    return;
                }
            }
        }
        if (connected == null) {
            if (finish()) {
                controller.fireDisConnect(lastError, this);
            }
            return;
        }

        InputStream in;
        try {
            in = connected.getInputStream();
            OutputStream output = connected.getOutputStream();
            synchronized (writeLock) {
                out = output;
            }
        } catch (IOException e) {
            if (finish()) {
                controller.fireDisConnect(e, this);
            }
            return;
        }
        synchronized (lock) {
            if (ended) {
                return;
            }
            running = true;
        }
        startHeartbeat();
        controller.fireConnect(this);

        Throwable cause;
        try {
            readFrames(in);
            // Stopped because the link ended (dropped or closed on purpose).
            return;
        } catch (Throwable t) {
            cause = t;
        }
        synchronized (lock) {
            if (writeFailure != null) {
                // A failed write closed the socket; report that rather than the read error it caused.
                cause = writeFailure;
            }
        }
        if (finish()) {
            controller.fireBroken(cause, this);
        }
    }

    /**
     * Reads frames until the link ends (returns) or fails (throws).
     */
    private void readFrames(InputStream in) throws IOException {
        Reader reader = new InputStreamReader(in, UTF_8);
        char[] buffer = new char[8192];
        StringBuilder pending = new StringBuilder();
        while (true) {
            int count;
            try {
                count = reader.read(buffer);
            } catch (SocketTimeoutException e) {
                throw new SocketTimeoutException("nothing received for " + readTimeOutMillis / 1000 + " seconds");
            }
            if (count < 0) {
                throw new EOFException("the server closed the connection");
            }
            // Only the new text (and the end of the old, in case a separator spans both) can
            // hold a separator not seen yet.
            int searchFrom = Math.max(0, pending.length() - separator.length() + 1);
            pending.append(buffer, 0, count);
            int frameStart = 0;
            int index;
            while ((index = pending.indexOf(separator, Math.max(frameStart, searchFrom))) >= 0) {
                String frame = pending.substring(frameStart, index);
                frameStart = index + separator.length();
                if (!handleFrame(frame)) {
                    return;
                }
            }
            pending.delete(0, frameStart);
        }
    }

    /**
     * Hands one frame to the read listener. Returns false once the link has ended.
     */
    private boolean handleFrame(String frame) {
        if (isEnded()) {
            return false;
        }
        String text = frame.trim();
        if (text.isEmpty()) {
            return true;
        }
        BrilezoReadInject<BrilezoClientWorker> listener = controller.getReadListener();
        if (listener != null) {
            try {
                listener.doWithString(this, text);
            } catch (Throwable t) {
                System.err.println("BrilezoSocket[" + name + "]: the read listener failed");
                t.printStackTrace();
            }
        }
        if (isEndFrame(text)) {
            // The peer tells the client to close: closed on purpose.
            if (finish()) {
                controller.fireClose(this);
            }
            return false;
        }
        return !isEnded();
    }

    private static boolean isEndFrame(String text) {
        try {
            JSONObject object = JSON.parseObject(text);
            if (object == null) {
                return false;
            }
            Integer action = object.getInteger("action");
            return action != null && action == ACTION_END;
        } catch (Exception e) {
            return false;
        }
    }

    private void startHeartbeat() {
        if (heartbeat == null || heartbeat.isEmpty()) {
            return;
        }
        final long interval = readTimeOutMillis > 0 ? Math.max(1, readTimeOutMillis / 3) : DEFAULT_HEARTBEAT_MILLIS;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (pause(interval)) {
                        if (!send(heartbeat)) {
                            return;
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }, "BrilezoSocket-" + name + "-heartbeat");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Waits the given time or until the link ends. Returns true if the link is still live.
     */
    private boolean pause(long millis) {
        long deadline = System.currentTimeMillis() + millis;
        synchronized (lock) {
            while (!ended) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return true;
                }
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    // Only the library's own threads wait here, and nothing interrupts them on
                    // purpose; the link's end is what stops them.
                }
            }
            return false;
        }
    }

    /**
     * Writes the text and the separator as one frame. Returns false if the link is not running or
     * the write failed; a failed write closes the socket, so the reading thread reports the link as
     * broken.
     */
    private boolean send(String text) {
        byte[] bytes = (text + separator).getBytes(UTF_8);
        synchronized (writeLock) {
            if (!running || out == null) {
                return false;
            }
            try {
                out.write(bytes);
                out.flush();
                return true;
            } catch (IOException e) {
                Socket toClose;
                synchronized (lock) {
                    if (writeFailure == null) {
                        writeFailure = e;
                    }
                    running = false;
                    toClose = socket;
                }
                closeQuietly(toClose);
                return false;
            }
        }
    }

    private static void closeQuietly(Socket s) {
        if (s == null) {
            return;
        }
        try {
            s.close();
        } catch (IOException e) {
            // Nothing more to do with a socket that will not close.
        }
    }
}
