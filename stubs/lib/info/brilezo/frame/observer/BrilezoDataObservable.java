// Replacement for the maker's frame library (info.brilezo.frame), written for this project from its callers.
package info.brilezo.frame.observer;

import java.util.ArrayList;

/**
 * The observable of a table's rows (type E). The table calls dataAdded and dataUpdated; every
 * registered observer is told at once, on the caller's thread. A {@link BrilezoDataObserver} gets
 * the matching dataAdd or dataUpdate with a list holding the row; a plain {@link BrilezoObserver}
 * gets update(change, list).
 */
public class BrilezoDataObservable<E> extends BrilezoObservable {

    /**
     * The kind of change passed as the first item of update(..).
     */
    enum Change {
        ADDED, UPDATED
    }

    public void dataAdded(E data) {
        notifyChange(Change.ADDED, data);
    }

    public void dataUpdated(E data) {
        notifyChange(Change.UPDATED, data);
    }

    private void notifyChange(Change change, E data) {
        ArrayList<E> list = new ArrayList<>();
        list.add(data);
        notifyAllObservers(change, list);
    }
}
