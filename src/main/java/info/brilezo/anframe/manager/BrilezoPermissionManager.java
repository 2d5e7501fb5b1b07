package info.brilezo.anframe.manager;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import info.brilezo.anframe.app.BrilezoBaseContext;
import info.brilezo.anframe.inject.BrilezoPermission;
import info.brilezo.anframe.utils.BrilezoUtilsDevice;
import info.brilezo.frame.reflection.BrilezoClassParser;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Runs the methods of a context that carry BrilezoPermission, keyed by the permission string in the
 * annotation. On the M-and-later path a method whose permission is granted runs at once with
 * true, and the permissions that are still denied are asked for. Otherwise it invokes each method
 * at once with true.
 */
public class BrilezoPermissionManager {
    /**
     * Static, so the map is shared by every context that calls checkPermissions.
     */
    private static HashMap<String,Method> permissionMap = new HashMap<>();
    /**
     * The screen that declared each registered method, which the method is invoked on.
     */
    private static HashMap<String,BrilezoBaseContext> permissionScreens = new HashMap<>();
    /**
     * One request code for every request, so onRequestPermissionsResult ignores results carrying
     * any other code.
     */
    private static int requestCode = 1000;
    public static void checkPermissions(BrilezoBaseContext context){
        Method[] methods = context.getClass().getDeclaredMethods();
        // Below M the annotated methods run immediately with true and nothing is requested.
        if(BrilezoUtilsDevice.checkBuildVersion(Build.VERSION_CODES.M)) {
           /* need request permission */
            for (Method method : methods) {
                if (method.isAnnotationPresent(BrilezoPermission.class)) {
                    String permission = method.getAnnotation(BrilezoPermission.class).value();
                    // The screen that checks last holds the permission; within one screen the first
                    // method seen for it is kept.
                    if (!permissionMap.containsKey(permission) || permissionScreens.get(permission) != context) {
                        permissionMap.put(permission, method);
                    }
                    if (method.equals(permissionMap.get(permission))) {
                        permissionScreens.put(permission, context);
                        // Already granted: nothing is asked, so the method runs at once.
                        if (BrilezoActivityManagers.getCurrentManager().getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                            BrilezoClassParser.invoke(method, context, true);
                        }
                    }
                }
            }
            if (!permissionMap.isEmpty()){
                // The request goes through the current activity, not through the context passed
                // in.
                requestPermission((BrilezoBaseContext) BrilezoActivityManagers.getCurrentManager().getActivity());
            }
        } else {
            /* execute normally */
            for (Method method : methods) {
                if (method.isAnnotationPresent(BrilezoPermission.class)) {
                    BrilezoClassParser.invoke(method,context,true);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void requestPermission(BrilezoBaseContext context){
        Set<String> keySet = permissionMap.keySet();
        ArrayList<String> permissions = new ArrayList<>();
        // Only still-denied permissions are requested. Already granted ones are skipped; their
        // methods ran in checkPermissions.
        for (String key : keySet){
            if (BrilezoActivityManagers.getCurrentManager().getActivity().checkSelfPermission(key) == PackageManager.PERMISSION_DENIED){
                permissions.add(key);
            }
        }
        if (!permissions.isEmpty()){
            String[] permissionsStr = new String[permissions.size()];
            permissions.toArray(permissionsStr);
            context.requestPermissions(permissionsStr,requestCode);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void checkOps(){
        AppOpsManager appOpsManager = (AppOpsManager) BrilezoActivityManagers.getCurrentManager()
                .getActivity()
                .getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOpsManager.checkOp(AppOpsManager.OPSTR_FINE_LOCATION,
                Process.myUid(),
                BrilezoActivityManagers.getCurrentManager().getActivity().getPackageName());
        if (mode == AppOpsManager.MODE_IGNORED){

        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void onRequestPermissionsResult(BrilezoBaseContext context, int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are left to other handlers.
        if (requestCode == BrilezoPermissionManager.requestCode){
            ArrayList<String> permissionsTemp = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                Method method = permissionMap.get(permissions[i]);
                String permission =permissions[i];
                // Results are matched to methods by index, so permissions and grantResults must
                // have the same order and length.
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED){
                    BrilezoClassParser.invoke(method,permissionScreens.get(permission),true);
                }else{
                    // Denied, but the system still allows asking. The deny text is shown, and the
                    // method is invoked with false; its Boolean return decides whether to ask
                    // again.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(BrilezoActivityManagers.getCurrentManager().getActivity(), permission)) {
                        Toast.makeText(BrilezoActivityManagers.getCurrentManager().getActivity(), method.getAnnotation(BrilezoPermission.class).deny(), Toast.LENGTH_LONG).show();
                        boolean isTry = (Boolean) BrilezoClassParser.invoke(method,permissionScreens.get(permission),false);
                        if (isTry) {
                            permissionsTemp.add(permission);
                        }
                    } else {
                        // Denied, and the system no longer allows asking. Only the ignore text is
                        // shown, and the method is not invoked.
                        Toast.makeText(BrilezoActivityManagers.getCurrentManager().getActivity(), method.getAnnotation(BrilezoPermission.class).ignore(), Toast.LENGTH_LONG).show();
                    }
                }
            }
            // Retries reuse the same request code, so their results come back through this method.
            if (!permissionsTemp.isEmpty()){
                String[] permissionsStr = new String[permissionsTemp.size()];
                permissionsTemp.toArray(permissionsStr);
                context.requestPermissions(permissionsStr,requestCode);
            }
        }
    }
}
