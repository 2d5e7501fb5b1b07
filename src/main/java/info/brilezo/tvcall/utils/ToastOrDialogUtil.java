/*
 * Sends toast and loading-dialog requests to the current activity manager as context messages,
 * using MainActivity's SHOW_TOAST and CONTROL_LOADING_DIALOG codes and a Bundle with keys such as
 * "toast", "timeLimit", "title", "msg" and "isShow". All three methods lock on the
 * ToastOrDialogUtil class object, because the static synchronized methods and the synchronized
 * block share that lock, so the static bundle is not replaced between filling and sending.
 */
package info.brilezo.tvcall.utils;

import android.os.Bundle;

import info.brilezo.anframe.manager.BrilezoActivityManagers;
import info.brilezo.tvcall.MainActivity;

public class ToastOrDialogUtil {
    /**
     * Each call fills a new Bundle, so a message keeps its own keys until it is handled.
     */
    private static Bundle bundle = new Bundle();
    public static synchronized void showToast(String msg){
        bundle = new Bundle();
        bundle.putString("toast",msg);
        BrilezoActivityManagers.getCurrentManager().sendContextMessage(MainActivity.SHOW_TOAST,bundle);

    }

    public static synchronized void showToast(String msg,boolean timeLimit){
        bundle = new Bundle();
        bundle.putString("toast",msg);
        bundle.putBoolean("timeLimit",timeLimit);
        BrilezoActivityManagers.getCurrentManager().sendContextMessage(MainActivity.SHOW_TOAST,bundle);

    }

    public static void controlLoadingDialog(String title, String content, boolean isShow){
        synchronized (ToastOrDialogUtil.class){
            bundle = new Bundle();
            bundle.putString("title",title);
            bundle.putString("msg",content);
            bundle.putBoolean("isShow",isShow);
            BrilezoActivityManagers.getCurrentManager().sendContextMessage(MainActivity.CONTROL_LOADING_DIALOG,bundle);
        }
    }
}
