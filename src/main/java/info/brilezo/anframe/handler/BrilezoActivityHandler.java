/*
 * Task handler bound to an activity manager; getActivity returns that manager's activity, cast to
 * the type parameter A.
 */
package info.brilezo.anframe.handler;

import android.os.Looper;

import info.brilezo.anframe.app.BrilezoActivity;
import info.brilezo.anframe.manager.BrilezoActivityManager;

public class BrilezoActivityHandler<A extends BrilezoActivity> extends BrilezoTaskHandler<BrilezoActivityManager> {
    public BrilezoActivityHandler(Looper looper, BrilezoActivityManager activityManager) {
        super(looper, activityManager);
    }

    public BrilezoActivityHandler(BrilezoActivityManager activityManager) {
        super(activityManager);
    }

    public A getActivity() {
        // This is an unchecked cast. getData reads a weak reference, so it yields null once the
        // manager has been collected.
        return (A) getData().getActivity();
    }
}
