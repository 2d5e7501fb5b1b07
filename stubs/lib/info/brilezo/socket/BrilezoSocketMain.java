// Replacement for the maker's socket library (info.brilezo.socket), written for this project from its callers.
package info.brilezo.socket;

import info.brilezo.socket.client.BrilezoClientController;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the socket library: keeps the clients by name.
 *
 * <p>initialize() may be called any number of times; only the first call creates the instance, so
 * clients already created are kept. getInstance() initializes on first use as well.
 */
public class BrilezoSocketMain {

    private static BrilezoSocketMain instance;

    private final Map<String, BrilezoClientController> clients = new HashMap<String, BrilezoClientController>();

    private BrilezoSocketMain() {
    }

    public static synchronized void initialize() {
        if (instance == null) {
            instance = new BrilezoSocketMain();
        }
    }

    public static synchronized BrilezoSocketMain getInstance() {
        initialize();
        return instance;
    }

    /**
     * Gives the client kept under this name, creating it if there is none yet. An existing client
     * is returned as it is (same config, listeners and link), so there is never more than one
     * client per name.
     */
    public synchronized BrilezoClientController createClient(String name) {
        BrilezoClientController controller = clients.get(name);
        if (controller == null) {
            controller = new BrilezoClientController(name);
            clients.put(name, controller);
        }
        return controller;
    }

    /**
     * The client kept under this name, or null if none was created.
     */
    public synchronized BrilezoClientController getClient(String name) {
        return clients.get(name);
    }
}
