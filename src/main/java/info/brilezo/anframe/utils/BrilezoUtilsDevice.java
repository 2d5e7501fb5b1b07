package info.brilezo.anframe.utils;

import android.os.Build;

/**
 * @描述 设备信息
 */
public class BrilezoUtilsDevice {
    /**
     * @param version SDK版本
     * @return 设备的SDK版本不低于version时为true
     */
    public static boolean checkBuildVersion(int version) {
        return Build.VERSION.SDK_INT >= version;
    }
}
