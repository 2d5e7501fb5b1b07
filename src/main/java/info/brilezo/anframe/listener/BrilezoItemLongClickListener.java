/*
 * Long-click listener for AdapterViews that calls the annotated method synchronously, without
 * BrilezoTaskManager, and returns its Boolean result as whether the long click was consumed.
 */
package info.brilezo.anframe.listener;

import android.view.View;
import android.widget.AdapterView;

import info.brilezo.frame.reflection.BrilezoClassParser;

public abstract class BrilezoItemLongClickListener extends BrilezoController implements AdapterView.OnItemLongClickListener {

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        BrilezoViewMethod method = methodMap.get(adapterView.getId());
        boolean consumed = false;
        // Within the interval, the method is not called and false is returned, so the long click
        // is left unconsumed.
        if (System.currentTimeMillis() - method.getLastClickTime() > method.getInterval()) {
            // The result is cast to Boolean and unboxed, so the target method has to return a
            // boolean value.
            consumed = (Boolean) BrilezoClassParser.invoke(method.getMethod(), this, adapterView, view, position, id);
            method.setLastClickTime(System.currentTimeMillis());
        }
        return consumed;
    }

    @Override
    public void bindControl(View view, BrilezoViewMethod method) {
        methodMap.put(view.getId(), method);
        AdapterView adapterView = (AdapterView) view;
        adapterView.setOnItemLongClickListener(this);
    }
}
