/*
 * Forwards each checked-button change of a bound RadioGroup to its annotated method through
 * BrilezoTaskManager.doController, passing the group and the new checked id.
 */
package info.brilezo.anframe.listener;

import android.view.View;
import android.widget.RadioGroup;

import info.brilezo.anframe.manager.BrilezoTaskManager;
import info.brilezo.frame.reflection.BrilezoClassParser;

public class BrilezoRadioChange extends BrilezoController implements RadioGroup.OnCheckedChangeListener {

    @Override
    public void onCheckedChanged(final RadioGroup radioGroup, final int checkedId) {
        final BrilezoViewMethod method = methodMap.get(radioGroup.getId());
        // Unlike the other listeners, there is no interval check here, so every change is
        // forwarded and lastClickTime is never updated.
        BrilezoTaskManager.doController(new Runnable() {
            @Override
            public void run() {
                BrilezoClassParser.invoke(method.getMethod(), BrilezoRadioChange.this, radioGroup, checkedId);
            }
        });
    }

    @Override
    public void bindControl(View view, BrilezoViewMethod method) {
        methodMap.put(view.getId(), method);
        RadioGroup radioGroup = (RadioGroup) view;
        radioGroup.setOnCheckedChangeListener(this);
    }
}
