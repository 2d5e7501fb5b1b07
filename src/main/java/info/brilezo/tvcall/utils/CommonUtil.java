/*
 * Reports app exceptions to a socket server, writes heap dumps on memory errors, and binds views
 * into RecyclerView holders by reflection. controlException fills an AppExceptionData with package
 * details when none is given, splits long detail text into pieces, and writes each piece through
 * the worker that getClient returns. getClient yields a controller only when its worker is
 * running, so uploads are silently dropped while disconnected. The lastDumpTime field is shared
 * across calls to throttle heap dumps.
 */
package info.brilezo.tvcall.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientController;
import info.brilezo.socket.core.BrilezoSocketData;
import info.brilezo.tvcall.AppConfig;
import info.brilezo.tvcall.MainApplication;
import info.brilezo.tvcall.R;
import info.brilezo.tvcall.SocketAction4Android;
import info.brilezo.tvcall.model.AppExceptionData;

import java.io.File;
import java.lang.reflect.Field;

public class CommonUtil {
    /**
     * Time in milliseconds of the last attempted heap dump; zero lets the first dump go ahead.
     */
    private static long lastDumpTime = 0;
    public static void controlException(MainApplication application, String exceptionInfo, AppExceptionData exceptionData){
        // An out-of-memory trace triggers a heap dump before the upload, subject to the ten-minute
        // throttle in createDumpFile.
        if (exceptionInfo.contains("java.lang.OutOfMemoryError")) createDumpFile(application);
        if (exceptionData==null){
            exceptionData = new AppExceptionData();
            PackageManager packageManager = application.getPackageManager();
            try {
                // If the package lookup fails, the stack trace is printed and the report continues
                // with the version and package fields unset.
                PackageInfo packageInfo = packageManager.getPackageInfo(application.getPackageName(),PackageManager.GET_ACTIVITIES);
                exceptionData.setVersionCode(String.valueOf(packageInfo.versionCode));
                exceptionData.setVersionName(packageInfo.versionName);
                exceptionData.setPackageName(packageInfo.packageName);
                String packageInfoJson = JSONObject.toJSONString(packageInfo);
                exceptionData.setPackageInfo(packageInfoJson);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        int chunkSize = 10240;
        // long details are uploaded in chunks of this size
        if (exceptionInfo.getBytes().length>chunkSize){
            StringBuilder stringBuilder = new StringBuilder();
            for (char c : exceptionInfo.toCharArray()){
                stringBuilder.append(c);
                if (stringBuilder.length()>=chunkSize){
                    // The same exceptionData object is reused, so each upload carries the shared
                    // package fields with only the detail replaced.
                    exceptionData.setExceptionDetail(stringBuilder.toString());
                    BrilezoClientController controller = getClient();
                    if (controller!=null) {
                        BrilezoSocketData socketData = new BrilezoSocketData();
                        controller.getWorker().writeJsonData(socketData.setData(exceptionData).setAction(SocketAction4Android.ACTION_UPLOAD_EXCEPTION));
                    }
                    // Clearing the builder starts the next piece; whatever is left after the loop
                    // becomes the last piece.
                    stringBuilder.delete(0,stringBuilder.length());
                }
            }
            exceptionData.setExceptionDetail(stringBuilder.toString());
        }else{
            exceptionData.setExceptionDetail(exceptionInfo);
        }
        LogUtil.log("exception");
        BrilezoClientController controller = getClient();
        if (controller!=null){
            LogUtil.log("upload exception");
            BrilezoSocketData socketData = new BrilezoSocketData();
            controller.getWorker().writeJsonData(socketData.setData(exceptionData).setAction(SocketAction4Android.ACTION_UPLOAD_EXCEPTION));
        }
    }

    public static void createDumpFile(Context context){
        // Allows at most one dump per 600000 ms (ten minutes); the window starts even when
        // external storage is not mounted and nothing is written.
        if (System.currentTimeMillis()-lastDumpTime<=10*60*1000) return;
        lastDumpTime = System.currentTimeMillis();
        String time = String.valueOf(System.currentTimeMillis());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+context.getResources().getString(R.string.folder_crash));
            if (!file.exists()) file.mkdirs();
            String path = file.getAbsolutePath();
            if (!path.endsWith("/")) path+= '/';
            // The file is named by the current millisecond time, under the folder from the
            // folder_crash string resource, with a slash added if the path lacks one.
            String fileName = path+time+".hprof";
            try {
                Debug.dumpHprofData(fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void liuInject(View view, RecyclerView.ViewHolder viewHolder) throws IllegalAccessException {
        // Only fields declared on the holder's own class are seen, not inherited ones.
        final Field[] fields = viewHolder.getClass().getDeclaredFields();
        for (int i=0;i<fields.length;i++){
            Field field = fields[i];
            field.setAccessible(true);
            if (field.isAnnotationPresent(LiuInjectView.class)){
                LiuInjectView injectView = field.getAnnotation(LiuInjectView.class);
                int resource = injectView.value();
                // If no view with that id exists under the given view, findViewById returns null
                // and the field is set to null.
                View objectView = view.findViewById(resource);
                field.set(viewHolder,objectView);
            }
        }
    }

    /**
     * Returns null unless the controller registered for AppConfig.CLIENT has a worker that is
     * running, so every caller must check for null before writing.
     */
    public static BrilezoClientController getClient(){
        BrilezoClientController controller = BrilezoSocketMain.getInstance().getClient(AppConfig.CLIENT);
        if (controller==null || controller.getWorker()==null || !controller.getWorker().isRunning()){
            controller = null;
        }
        return controller;
    }
}
