/*
 * Hosts the app's screens as fragments in the activity_main container and carries out messages
 * routed to the methods tagged with BrilezoBindHandler. These switch between the launcher, login
 * and main screens, show toasts with a two-second throttle, and show or hide one shared loading
 * dialog. On a fresh start it shows the launcher and checks for an app update. On Android 6 and
 * above it first asks for write-storage permission when that permission is missing. Fragments
 * reach the application object through getMainApplication.
 */
package info.brilezo.tvcall;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import info.brilezo.anframe.app.BrilezoBaseActivity;
import info.brilezo.anframe.inject.BrilezoBindHandler;
import info.brilezo.anframe.inject.BrilezoInjectLayout;
import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.tvcall.update.UpdateWorker;
import info.brilezo.tvcall.utils.LogUtil;
import info.brilezo.tvcall.utils.ToastOrDialogUtil;

@BrilezoInjectLayout(R.layout.activity_main)
public class MainActivity extends BrilezoBaseActivity {
    public static final String TAG = "main";
    MainApplication application;
    /**
     * These message ids pair with the BrilezoBindHandler methods below; PERMISSION_WRITE is
     * instead the request code for the storage permission.
     */
    public static final int GO_LAUNCHER = 1;
    public static final int SHOW_TOAST = 3;
    public static final int GO_LOGIN = 2;

    public static final int PERMISSION_WRITE = 12;
    public static final int CONTROL_LOADING_DIALOG = 39317;

    public static final int GO_MAIN = 4;
    private LoadingDialog loadingDialog;
    /**
     * Time of the last throttled toast in milliseconds. It starts at zero, so the first throttled
     * toast always shows.
     */
    long lastToastTime;

    /**
     * Left empty without calling super, so the back key never finishes this activity.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application=(MainApplication)getApplication();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // Skipped when the activity is recreated from saved state, so neither the launcher nor the
        // update check repeats.
        if (savedInstanceState == null) {
            goLauncher();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int writePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (writePermission != PackageManager.PERMISSION_GRANTED) {
                    // Without the permission, the update check waits for the user's answer in
                    // onRequestPermissionsResult.
                    showDialogTipUserRequestPermission();
                }else {
                    BrilezoThreadManager.getInstance().executeCached(() ->  UpdateWorker.getInstance().checkUpdate(this));
                }
            } else  {
                BrilezoThreadManager.getInstance().executeCached(() ->  UpdateWorker.getInstance().checkUpdate(this));
            }
        }
    }

    public void showDialogTipUserRequestPermission() {


        // The dialog cannot be cancelled, so the user must press one of the two buttons. Declining
        // only shows a toast, and the update check is skipped.
        new AlertDialog.Builder(this)
                .setTitle("申请读写SD卡权限")
                .setMessage("读写SD卡权限用于下载更新包")
                .setPositiveButton("立即开启", (dialog, which) -> {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE);
                })
                .setNegativeButton("取消", (dialog, which) -> {
                        ToastOrDialogUtil.showToast("APP自动更新和拍摄照片功能将不能使用！如需使用请到设置中允许读写SD卡权限！");
                })
                .setCancelable(false)
                .show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case PERMISSION_WRITE:
                // An empty result array, as when the request is interrupted, is treated as a
                // refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UpdateWorker.getInstance().checkUpdate(this);
                } else {
                    ToastOrDialogUtil.showToast("APP自动更新，如需使用请到设置中允许读写SD卡权限！");

                }
                break;
        }
    }

    @BrilezoBindHandler(GO_LAUNCHER)
    public void goLauncher() {
        LogUtil.log("4");
        manager.showFragment(R.id.activity_main, LauncherFragment.class, LauncherFragment.TAG);
    }

    @BrilezoBindHandler(CONTROL_LOADING_DIALOG)
    public void controlLoadingDialog(Bundle data){

        // Bundle keys: isShow chooses the branch, and title and msg are read only when showing.
        boolean isShow = data.getBoolean("isShow");
        if (isShow) {
            String msg = data.getString("msg");
            String title = data.getString("title");
            // The dialog is created once and reused. Its dismiss listener is set only at creation
            // and sends the user back to the login screen with a toast.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog();
                loadingDialog.setDismissListener(() -> {
                    ToastOrDialogUtil.showToast("登陆异常，请重新登录！");
                    goLogin();
                });
            }
            loadingDialog.show(getFragmentManager(), null, title, msg);
        } else {
            // A show still pending is carried out first, so a hide sent right after it is not lost.
            getFragmentManager().executePendingTransactions();
            // Only a resumed dialog is dismissed, so a hide request with no visible dialog does
            // nothing.
            if (loadingDialog != null && loadingDialog.isResumed()) {
                loadingDialog.dismiss();
            }
        }
    }

    @BrilezoBindHandler(GO_LOGIN)
    public void goLogin(){
        manager.showFragment(R.id.activity_main, LoginFragment.class, LoginFragment.TAG);
    }

    @BrilezoBindHandler(GO_MAIN)
    public void goMain(){
        manager.showFragment(R.id.activity_main, MainFragment.class, MainFragment.TAG);
    }


    @BrilezoBindHandler(SHOW_TOAST)
    public void showToast(Bundle data) {
        // timeLimit defaults to true. With it, a toast shows only if more than 2000 ms have passed
        // since the last throttled one: with the last at 10000, a request at 11500 is dropped and
        // one at 12001 shows. Unthrottled toasts neither check nor reset that time.
        boolean timeLimit = data.getBoolean("timeLimit", true);
        if (timeLimit) {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastToastTime > 2000) {
                Toast.makeText(this, data.getString("toast"), Toast.LENGTH_SHORT).show();
                lastToastTime = System.currentTimeMillis();
            }
        } else {
            Toast.makeText(this, data.getString("toast"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * LoginFragment reads this in onViewCreated, after onCreate has set it.
     */
    public MainApplication getMainApplication(){
        return application;
    }


}
