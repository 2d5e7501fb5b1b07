/*
 * Reposts each of the three TextWatcher callbacks, with their arguments, as a Runnable through
 * BrilezoTaskManager.doController to abstract hooks that the subclass implements. It uses no
 * annotated methods and no interval checks.
 */
package info.brilezo.anframe.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import info.brilezo.anframe.manager.BrilezoTaskManager;

public abstract class BrilezoTextWatcher extends BrilezoController implements TextWatcher {

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
        BrilezoTaskManager.doController(() -> beforeChanged(charSequence, start, count, after));
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
        BrilezoTaskManager.doController(() -> onChanged(charSequence, start, before, count));
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        BrilezoTaskManager.doController(() -> afterChanged(editable));
    }

    /**
     * This method does nothing, so init never attaches this watcher to a view.
     */
    @Override
    public void bindControl(View view, BrilezoViewMethod method) {

    }

    /**
     * As in TextWatcher, the ints are start, count and after.
     */
    protected abstract void beforeChanged(CharSequence charSequence, int start, int count, int after);

    /**
     * Here the ints are start, before and count.
     */
    protected abstract void onChanged(CharSequence charSequence, int start, int before, int count);

    protected abstract void afterChanged(Editable editable);
}
