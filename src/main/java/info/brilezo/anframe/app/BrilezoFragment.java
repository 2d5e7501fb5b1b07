package info.brilezo.anframe.app;

import android.app.Activity;
import android.support.annotation.IdRes;

import info.brilezo.anframe.manager.BrilezoFragmentManager;

/**
 * Methods here match those of a Fragment, so a support Fragment subclass satisfies most of them
 * without extra code.
 */
public interface BrilezoFragment extends BrilezoBaseContext {

    /**
     * 获取所属的Activity
     * @return
     */
    Activity getActivity();

    /**
     * 判断是否卸载
     * @return
     */
    boolean isDetached();

    /**
     * 获取IdRes
     * @return
     */
    @IdRes
    int getId();

    /**
     * 获取Manager
     * @return
     */
    BrilezoFragmentManager getManager();

    /**
     * 设置Manager
     * @param manager
     */
    void setManager(BrilezoFragmentManager manager);

    /**
     * 触摸Back键
     * @return
     */
    boolean onBackPressed();

    /**
     * 设置实例
     * @param retain
     */
    void setRetainInstance(boolean retain);

    /**
     * 设置Hidden
     * @param hidden
     */
    void onHiddenChanged(boolean hidden);

    /**
     * Typed as Object, so callers must cast to the fragment class they expect.
     */
    Object getParentFragment();
}
