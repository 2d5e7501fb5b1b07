/*
 * Wraps the platform Fragment so that each lifecycle step, from creation and view setup through
 * show/hide changes to detach, is forwarded to a BrilezoFragmentManager. onCreate reads that
 * manager right after BrilezoFragmentManagers.brilezoFragmentOnCreate, before super.onCreate. The
 * fragment's root view comes from manager.onCreateView. initData runs whenever the fragment
 * becomes visible, on resume when not hidden and when it is shown again. Child fragments are
 * handled through getChildFragmentManager with commitAllowingStateLoss, and back presses return
 * the manager's boolean result.
 */
package info.brilezo.anframe.app;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import info.brilezo.anframe.data.BrilezoBaseData;
import info.brilezo.anframe.handler.BrilezoFragmentHandler;
import info.brilezo.anframe.handler.BrilezoTaskHandler;
import info.brilezo.anframe.manager.BrilezoContextManager;
import info.brilezo.anframe.manager.BrilezoFragmentManager;
import info.brilezo.anframe.manager.BrilezoFragmentManagers;
import info.brilezo.anframe.manager.BrilezoPermissionManager;

/**
 * 此类为{@link android.app.Fragment}的封装类，不建议使用该类，请使用{@link BrilezoBaseFragmentV4}。
 * 该类只能与{@link BrilezoBaseActivity}配套使用。
 */
public class BrilezoBaseFragment<D extends BrilezoBaseData> extends Fragment implements BrilezoFragment {
    protected BrilezoFragmentManager manager;
    protected D data;
    private FragmentHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first, because the handler and manager.onCreate below use manager.
        BrilezoFragmentManagers.brilezoFragmentOnCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        handler = new FragmentHandler(manager);
        manager.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The manager supplies the root view. findViewById depends on this view being non-null.
        return manager.onCreateView(inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        manager.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        manager.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips initData and manager.onResume here. When it is shown later,
        // onHiddenChanged runs initData, but the manager gets onHiddenChanged(false) rather than
        // onResume.
        if (!isHidden()) {
            initData();
            manager.onResume();
        }
    }

    @Override
    public void onPause() {
        manager.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        manager.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        manager.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        manager.onDetach();
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // initData runs before the manager hears about the change.
        if (!hidden) {
            initData();
        }
        manager.onHiddenChanged(hidden);
        super.onHiddenChanged(hidden);
    }

    /**
     * 在resume且未隐藏时，以及在{@link #onHiddenChanged(boolean hidden)}中变为显示时调用。
     * 可以重写该方法
     */
    public void initData() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Fragment.getTag is the tag given in the transaction and is null if none was given.
        outState.putString("tag", getTag());
        super.onSaveInstanceState(outState);
    }

    /**
     * super is not called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results go to the static BrilezoPermissionManager, not to this fragment's manager.
        BrilezoPermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public View findViewById(@IdRes int id) {
        // The assert takes effect only when assertions are enabled, and Android runtimes normally
        // leave them off. Before a view exists, or after onDestroyView, getView() returns null and
        // the next line throws NullPointerException.
        assert (getView() != null);
        return getView().findViewById(id);
    }

    /**
     * A static nested class holds no implicit reference to the fragment.
     */
    private static final class FragmentHandler extends BrilezoFragmentHandler<BrilezoBaseFragment> {
        public FragmentHandler(BrilezoFragmentManager fragmentManager) {
            super(fragmentManager);
        }
    }

    @Override
    public void setData(BrilezoBaseData data) {
        // Unchecked cast to D. A wrong type fails only where data is later used as D.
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

    @Override
    public void addFragment(@IdRes int containerViewId, BrilezoFragment fragment, @Nullable String tag) {
        // Child transactions belong to this fragment, so containerViewId must be found in this
        // fragment's own view.
        getChildFragmentManager().beginTransaction().add(containerViewId, (Fragment) fragment, tag).commitAllowingStateLoss();
    }

    @Override
    public void hideAndAddFragment(BrilezoFragment hideFragment, @IdRes int containerViewId, BrilezoFragment fragment, String tag) {
        getChildFragmentManager().beginTransaction().hide((Fragment) hideFragment).add(containerViewId, (Fragment) fragment, tag).commitAllowingStateLoss();
    }

    @Override
    public void hideAndShowFragment(BrilezoFragment hideFragment, BrilezoFragment fragment) {
        getChildFragmentManager().beginTransaction().hide((Fragment) hideFragment).show((Fragment) fragment).commitAllowingStateLoss();
    }

    @Override
    public void replaceFragment(@IdRes int containerViewId, BrilezoFragment fragment) {
        getChildFragmentManager().beginTransaction().replace(containerViewId, (Fragment) fragment).commitAllowingStateLoss();
    }

    @Override
    public void removeFragment(BrilezoFragment fragment) {
        // The manager gets the fragment's tag before the removal transaction is committed.
        manager.removeFragment(fragment.getTag());
        getChildFragmentManager().beginTransaction().remove((Fragment) fragment).commitAllowingStateLoss();
    }

    @Override
    public boolean onBackPressed() {
        // Returns the manager's answer unchanged.
        return manager.onBackPressed();
    }

    @Override
    public BrilezoFragment findFragmentByTag(String tag) {
        // Returns null for an unknown tag. A child that does not implement BrilezoFragment throws
        // ClassCastException.
        return (BrilezoFragment) getChildFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public BrilezoFragmentManager getManager() {
        return manager;
    }

    @Override
    public void setManager(BrilezoFragmentManager manager) {
        this.manager = manager;
    }

}
