// Replacement for the maker's socket library (info.brilezo.socket), written for this project from its callers.
package info.brilezo.socket.core;

/**
 * Told about a change of a client's state that has a cause (could not connect, link lost). The
 * second argument is the client's worker.
 */
public interface BrilezoStatusListenerThrowable<T> {

    void onStatusChange(Throwable throwable, T source);
}
