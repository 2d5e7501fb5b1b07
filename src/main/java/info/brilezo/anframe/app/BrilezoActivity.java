package info.brilezo.anframe.app;

import info.brilezo.anframe.manager.BrilezoActivityManager;

/**
 * 为{@link BrilezoBaseActivity}和{@link BrilezoBaseActivityV4}扩展相应api
 */
public interface BrilezoActivity extends BrilezoBaseContext {

    BrilezoApplication getBrilezoApplication();

    /**
     * 获取controller
     *
     * @return
     */
    BrilezoActivityManager getManager();

    /**
     * The base activities read the manager right after
     * BrilezoActivityManagers.brilezoActivityOnCreate, so it must be set by then.
     */
    void setManager(BrilezoActivityManager manager);

    /**
     * 当前页面是否已经销毁
     *
     * @return
     */
    boolean isDestroyed();

    /**
     * 当前页面的tag
     *
     * @param tag
     */
    void setTag(String tag);
}
