/*
 * Forwards both item selections and the nothing-selected case on an AdapterView to the single
 * annotated method bound to its id, through BrilezoTaskManager.doController. Both callbacks share
 * that method's last-call time, so a nothing-selected event soon after a selection can be dropped.
 */
package info.brilezo.anframe.listener;

import android.view.View;
import android.widget.AdapterView;

import info.brilezo.anframe.manager.BrilezoTaskManager;
import info.brilezo.frame.reflection.BrilezoClassParser;

public abstract class BrilezoItemSelectListener extends BrilezoController implements AdapterView.OnItemSelectedListener {

    @Override
    public void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        BrilezoViewMethod method = methodMap.get(adapterView.getId());
        if (System.currentTimeMillis() - method.getLastClickTime() > method.getInterval()) {
            BrilezoTaskManager.doController(new Runnable() {
                @Override
                public void run() {
                    BrilezoClassParser.invoke(method.getMethod(), BrilezoItemSelectListener.this, adapterView, view, position, id);
                }
            });
            method.setLastClickTime(System.currentTimeMillis());
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> adapterView) {
        BrilezoViewMethod method = methodMap.get(adapterView.getId());
        // Uses the same timestamp as onItemSelected: with an interval of 300 and a selection at
        // t=0, this call is suppressed until after t=300.
        if (System.currentTimeMillis() - method.getLastClickTime() > method.getInterval()) {
            BrilezoTaskManager.doController(new Runnable() {
                @Override
                public void run() {
                    // The same four-argument method is reused. A null view, position
                    // AdapterView.INVALID_POSITION and id -1 tell it that nothing is selected.
                    BrilezoClassParser.invoke(method.getMethod(), BrilezoItemSelectListener.this, adapterView, null, AdapterView.INVALID_POSITION, -1);
                }
            });
            method.setLastClickTime(System.currentTimeMillis());
        }
    }

    @Override
    public void bindControl(View view, BrilezoViewMethod method) {
        methodMap.put(view.getId(), method);
        AdapterView adapterView = (AdapterView) view;
        adapterView.setOnItemSelectedListener(this);
    }
}
