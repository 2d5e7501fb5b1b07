/*
 * Wraps the support FragmentActivity so its lifecycle, back presses and fragment transactions pass
 * through a BrilezoActivityManager, while permission results go to BrilezoPermissionManager.
 * onCreate reads the manager right after BrilezoActivityManagers.brilezoActivityOnCreate, before
 * super.onCreate, to build the handler and call manager.onCreate. Manager calls follow super on
 * start and come before super on pause and stop. Fragment work goes through
 * getSupportFragmentManager with commitAllowingStateLoss, so committing after state is saved does
 * not throw, though the change can be lost on restore.
 */
package info.brilezo.anframe.app;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import info.brilezo.anframe.data.BrilezoBaseData;
import info.brilezo.anframe.handler.BrilezoActivityHandler;
import info.brilezo.anframe.handler.BrilezoTaskHandler;
import info.brilezo.anframe.manager.BrilezoActivityManager;
import info.brilezo.anframe.manager.BrilezoActivityManagers;
import info.brilezo.anframe.manager.BrilezoContextManager;
import info.brilezo.anframe.manager.BrilezoPermissionManager;

/**
 * 此类为{@link FragmentActivity}的封装类，推荐使用该类。
 * 该类只能与{@link BrilezoBaseFragmentV4}配套使用。
 *
 */
public class BrilezoBaseActivityV4<D extends BrilezoBaseData> extends FragmentActivity implements BrilezoActivity {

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
        // Must run before the lines below, which dereference manager.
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
        // The manager is told about the pause before the platform handles it, the reverse of
        // onStart.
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
        // Put into the bundle before super saves the platform state.
        outState.putString("tag", getTag());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results go to the static BrilezoPermissionManager, not to this activity's manager, and
        // super is not called.
        BrilezoPermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Without a call to super, back navigation happens only if the manager performs it.
        manager.onBackPressed();
    }

    /**
     * A static nested class keeps no implicit reference to the activity.
     */
    private static final class ActivityHandler extends BrilezoActivityHandler<BrilezoBaseActivityV4> {
        public ActivityHandler(BrilezoActivityManager activityManager) {
            super(activityManager);
        }
    }


    @Override
    public BrilezoApplication getBrilezoApplication() {
        // Throws ClassCastException unless the application object is a BrilezoApplication.
        return (BrilezoApplication) getApplication();
    }


    /**
     * 添加fragment，这里使用的是{@link Fragment}
     *
     * @param containerViewId
     * @param fragment
     */
    @Override
    public void addFragment(@IdRes int containerViewId, BrilezoFragment fragment, @Nullable String tag) {
        // The fragment must be a support Fragment for this cast to work. A platform Fragment
        // throws ClassCastException.
        getSupportFragmentManager().beginTransaction().add(containerViewId, (Fragment) fragment, tag).commitAllowingStateLoss();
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
        getSupportFragmentManager().beginTransaction().hide((Fragment) hideFragment).add(containerViewId, (Fragment) fragment, tag).commitAllowingStateLoss();
    }

    /**
     * 隐藏第一个Fragment并显示第二个Fragment
     *
     * @param hideFragment
     * @param fragment
     */
    @Override
    public void hideAndShowFragment(BrilezoFragment hideFragment, BrilezoFragment fragment) {
        getSupportFragmentManager().beginTransaction().hide((Fragment) hideFragment).show((Fragment) fragment).commitAllowingStateLoss();
    }

    @Override
    public void replaceFragment(@IdRes int containerViewId, BrilezoFragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerViewId, (Fragment) fragment).commitAllowingStateLoss();
    }

    @Override
    public void removeFragment(BrilezoFragment fragment) {
        // The manager receives the fragment's tag before the removal transaction is committed.
        manager.removeFragment(fragment.getTag());
        getSupportFragmentManager().beginTransaction().remove((Fragment) fragment).commitAllowingStateLoss();
    }

    /**
     * 根据tag查找一个{@link Fragment}。
     * tag是添加该Fragment时所设的tag。
     *
     * @param tag
     * @return
     */
    @Override
    public BrilezoFragment findFragmentByTag(String tag) {
        // Returns null when no fragment has this tag. A fragment that does not implement
        // BrilezoFragment throws ClassCastException.
        return (BrilezoFragment) getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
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
        // Unchecked cast to D. A mismatched type surfaces only later, where data is used as D.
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
