package info.brilezo.anframe.app;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

/**
 * 为{@link Activity}和{@link FragmentActivity}扩展相应api
 *
 */
public interface BrilezoBaseContext extends BrilezoInjectable {
    /**
     * 申请权限
     */
    abstract void requestPermissions(@NonNull String[] permissions, int requestCode);

    /**
     * 添加fragment
     *
     * @param containerViewId
     * @param fragment
     * @param tag
     */
    abstract void addFragment(@IdRes int containerViewId, BrilezoFragment fragment, @Nullable String tag);

    /**
     * 隐藏第一个Fragment，并且添加第二个Fragment
     *
     * @param hideFragment
     * @param containerViewId
     * @param fragment
     * @param tag
     */
    abstract void hideAndAddFragment(BrilezoFragment hideFragment, @IdRes int containerViewId, BrilezoFragment fragment, String tag);

    /**
     * 隐藏第一个Fragment并显示第二个Fragment
     *
     * @param hideFragment
     * @param fragment
     */
    abstract void hideAndShowFragment(BrilezoFragment hideFragment, BrilezoFragment fragment);

    /**
     * Replace removes whatever fragments the container holds before adding this one. No tag is
     * passed, so findFragmentByTag cannot locate it later.
     */
    abstract void replaceFragment(@IdRes int containerViewId, BrilezoFragment fragment);

    /**
     * Implementations tell their manager first, using the fragment's tag, and then commit the
     * removal.
     */
    abstract void removeFragment(BrilezoFragment fragment);

    /**
     * 根据tag查找Fragment
     *
     * @param tag
     * @return
     */
    abstract BrilezoFragment findFragmentByTag(String tag);

    /**
     * 根据id获取String资源
     *
     * @param strId
     * @return
     */
    abstract String getString(@StringRes int strId);

    /**
     * Activity或是Fragment的tag
     *
     * @return
     */
    @Override
    abstract String getTag();

    /**
     * 保存tag
     *
     * @param outState
     */
    abstract void onSaveInstanceState(Bundle outState);
}
