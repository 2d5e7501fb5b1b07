/*
 * Dispatches each click to the annotated method bound to the clicked view's id. That method is
 * called with no arguments or with the View, depending on how many parameters it declares. Clicks
 * that arrive within the method's interval since the last accepted click are ignored, and accepted
 * calls run through BrilezoTaskManager.doController.
 */
package info.brilezo.anframe.listener;

import android.view.View;

import info.brilezo.anframe.app.BrilezoInjectors;
import info.brilezo.anframe.manager.BrilezoTaskManager;
import info.brilezo.frame.reflection.BrilezoClassParser;

public abstract class BrilezoClickListener extends BrilezoController implements View.OnClickListener {

    @Override
    public void onClick(final View v) {
        final BrilezoViewMethod method = methodMap.get(v.getId());
        // Debounce check: with an interval of 500 and a last click at t=1000, a click at t=1400 is
        // dropped, while one at t=1600 passes.
        if (System.currentTimeMillis() - method.getLastClickTime() > method.getInterval()) {
            // When requireNotEmpty returns true, nothing runs and the click time is left
            // unchanged.
            if (!BrilezoInjectors.requireNotEmpty(context, method.getMethod())) {
                BrilezoTaskManager.doController(new Runnable() {
                    @Override
                    public void run() {
                        Class<?>[] parameterTypes = method.getMethod().getParameterTypes();
                        if (parameterTypes.length == 0) {
                            BrilezoClassParser.invoke(method.getMethod(), BrilezoClickListener.this);
                        } else {
                            BrilezoClassParser.invoke(method.getMethod(), BrilezoClickListener.this, v);
                        }
                    }
                });
                // The time is stamped right after the Runnable is handed to doController, so the
                // next interval counts from this point.
                method.setLastClickTime(System.currentTimeMillis());
            }
        }
    }

    @Override
    public void bindControl(View view, BrilezoViewMethod method) {
        // Entries are keyed by view id, so a later binding for the same id replaces the earlier
        // one.
        methodMap.put(view.getId(), method);
        view.setOnClickListener(this);
    }
}
