/*
 * Checks a server for a newer app version and guides the user through installing it. checkUpdate
 * stores the activity and posts the installed versionCode with the app type. When the reply names
 * a downloadUrl, a description and an apkName, checkUpdate calls showConfirmUpdate. That dialog
 * hands back either a package already in the download folder, which install opens in the system
 * installer, or null, in which case a DownloadDialog fetches the package and installs it itself.
 * One shared instance serves the app and reuses its activity field in later steps, so checkUpdate
 * must run first.
 */
package info.brilezo.tvcall.update;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import info.brilezo.tvcall.AppConfig;
import info.brilezo.tvcall.HttpMethods;
import info.brilezo.tvcall.R;
import info.brilezo.tvcall.utils.LogUtil;

import java.io.File;
import java.util.HashMap;

import rx.Subscriber;

public class UpdateWorker {
    /**
     * Set by each checkUpdate call and read by the dialogs and install; a later call replaces it.
     */
    private Activity activity;

    /**
     * SingletonHolder is loaded on the first call, so the instance is created lazily, and class
     * initialization creates it exactly once.
     */
    public static UpdateWorker getInstance() {
        return SingletonHolder.UPDATE_WORKER;
    }

    public void checkUpdate(Activity activity) {
        this.activity = activity;
        // Falls back to 1 when the package lookup fails, so the server still gets a version to
        // compare.
        int versionCode = 1;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        HashMap<String, String> postData = new HashMap<>();
        postData.put("versionCode", String.valueOf(versionCode));
        postData.put(AppConfig.SUBBRANCH_ID, "");
        postData.put("appType", AppConfig.UPDATE_TYPE);
        LogUtil.log("send" + JSON.toJSONString(postData));
        HttpMethods.getInstance().post(AppConfig.UPDATE_WEB_STRING, postData).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            // Errors and completion are ignored, so a failed check shows nothing to the user.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {
                LogUtil.log("onNext" + s);
                if (s == null || s.isEmpty())
                    return;
                // The reply must be a flat JSON object with string values; a missing key reads as
                // null, and then no dialog is shown.
                HashMap<String, String> hashMap = JSON.parseObject(s, new TypeReference<HashMap<String, String>>() {
                });
                if (hashMap == null)
                    return;
                String downloadUrl = hashMap.get("downloadUrl");
                String description = hashMap.get("description");
                String apkName = hashMap.get("apkName");
                if (downloadUrl != null && description != null && apkName != null) {
                    showConfirmUpdate(downloadUrl, description, apkName);
                }
            }
        });
    }

    public void showConfirmUpdate(String downloadUrl, String description, String apkName) {
        ConfirmUpdateDialog confirmUpdateDialog = new ConfirmUpdateDialog(activity, R.style.DialogCheckUpdate);
        confirmUpdateDialog.setClickListener(new ConfirmUpdateDialog.ClickListener() {
            @Override
            public void confirm(File file) {
                // A non-null file already exists in the download folder, so it is installed
                // without downloading again.
                if (file != null) {
                    install(file);
                } else {
                    // The download dialog gets no listener; it opens the installer itself when the
                    // download completes.
                    DownloadDialog downloadDialog = new DownloadDialog(activity, R.style.DialogCheckUpdate);
                    downloadDialog.show(downloadUrl, apkName);
                }
            }

            @Override
            public void cancel() {
            }
        });
        confirmUpdateDialog.show(description, apkName);
    }

    /**
     * Builds the same installer intent as the download dialog's completion: from API 24 on, a
     * FileProvider content URI with a temporary read grant, and before that a plain file URI.
     */
    public void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri apkUri;
        //24以上权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkUri = FileProvider.getUriForFile(activity, "info.brilezo.tvcall.fileProvider", file);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkUri = Uri.fromFile(file);
        }
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    private static class SingletonHolder {
        private final static UpdateWorker UPDATE_WORKER = new UpdateWorker();
    }
}
