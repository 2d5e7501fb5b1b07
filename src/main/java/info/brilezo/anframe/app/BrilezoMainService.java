/*
 * Runs an Android started service that owns one pluggable socket manager and drives its servers
 * and clients by tag. Callers use the static helpers, each of which packs an action and an
 * optional class name or tag into an intent and calls startService. onStartCommand then dispatches
 * on that action to the matching instance method. The socket manager is held in a static
 * BrilezoServiceManager shared by every instance in the process, which also records the current
 * service so static code such as showToast can reach it. Toast requests travel as handler messages
 * to a BrilezoServiceHandler subclass bound to this service.
 */
package info.brilezo.anframe.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import info.brilezo.anframe.handler.BrilezoServiceHandler;
import info.brilezo.anframe.manager.BrilezoServiceManager;
import info.brilezo.anframe.uidata.BrilezoToastData;
import info.brilezo.frame.reflection.BrilezoClassParser;

public class BrilezoMainService extends Service {

    /**
     * Each action string is matched in onStartCommand's switch and is set by exactly one static
     * helper below that builds the intent.
     */
    private static final String ACTION_STOP_SERVICE = "info.brilezo.anframe.app.action.STOP_SERVICE";
    private static final String ACTION_INIT_SOCKET = "info.brilezo.anframe.app.action.INIT_SOCKET";
    private static final String ACTION_RESET_SOCKET = "info.brilezo.anframe.app.action.RESET_SOCKET";
    private static final String ACTION_STOP_SOCKET = "info.brilezo.anframe.app.action.STOP_SOCKET";
    /**
     * Holds the fully qualified name of the socket manager class, as produced by Class.getName.
     */
    private static final String EXTRA_CLASS_NAME = "info.brilezo.anframe.app.extra.CLASS_NAME";

    private static final String ACTION_START_SERVER = "info.brilezo.anframe.app.action.START_SERVE";
    private static final String ACTION_RESET_SERVER = "info.brilezo.anframe.app.action.RESET_SERVER";
    private static final String ACTION_STOP_SERVER = "info.brilezo.anframe.app.action.STOP_SERVER";
    private static final String ACTION_START_CLIENT = "info.brilezo.anframe.app.action.START_CLIENT";
    private static final String ACTION_RESET_CLIENT = "info.brilezo.anframe.app.action.RESET_CLIENT";
    private static final String ACTION_STOP_CLIENT = "info.brilezo.anframe.app.action.STOP_CLIENT";
    /**
     * Holds the tag that selects one server or client inside the socket manager.
     */
    private static final String EXTRA_TAG = "info.brilezo.anframe.app.extra.TAG";

    /**
     * Static, so it outlives any single service instance; in this code it is cleared only by
     * nullManager, which stop() calls.
     */
    private static BrilezoServiceManager manager;

    private MyBrilezoServiceHandler handler = new MyBrilezoServiceHandler(this);

    /**
     * Creates the shared manager only when none exists, either on first use or after nullManager
     * cleared it. Every newly constructed instance then replaces the manager's service reference
     * with itself.
     */
    public BrilezoMainService() {
        if (manager == null) {
            manager = new BrilezoServiceManager();
        }
        manager.setService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service may be handed a null intent, and startService(Context) sends no
        // action. Both cases skip dispatch and go straight to the base return without touching the
        // socket manager.
        if (intent != null && intent.getAction() != null && !intent.getAction().isEmpty()) {
            switch (intent.getAction()) {
                case ACTION_STOP_SERVICE:
                    stop();
                    break;
                case ACTION_INIT_SOCKET:
                    initSocketManager(intent.getStringExtra(EXTRA_CLASS_NAME));
                    break;
                case ACTION_RESET_SOCKET:
                    resetSocketManager(intent.getStringExtra(EXTRA_CLASS_NAME));
                    break;
                case ACTION_STOP_SOCKET:
                    stopSocket();
                    break;
                // The server and client actions dereference the socket manager without a null
                // check, so an init action must have been handled before any of them.
                case ACTION_START_SERVER:
                    startSocketServer(intent.getStringExtra(EXTRA_TAG));
                    break;
                case ACTION_RESET_SERVER:
                    resetSocketServer(intent.getStringExtra(EXTRA_TAG));
                    break;
                case ACTION_STOP_SERVER:
                    stopSocketServer(intent.getStringExtra(EXTRA_TAG));
                    break;
                case ACTION_START_CLIENT:
                    startSocketClient(intent.getStringExtra(EXTRA_TAG));
                    break;
                case ACTION_RESET_CLIENT:
                    resetSocketClient(intent.getStringExtra(EXTRA_TAG));
                    break;
                case ACTION_STOP_CLIENT:
                    stopSocketClient(intent.getStringExtra(EXTRA_TAG));
                    break;
                default:
                    break;
            }
        }
        // Leaves the restart mode to the base Service implementation, which is sticky by default.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Shuts down and discards the current socket manager. It does nothing when none is set, so
     * repeated stop actions have no further effect.
     */
    private  void stopSocket() {
        if (manager.getSocketManager() != null) {
            manager.getSocketManager().shutDown();
            manager.setSocketManager(null);
        }
    }

    /**
     * Order matters: stopSocket reads the shared manager, so it must run before nullManager clears
     * it. After this, the next constructed instance creates a fresh BrilezoServiceManager.
     */
    private void stop() {
        stopSocket();
        stopSelf();
        nullManager();
    }

    /**
     * The what codes are defined on BrilezoServiceHandler, for example SHOW_TOAST as used by
     * showToast.
     */
    public void sendMessage(int what) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what));
        }
    }

    /**
     * Reads from the shared manager, so every instance sees the same toast data.
     */
    public BrilezoToastData getToastData() {
        return manager.getToastData();
    }

    /**
     * In-process overload that takes the class itself. Like the intent path, it keeps an existing
     * socket manager and creates one only when none is set.
     */
    public void initSocketManager(Class<? extends BrilezoSocketManager> socketClazz) {
        if (manager.getSocketManager() == null) {
            BrilezoSocketManager socketManager = BrilezoClassParser.createInstance(socketClazz);
            socketManager.setService(this);
            manager.setSocketManager(socketManager);
        }
    }

    /**
     * Unlike initSocketManager, this always builds a new manager, and builds it before stopping
     * the old one. If createInstance or setService throws, stopSocket is never reached and the old
     * manager keeps running.
     */
    public void resetSocketManager(Class<? extends BrilezoSocketManager> socketClazz) {
        BrilezoSocketManager socketManager = BrilezoClassParser.createInstance(socketClazz);
        socketManager.setService(this);
        // The old manager's servers and clients are shut down before it is replaced.
        stopSocket();
        manager.setSocketManager(socketManager);
    }

    /**
     * The name arrives as an intent extra. The cast throws ClassCastException if the named class
     * is not a BrilezoSocketManager.
     */
    private void initSocketManager(String className) {
        if (manager.getSocketManager() == null) {
            BrilezoSocketManager socketManager = (BrilezoSocketManager) BrilezoClassParser.createInstance(className);
            socketManager.setService(this);
            manager.setSocketManager(socketManager);
        }
    }

    private void resetSocketManager(String className) {
        BrilezoSocketManager socketManager = (BrilezoSocketManager) BrilezoClassParser.createInstance(className);
        socketManager.setService(this);
        // The old manager's servers and clients are shut down before it is replaced.
        stopSocket();
        manager.setSocketManager(socketManager);
    }

    /**
     * Starts a server only when none with this tag exists, so a repeated start action for the same
     * tag is ignored.
     */
    public void startSocketServer(String tag) {
        if (!manager.getSocketManager().existServer(tag)) {
            manager.getSocketManager().startServer(tag);
        }
    }

    public void startSocketClient(String tag) {
        if (!manager.getSocketManager().existClient(tag)) {
            manager.getSocketManager().startClient(tag);
        }
    }

    /**
     * Calls startServer even when the tag already exists; what happens to a running server with
     * that tag is up to the socket manager implementation.
     */
    public void resetSocketServer(String tag) {
        manager.getSocketManager().startServer(tag);
    }

    /**
     * Like resetSocketServer, this skips the existClient check that startSocketClient makes.
     */
    public void resetSocketClient(String tag) {
        manager.getSocketManager().startClient(tag);
    }

    public void stopSocketServer(String tag) {
        manager.getSocketManager().stopServer(tag);
    }

    public void stopSocketClient(String tag) {
        manager.getSocketManager().stopClient(tag);
    }

    /**
     * Public and static, so any caller can clear the shared manager; the next constructor call
     * then creates a new one.
     */
    public static void nullManager() {
        manager = null;
    }

    /**
     * Being a static nested class, it holds no implicit reference to an outer instance; the
     * handler gets its service only through the constructor argument.
     */
    private static class MyBrilezoServiceHandler extends BrilezoServiceHandler {

        public MyBrilezoServiceHandler(BrilezoMainService service) {
            super(service);
        }

    }

    /**
     * Sends an intent with no action, which creates the service if needed or leaves it running,
     * while onStartCommand skips dispatch.
     */
    public static void startService(Context context) {
        context.startService(new Intent(context, BrilezoMainService.class));
    }

    /**
     * Stopping is itself a start request, so if the service is not running it is first created and
     * then stopped at once.
     */
    public static void stopService(Context context) {
        Intent intent = new Intent(context, BrilezoMainService.class);
        intent.setAction(ACTION_STOP_SERVICE);
        context.startService(intent);
    }

    /**
     * Only the class name travels in the intent. The service instantiates it by name, so the class
     * must be one BrilezoClassParser.createInstance can build.
     */
    public static void initSocketManager(Context context, Class<? extends BrilezoSocketManager> managerClazz) {
        Intent intent = new Intent(context, BrilezoMainService.class);
        intent.setAction(ACTION_INIT_SOCKET);
        intent.putExtra(EXTRA_CLASS_NAME, managerClazz.getName());
        context.startService(intent);
    }

    public static void resetSocketManager(Context context, Class<? extends BrilezoSocketManager> managerClazz) {
        Intent intent = new Intent(context, BrilezoMainService.class);
        intent.setAction(ACTION_RESET_SOCKET);
        intent.putExtra(EXTRA_CLASS_NAME, managerClazz.getName());
        context.startService(intent);
    }

    public static void stopSocketManager(Context context) {
        Intent intent = new Intent(context, BrilezoMainService.class);
        intent.setAction(ACTION_STOP_SOCKET);
        context.startService(intent);
    }

    /**
     * The tag is passed through unchanged, so a null tag reaches the socket manager as null.
     */
    public static void startSocketServer(Context context, String tag) {
        Intent intent = new Intent(context, BrilezoMainService.class);
        intent.setAction(ACTION_START_SERVER);
        intent.putExtra(EXTRA_TAG, tag);
        context.startService(intent);
    }

    public static void resetSocketServer(Context context, String tag) {
        Intent intent = new Intent(context, BrilezoMainService.class);
        intent.setAction(ACTION_RESET_SERVER);
        intent.putExtra(EXTRA_TAG, tag);
        context.startService(intent);
    }

    public static void stopSocketServer(Context context, String tag) {
        Intent intent = new Intent(context, BrilezoMainService.class);
        intent.setAction(ACTION_STOP_SERVER);
        intent.putExtra(EXTRA_TAG, tag);
        context.startService(intent);
    }

    public static void startSocketClient(Context context, String tag) {
        Intent intent = new Intent(context, BrilezoMainService.class);
        intent.setAction(ACTION_START_CLIENT);
        intent.putExtra(EXTRA_TAG, tag);
        context.startService(intent);
    }

    public static void resetSocketClient(Context context, String tag) {
        Intent intent = new Intent(context, BrilezoMainService.class);
        intent.setAction(ACTION_RESET_CLIENT);
        intent.putExtra(EXTRA_TAG, tag);
        context.startService(intent);
    }

    public static void stopSocketClient(Context context, String tag) {
        Intent intent = new Intent(context, BrilezoMainService.class);
        intent.setAction(ACTION_STOP_CLIENT);
        intent.putExtra(EXTRA_TAG, tag);
        context.startService(intent);
    }

    /**
     * Reaches the service through the shared manager, so it needs a constructed service whose
     * manager has not been cleared by stop().
     */
    public static void showToast() {
        manager.getService().sendMessage(BrilezoServiceHandler.SHOW_TOAST);
    }
}
