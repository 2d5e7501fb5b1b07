/*
 * Passes every touch event synchronously to the annotated method bound to the view's id, with no
 * interval check, and returns that method's Boolean result as whether the event was consumed.
 */
package info.brilezo.anframe.listener;

import android.view.MotionEvent;
import android.view.View;

import info.brilezo.frame.reflection.BrilezoClassParser;

public abstract class BrilezoTouchListener extends BrilezoController implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        BrilezoViewMethod method = methodMap.get(view.getId());
        // Runs for every MotionEvent, and the result is unboxed, so the bound method must return a
        // boolean.
        return (Boolean) BrilezoClassParser.invoke(method.getMethod(), this, view, motionEvent);
    }


    @Override
    public void bindControl(View view, BrilezoViewMethod method) {
        methodMap.put(view.getId(), method);
        view.setOnTouchListener(this);
    }
}
