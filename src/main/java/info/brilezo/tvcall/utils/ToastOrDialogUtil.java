package info.brilezo.tvcall.utils;

import android.os.Bundle;

import info.brilezo.anframe.manager.BrilezoActivityManagers;

public class ToastOrDialogUtil {
    /**
     * All calls reuse this one Bundle, so keys from an earlier call stay in it unless overwritten.
     */
    private static Bundle bundle = new Bundle();
    public static void showToast(String msg){
        bundle.putString("toast",msg);
        BrilezoActivityManagers.getCurrentManager().sendContextMessage(3,bundle);

    }

    public static void showToast(String msg,boolean timeLimit){
        bundle.putString("toast",msg);
        bundle.putBoolean("timeLimit",timeLimit);
        BrilezoActivityManagers.getCurrentManager().sendContextMessage(3,bundle);

    }

    public static void controlLoadingDialog(String title, String content, boolean isShow){
        // Locked so the title, message and visibility keys are written and sent together.
        synchronized (ToastOrDialogUtil.class){
            bundle.putString("title",title);
            bundle.putString("msg",content);
            bundle.putBoolean("isShow",isShow);
            BrilezoActivityManagers.getCurrentManager().sendContextMessage(39317,bundle);
        }
    }
}
