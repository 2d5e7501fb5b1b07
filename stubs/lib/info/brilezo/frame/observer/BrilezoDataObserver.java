// Replacement for the maker's frame library (info.brilezo.frame), written for this project from its callers.
package info.brilezo.frame.observer;

import java.util.ArrayList;

/**
 * Observer of table rows (type D). Registered on a {@link BrilezoDataObservable}, it turns the
 * table's add and update events into dataAdd and dataUpdate with the changed rows. Any other
 * notification, such as {@link BrilezoObservable#notifyObserver} with no data, counts as an update
 * with an empty list. The observable reports no deletions (the table's delete methods notify no
 * one), so nothing in this library calls dataDelete.
 */
public abstract class BrilezoDataObserver<D> implements BrilezoObserver {

    @Override
    @SuppressWarnings("unchecked")
    public void update(Object... data) {
        if (data != null && data.length == 2 && data[0] instanceof BrilezoDataObservable.Change
                && data[1] instanceof ArrayList) {
            // The list is a new one for each observer, so it may be kept or changed.
            ArrayList<D> list = new ArrayList<>((ArrayList<D>) data[1]);
            if (data[0] == BrilezoDataObservable.Change.ADDED) {
                dataAdd(list);
            } else {
                dataUpdate(list);
            }
        } else {
            dataUpdate(new ArrayList<D>());
        }
    }

    protected abstract void dataUpdate(ArrayList<D> list);

    protected abstract void dataAdd(ArrayList<D> list);

    protected abstract void dataDelete(ArrayList<D> list);
}
