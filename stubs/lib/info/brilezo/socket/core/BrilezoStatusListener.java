// Replacement for the maker's socket library (info.brilezo.socket), written for this project from its callers.
package info.brilezo.socket.core;

/**
 * Told about a change of a client's state (connected, closed). The argument is the client's
 * worker.
 */
public interface BrilezoStatusListener<T> {

    void onStatusChange(T source);
}
