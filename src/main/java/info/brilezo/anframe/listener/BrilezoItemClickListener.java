/*
 * Forwards each accepted item click on an AdapterView to the annotated method bound to that
 * AdapterView's id. The method receives the adapter view, item view, position and row id, and runs
 * through BrilezoTaskManager.doController.
 */
package info.brilezo.anframe.listener;

import android.view.View;
import android.widget.AdapterView;

import info.brilezo.anframe.manager.BrilezoTaskManager;
import info.brilezo.frame.reflection.BrilezoClassParser;

public abstract class BrilezoItemClickListener extends BrilezoController implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        final BrilezoViewMethod method = methodMap.get(adapterView.getId());
        // Clicks within the interval after the previous accepted click are dropped; unlike
        // BrilezoClickListener, there is no requireNotEmpty gate.
        if (System.currentTimeMillis() - method.getLastClickTime() > method.getInterval()) {
            BrilezoTaskManager.doController(new Runnable() {
                @Override
                public void run() {
                    BrilezoClassParser.invoke(method.getMethod(), BrilezoItemClickListener.this, adapterView, view, position, id);
                }
            });
            method.setLastClickTime(System.currentTimeMillis());
        }
    }

    @Override
    public void bindControl(View view, BrilezoViewMethod method) {
        methodMap.put(view.getId(), method);
        // The bound view must be an AdapterView; any other type fails this cast with a
        // ClassCastException.
        AdapterView adapterView = (AdapterView) view;
        adapterView.setOnItemClickListener(this);
    }
}
