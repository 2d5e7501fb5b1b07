/*
 * Writes info-level messages to the Android log under one fixed tag.
 */
package info.brilezo.tvcall.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "tvcall";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
