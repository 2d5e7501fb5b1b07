/*
 * Reads a whole text file into a String. A path that starts with '/' is opened from the file
 * system, and any other path is opened from the app's assets. The open stream is handed to
 * BrilezoUtilsStream.readStringFromStrem. If opening fails, the stack trace is printed and "" is
 * returned, so an empty result can mean either an empty file or a failure.
 */
package info.brilezo.anframe.utils;

import android.content.Context;

import info.brilezo.frame.utils.BrilezoUtilsStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * @描述 Raw文件读取
 */
public class BrilezoUtilsRawFile {
    /**
     * 通过Path获取字符串
     *
     * @param context 上下文对象
     * @param fileSrc 文件路径，如果第一个字符为‘/’，则往下搜索，否则assets路径搜索
     * @return 文件内容，打开失败时返回空字符串
     */
    public final static String getStringFromPath(Context context, String fileSrc) {
        InputStream in=null;
        if(fileSrc.startsWith("/")){
            try {
                in = new FileInputStream(fileSrc);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        else{
            try {
                in = context.getAssets().open(fileSrc);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The stream is left null when either open call threw, which makes the method return "".
        if(in!=null)
            return BrilezoUtilsStream.readStringFromStrem(in);
        else
            return "";
    }
}
