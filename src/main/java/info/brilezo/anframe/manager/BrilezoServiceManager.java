/*
 * Holds one of each UI data holder (toast, alert, progress, dialog), a stack of Dialogs, and
 * references to the main service and socket manager. The constructor builds the four holders and
 * the stack once, and the getters hand out those same instances, so any change a caller makes is
 * seen by every other caller of this manager. Dialogs pushed with setDialog come back last-in
 * first-out through popDialog, and peekDialog looks at the top without removing it. service and
 * socketManager stay null until their setters run.
 */
package info.brilezo.anframe.manager;

import android.app.Dialog;

import info.brilezo.anframe.app.BrilezoApplication;
import info.brilezo.anframe.app.BrilezoMainService;
import info.brilezo.anframe.app.BrilezoSocketManager;
import info.brilezo.anframe.uidata.BrilezoAlertData;
import info.brilezo.anframe.uidata.BrilezoDialogData;
import info.brilezo.anframe.uidata.BrilezoProgressData;
import info.brilezo.anframe.uidata.BrilezoToastData;

import java.util.Stack;

/*
 *
 * 程序全局控制者
 *
 * 该管理者应该是全局中最长存活对象，管理者的消亡标志着整个程序的消亡
 * */

public class BrilezoServiceManager {


    /*
    *
    *  ******************************************************************
    *  变量声明区
    *  ******************************************************************
    *
    * */
    private BrilezoToastData toastData = null; //吐司数据包


    private BrilezoAlertData alertData = null; //消息框数据包


    private BrilezoProgressData progressData = null; //处理数据包


    private BrilezoDialogData dialogData = null; //定制框数据包


    /**
     * The newest Dialog is on top. getDialogStack returns this same Stack, so pushes and pops made
     * through it change what popDialog and peekDialog see.
     */
    private Stack<Dialog> dialogStack = null; //定制框栈


    /**
     * Null until setService is called; getBrilezoApplication dereferences it.
     */
    private BrilezoMainService service;    //  控制中枢服务控制器

    private BrilezoSocketManager socketManager;


    
    /*
    *
    *  ******************************************************************
    *  接口方法区
    *  ******************************************************************
    *
    * */
    public BrilezoServiceManager(){
        toastData = new BrilezoToastData();
        alertData = new BrilezoAlertData();
        progressData = new BrilezoProgressData();
        dialogData = new BrilezoDialogData();
        dialogStack = new Stack<>();
    }

    public BrilezoToastData getToastData() {
        return toastData;
    }

    public BrilezoAlertData getAlertData() {
        return alertData;
    }

    public BrilezoProgressData getProgressData() {
        return progressData;
    }

    public BrilezoDialogData getDialogData() {
        return dialogData;
    }

    /**
     * The size check avoids the EmptyStackException that Stack.pop throws on an empty stack; null
     * is returned instead, as in peekDialog.
     */
    public Dialog popDialog(){
        return dialogStack.size() > 0?dialogStack.pop():null;
    }

    public Dialog peekDialog(){
        return dialogStack.size() > 0?dialogStack.peek():null;
    }

    public Stack<Dialog> getDialogStack(){
        return dialogStack;
    }
    /**
     * Pushes onto the top with no duplicate check, so a dialog pushed twice is popped twice.
     */
    public void  setDialog(Dialog dialog){
        dialogStack.push(dialog);
    }

    /*
    *
    *  ******************************************************************
    *  逻辑实现区
    *  ******************************************************************
    *
    * */


    public BrilezoMainService getService() {
        return service;
    }

    public void setService(BrilezoMainService service) {
        this.service = service;
    }


    /**
     * Casts the service's Application. It throws NullPointerException before setService has run,
     * and ClassCastException if the application is not a BrilezoApplication.
     */
    public BrilezoApplication getBrilezoApplication(){
        return (BrilezoApplication) service.getApplication();
    }


    public void setSocketManager(BrilezoSocketManager socketManager) {
        this.socketManager = socketManager;
    }


    public BrilezoSocketManager getSocketManager() {
        return socketManager;
    }
}
