// Replacement for the maker's socket library (info.brilezo.socket), written for this project from its callers.
package info.brilezo.socket.client;

/**
 * Settings of one client. The setters return this object so they can be chained. The values are
 * read each time startClient() is called.
 */
public class BrilezoClientConfig {

    private String serverIp;
    private int port;
    private int readTimeOut = 30;
    private int maxTryCount = 1;
    private String separator = "\n";
    private String heartbeat;

    public String getServerIp() {
        return serverIp;
    }

    public BrilezoClientConfig setServerIp(String serverIp) {
        this.serverIp = serverIp;
        return this;
    }

    public int getPort() {
        return port;
    }

    public BrilezoClientConfig setPort(int port) {
        this.port = port;
        return this;
    }

    /**
     * Seconds without anything received after which the link counts as broken; 0 or less means no
     * limit. The heartbeat is sent every third of this time.
     */
    public int getReadTimeOut() {
        return readTimeOut;
    }

    public BrilezoClientConfig setReadTimeOut(int readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    /**
     * How many times startClient() tries to connect before it reports the failure (at least once).
     */
    public int getMaxTryCount() {
        return maxTryCount;
    }

    public BrilezoClientConfig setMaxTryCount(int maxTryCount) {
        this.maxTryCount = maxTryCount;
        return this;
    }

    /**
     * Text that ends every frame, both ways; "\n" if none is set.
     */
    public String getSeparator() {
        return separator;
    }

    public BrilezoClientConfig setSeparator(String separator) {
        this.separator = separator;
        return this;
    }

    /**
     * Frame text sent regularly while connected (the separator is added); none if null or empty.
     */
    public String getHeartbeat() {
        return heartbeat;
    }

    public BrilezoClientConfig setHeartbeat(String heartbeat) {
        this.heartbeat = heartbeat;
        return this;
    }
}
