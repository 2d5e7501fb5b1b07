/*
 * Static entry point. When the class first loads, the static block creates the CONTROLLER pool and
 * a fixed TASK pool of 4 in the BrilezoThreadManager singleton, so doController and doFixedTask
 * find their pools. The message, data-change and data calls are passed on to the current context
 * manager from BrilezoActivityManagers.
 */
package info.brilezo.anframe.manager;

import info.brilezo.anframe.data.BrilezoBaseData;
import info.brilezo.frame.threads.BrilezoThreadManager;

/*
 *
 *  站点控制器
 *
 */

public class BrilezoTaskManager {

    static {
        //        控制池
        BrilezoThreadManager.getInstance().createNewSinglePool(BrilezoTaskManager.CONTROLLER);
//        任务池
        BrilezoThreadManager.getInstance().createNewFiexedPool(BrilezoTaskManager.TASK,4);
    }

    /**
     * These names are compile-time constants, so the static block above can use them before their
     * declarations. The same string must be used when a pool is created and when work is submitted
     * to it.
     */
    final static public String CONTROLLER = "controller";

    final static public String TASK = "task";

    final static public String REFRESH = "refresh";

    public static void sendMessage(int what,String... tags){
        BrilezoActivityManagers.getCurrentManager().sendContextMessage(what,tags);
    }

    public static void checkDataChanged(){
        BrilezoActivityManagers.getCurrentManager().checkDataChanged();
    }

    public static BrilezoBaseData getData(String... tags){
        return BrilezoActivityManagers.getCurrentManager().getContextData(tags);
    }

    static public void doController(Runnable runnable){
        BrilezoThreadManager.getInstance().executeSingle(CONTROLLER,runnable);
    }

    static public void doFixedTask(Runnable runnable){
        BrilezoThreadManager.getInstance().executeFixed(TASK,runnable);
    }




}
