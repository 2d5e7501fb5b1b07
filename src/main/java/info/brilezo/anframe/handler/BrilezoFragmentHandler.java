/*
 * Task handler bound to a fragment manager; getFragment returns that manager's fragment cast to F,
 * read through the weak reference kept by the base handler.
 */
package info.brilezo.anframe.handler;

import info.brilezo.anframe.app.BrilezoFragment;
import info.brilezo.anframe.manager.BrilezoFragmentManager;

public class BrilezoFragmentHandler<F extends BrilezoFragment> extends BrilezoTaskHandler<BrilezoFragmentManager> {
    public BrilezoFragmentHandler(BrilezoFragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public F getFragment() {
        return (F) getData().getBrilezoFragment();
    }
}
