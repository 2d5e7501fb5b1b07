// Replacement for the maker's frame library (info.brilezo.frame), written for this project from its callers.
package info.brilezo.frame.observer;

/**
 * Receives notifications from a {@link BrilezoObservable}. An interface, so any class can observe;
 * {@link BrilezoDataObserver} is the ready-made kind for table data.
 */
public interface BrilezoObserver {

    /**
     * Called by the observable, possibly on a thread other than the main thread.
     *
     * @param data what the observable passes along; empty for a plain notification
     */
    void update(Object... data);
}
