package info.brilezo.anframe.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import info.brilezo.anframe.manager.BrilezoTaskManager;

public abstract class BrilezoTextWatcher extends BrilezoController implements TextWatcher {

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
        BrilezoTaskManager.doController(() -> beforeChanged(charSequence, i, i1, i2));
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
        BrilezoTaskManager.doController(() -> onChanged(charSequence, i, i1, i2));
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        BrilezoTaskManager.doController(() -> afterChanged(editable));
    }

    /**
     * Nothing is registered here, so other code has to add this watcher to a text view.
     */
    @Override
    public void bindControl(View view, BrilezoViewMethod method) {

    }

    /**
     * As in TextWatcher, i, i1 and i2 are start, count and after.
     */
    protected abstract void beforeChanged(CharSequence charSequence, int i, int i1, int i2);

    /**
     * Here i, i1 and i2 are start, before and count.
     */
    protected abstract void onChanged(CharSequence charSequence, int i, int i1, int i2);

    protected abstract void afterChanged(Editable editable);
}
