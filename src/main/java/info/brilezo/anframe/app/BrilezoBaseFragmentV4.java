/*
 * Adapts a support Fragment to the BrilezoFragment contract by forwarding most lifecycle callbacks
 * to a BrilezoFragmentManager, and onCreate wraps that same manager in a task handler. Most
 * creation callbacks call super first and then the manager, while teardown callbacks call the
 * manager first and then super. initData runs each time the fragment becomes visible: on resume
 * while shown, or when it is unhidden. Child fragments are handled through the child
 * FragmentManager, and data is kept as the subclass's chosen type D.
 */
package info.brilezo.anframe.app;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
 * Fragment that hands each lifecycle step to its BrilezoFragmentManager. D is the type that setData
 * stores and getData returns.
 */
public class BrilezoBaseFragmentV4<D extends BrilezoBaseData> extends Fragment implements BrilezoFragment {

    /**
     * Built in onCreate around the manager, so getHandler returns null before onCreate has run.
     */
    private FragmentHandler handler;
    protected D data;
    protected BrilezoFragmentManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before manager is used; manager must be non-null by the
        // following lines, or they throw NullPointerException.
        BrilezoFragmentManagers.brilezoFragmentOnCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        // The handler is created before manager.onCreate, so it already exists when the manager's
        // onCreate runs.
        handler = new FragmentHandler(manager);
        manager.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // super is not called, so the view the manager returns becomes the fragment's view.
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
        // Hidden fragments skip initData and the manager's onResume here; they get initData when
        // onHiddenChanged reports them shown.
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
        // initData runs before the manager hears of the change, so the manager sees refreshed data
        // when the fragment is shown again.
        if (!hidden) {
            initData();
        }
        manager.onHiddenChanged(hidden);
        super.onHiddenChanged(hidden);
    }

    /**
     * 数据变量回收后，需要再通过这个方法再初始化
     */
    public void initData() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the tag under the key "tag" before super saves the rest of the state.
        outState.putString("tag", getTag());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super is not called, so results go only to BrilezoPermissionManager.
        BrilezoPermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public View findViewById(@IdRes int id) {
        // getView() is null before onCreateView returns a view and after onDestroyView; with
        // assertions disabled, as is usual on Android, a call at those times throws
        // NullPointerException.
        assert getView() != null;
        return getView().findViewById(id);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setData(BrilezoBaseData data) {
        // The cast to D is unchecked and erased, so a wrong data type is not caught here but
        // later, where a subclass uses data as D.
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
        // commitAllowingStateLoss lets this run after state is saved, but that change can be lost
        // on restore. Each BrilezoFragment passed here must be a support Fragment, or the cast
        // throws.
        getChildFragmentManager().beginTransaction().add(containerViewId, (Fragment) fragment, tag).commitAllowingStateLoss();
    }

    @Override
    public void hideAndAddFragment(BrilezoFragment hideFragment, @IdRes int containerViewId, BrilezoFragment fragment, String tag) {
        // Hide and add share one transaction, so both apply together.
        getChildFragmentManager().beginTransaction().hide((Fragment) hideFragment).add(containerViewId, (Fragment) fragment, tag)
                .commitAllowingStateLoss();
    }

    @Override
    public void hideAndShowFragment(BrilezoFragment hideFragment, BrilezoFragment fragment) {
        getChildFragmentManager().beginTransaction().hide((Fragment) hideFragment).show((Fragment) fragment).commitAllowingStateLoss();
    }

    @Override
    public void replaceFragment(@IdRes int containerViewId, BrilezoFragment fragment) {
        // replace removes every fragment already in that container before adding the new one.
        getChildFragmentManager().beginTransaction().replace(containerViewId, (Fragment) fragment).commitAllowingStateLoss();
    }

    @Override
    public void removeFragment(BrilezoFragment fragment) {
        // The manager drops its entry by tag before the fragment itself is removed from the child
        // FragmentManager.
        manager.removeFragment(fragment.getTag());
        getChildFragmentManager().beginTransaction().remove((Fragment) fragment).commitAllowingStateLoss();
    }

    @Override
    public boolean onBackPressed() {
        return manager.onBackPressed();
    }

    @Override
    public BrilezoFragment findFragmentByTag(String tag) {
        // Returns null when no child has the tag; a child that is not a BrilezoFragment makes the
        // cast throw ClassCastException.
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

    /**
     * Binds the shared BrilezoFragmentHandler to this class through a raw type argument; it adds
     * no behaviour of its own.
     */
    private static final class FragmentHandler extends BrilezoFragmentHandler<BrilezoBaseFragmentV4> {
        public FragmentHandler(BrilezoFragmentManager fragmentManager) {
            super(fragmentManager);
        }
    }

}
