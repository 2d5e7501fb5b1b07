// Replacement for the maker's frame library (info.brilezo.frame), written for this project from its callers.
package info.brilezo.frame.observer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Something that observers can register with. Registration and notification are thread-safe; an
 * observer registered while others are being notified is told from the next notification on.
 */
public class BrilezoObservable {

    private final CopyOnWriteArrayList<BrilezoObserver> observers = new CopyOnWriteArrayList<>();

    /**
     * Registers the observer; null and an observer already registered are ignored.
     */
    public void addObserver(BrilezoObserver observer) {
        if (observer != null) {
            observers.addIfAbsent(observer);
        }
    }

    /**
     * Notifies the one observer given, with no data. Null is ignored.
     */
    public void notifyObserver(BrilezoObserver observer) {
        if (observer != null) {
            observer.update();
        }
    }

    /**
     * Passes the data to every registered observer, in registration order.
     */
    void notifyAllObservers(Object... data) {
        for (BrilezoObserver observer : observers) {
            observer.update(data);
        }
    }
}
