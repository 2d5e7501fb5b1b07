/*
 * Wraps the platform Activity so that lifecycle steps, back presses, permission results and
 * fragment transactions pass through a BrilezoActivityManager. onCreate reads that manager right
 * after BrilezoActivityManagers.brilezoActivityOnCreate, before super.onCreate, to build the
 * handler and call manager.onCreate. Manager calls follow super on start and come before super on
 * pause and stop. Fragment operations use the platform FragmentManager with
 * commitAllowingStateLoss, so committing after state is saved does not throw, but the change can
 * be lost on restore.
 */
package info.brilezo.anframe.app;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;

import info.brilezo.anframe.data.BrilezoBaseData;
import info.brilezo.anframe.handler.BrilezoActivityHandler;
import info.brilezo.anframe.handler.BrilezoTaskHandler;
import info.brilezo.anframe.manager.BrilezoActivityManager;
import info.brilezo.anframe.manager.BrilezoActivityManagers;
import info.brilezo.anframe.manager.BrilezoContextManager;

/**
 * 此类为{@link Activity}的封装类，使用{@link android.app.Fragment}的相关api，不建议使用该类，请使用{@link BrilezoBaseActivityV4}
 * 该类只能与{@link BrilezoBaseFragment}配套使用。
 *
 */
public class BrilezoBaseActivity<D extends BrilezoBaseData> extends Activity implements BrilezoActivity {

    public static final String DEFAULT_TAG = "main";
    protected BrilezoActivityManager manager;
    protected D data;
    private ActivityHandler handler = null;
    /**
     * Empty until setTag is called. onSaveInstanceState stores it under the key "tag".
     */
    private String tag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first, because the next lines dereference manager.
        BrilezoActivityManagers.brilezoActivityOnCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        // The handler is given the same manager the activity uses.
        handler = new ActivityHandler(manager);
        manager.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        manager.onStart();
    }

    @Override
    protected void onPause() {
        // The manager hears about the pause before the platform does. onStart uses the opposite
        // order.
        manager.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        manager.onStop();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super, so the tag is saved in the same bundle as the platform state.
        outState.putString("tag", getTag());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results go to this activity's own manager, and super is not called.
        manager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back behavior happens only if the manager performs
        // it.
        manager.onBackPressed();
    }

    /**
     * A static nested class holds no implicit reference to the activity.
     */
    private static final class ActivityHandler extends BrilezoActivityHandler<BrilezoBaseActivity> {
        public ActivityHandler(BrilezoActivityManager activityManager) {
            super(activityManager);
        }
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public BrilezoApplication getBrilezoApplication() {
        // Throws ClassCastException unless the application object is a BrilezoApplication.
        return (BrilezoApplication) getApplication();
    }

    /**
     * 添加fragment，这里使用的是{@link android.app.Fragment}
     *
     * @param containerViewId
     * @param fragment
     */
    @Override
    public void addFragment(@IdRes int containerViewId, BrilezoFragment fragment, @Nullable String tag) {
        getFragmentManager().beginTransaction().add(containerViewId, (Fragment) fragment, tag).commitAllowingStateLoss();
    }

    /**
     * 隐藏第一个Fragment，并且添加第二个Fragment
     *
     * @param hideFragment
     * @param containerViewId
     * @param fragment
     */
    @Override
    public void hideAndAddFragment(BrilezoFragment hideFragment, @IdRes int containerViewId, BrilezoFragment fragment, String tag) {
        getFragmentManager().beginTransaction().hide((Fragment) hideFragment).add(containerViewId, (Fragment) fragment, tag).commitAllowingStateLoss();
    }

    /**
     * 隐藏第一个Fragment并显示第二个Fragment
     *
     * @param hideFragment
     * @param fragment
     */
    @Override
    public void hideAndShowFragment(BrilezoFragment hideFragment, BrilezoFragment fragment) {
        getFragmentManager().beginTransaction().hide((Fragment) hideFragment).show((Fragment) fragment).commitAllowingStateLoss();
    }

    @Override
    public void replaceFragment(@IdRes int containerViewId, BrilezoFragment fragment) {
        getFragmentManager().beginTransaction().replace(containerViewId, (Fragment) fragment).commitAllowingStateLoss();
    }

    @Override
    public void removeFragment(BrilezoFragment fragment) {
        // The manager gets the fragment's tag first, and then the removal is committed.
        manager.removeFragment(fragment.getTag());
        getFragmentManager().beginTransaction().remove((Fragment) fragment).commitAllowingStateLoss();
    }

    /**
     * 根据tag查找一个{@link android.app.Fragment}。
     * tag是添加该Fragment时所设的tag。
     *
     * @param tag
     * @return
     */
    @Override
    public BrilezoFragment findFragmentByTag(String tag) {
        // Returns null when no fragment has this tag. A fragment that does not implement
        // BrilezoFragment throws ClassCastException.
        return (BrilezoFragment) getFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public BrilezoActivityManager getManager() {
        return manager;
    }

    @Override
    public void setManager(BrilezoActivityManager manager) {
        this.manager = manager;
    }

    @Override
    public void setData(BrilezoBaseData data) {
        // Unchecked cast to D. A wrong data type fails only later, where data is used as D.
        this.data = (D) data;
    }

    @Override
    public D getData() {
        return data;
    }

    @Override
    public BrilezoTaskHandler<? extends BrilezoContextManager> getHandler() {
        return handler;
    }
}
