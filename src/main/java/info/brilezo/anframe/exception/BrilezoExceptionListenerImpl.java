/*
 * Handles an uncaught-exception report in three steps. It adds the app's package details to the
 * information map, hands the map to the wrapped listener, and then shows a dialog with the
 * configured message on a new thread. Pressing the dialog's submit button calls onSubmit. Like
 * interceptException, onSubmit simply forwards to the wrapped listener.
 */
package info.brilezo.anframe.exception;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import info.brilezo.anframe.R;
import info.brilezo.anframe.app.BrilezoApplication;
import info.brilezo.anframe.manager.BrilezoActivityManagers;

import java.util.HashMap;

public class BrilezoExceptionListenerImpl implements BrilezoExceptionListener {
    private BrilezoApplication application;
    private info.brilezo.anframe.exception.BrilezoExceptionListener exceptionListener;
    private String message;

    public BrilezoExceptionListenerImpl(BrilezoApplication application, info.brilezo.anframe.exception.BrilezoExceptionListener exceptionListener, String message) {
        this.application = application;
        this.exceptionListener = exceptionListener;
        this.message = message;
    }

    @Override
    public void doWithException(HashMap<String, String> information) {
        try {
            PackageManager pm = application.getPackageManager();
            // A NameNotFoundException here is only logged. The map is still passed on, just
            // without the four package entries.
            PackageInfo pi = pm.getPackageInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                information.put("versionName", pi.versionName);
                information.put("versionCode", String.valueOf(pi.versionCode));
                information.put("packageName", pi.packageName);
                // The whole PackageInfo is also serialized to a JSON string with fastjson, besides
                // the three separate fields above.
                information.put("packageInfo", JSONObject.toJSONString(pi));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ExceptionListener", "an error occured when collect package info", e);
        }
        // This runs after the package fields are added, so the wrapped listener sees them.
        exceptionListener.doWithException(information);
        new Thread() {
            @Override
            public void run() {
                // A new thread has no Looper, so Looper.prepare gives it one and the dialog can be
                // built and shown here. Looper.loop below then blocks, running this thread's
                // message queue.
                Looper.prepare();
                // When no activity manager is registered, no dialog is shown, but the loop below
                // still starts.
                if (!BrilezoActivityManagers.isEmpty()) {
                    new AlertDialog.Builder(BrilezoActivityManagers.getCurrentManager().getActivity())
                            .setTitle(application.getString(R.string.prompt))
                            .setMessage(message)
                            .setIcon(R.mipmap.ic_launcher)
                            .setPositiveButton(application.getString(R.string.submit), (dialog, which) -> BrilezoExceptionListenerImpl.this.onSubmit()).show();
                }
                Looper.loop();
            }
        }.start();
    }

    @Override
    public boolean interceptException(Thread thread, Throwable throwable) {
        return exceptionListener.interceptException(thread, throwable);
    }

    @Override
    public void onSubmit() {
        exceptionListener.onSubmit();
    }
}
