/*
 * Gives the injector one view of an Activity or Fragment: its data object, tag, context manager
 * and task handler, plus view lookup by id. BrilezoInjectors reads these while binding views,
 * controllers, data and handler tasks.
 */
package info.brilezo.anframe.app;

import info.brilezo.anframe.data.BrilezoBaseData;
import info.brilezo.anframe.handler.BrilezoTaskHandler;
import info.brilezo.anframe.manager.BrilezoContextManager;

public interface BrilezoInjectable extends BrilezoFindViewable {

    /**
     * 返回数据处理器
     *
     * @return
     */
    BrilezoBaseData getData();

    /**
     * 设置数据
     *
     * @param data
     */
    void setData(BrilezoBaseData data);

    /**
     * 获取Activity或者Fragment的Tag
     *
     * @return
     */
    String getTag();

    /**
     * 获取父Controller
     *
     * @return
     */
    BrilezoContextManager getManager();

    /**
     * 返回事件处理器
     *
     * @return
     */
    BrilezoTaskHandler<? extends BrilezoContextManager> getHandler();

}
