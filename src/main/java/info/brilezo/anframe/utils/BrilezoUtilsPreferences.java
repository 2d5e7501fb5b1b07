/*
 * Wraps one private SharedPreferences file named "app_data" behind typed get and save methods,
 * each in a plain form and an Encrypt form. The constructor opens the file and stores the new
 * object as the static instance that getInstance() returns, so a constructor call must come before
 * any getInstance() use, and a later construction replaces the earlier instance. Plain methods use
 * the key as given. Encrypt methods run the key, and for strings also the value, through
 * BrilezoUtilsDES with ENCRYPT_KEY, and string reads are decrypted. Every save opens its own
 * Editor, puts one value and calls apply(), which updates memory at once and writes to disk in the
 * background.
 */
package info.brilezo.anframe.utils;

import android.content.Context;
import android.content.SharedPreferences;

import info.brilezo.frame.utils.BrilezoUtilsDES;

/**
 * @描述 SharedPreferences
 */
public class BrilezoUtilsPreferences {
    private SharedPreferences sharedpreferences=null;//存储对象

    /**
     * Holds the most recently constructed object; it stays null until the constructor has run
     * once.
     */
    private static BrilezoUtilsPreferences instance=null;//单例操作类
    /*
    * 密钥
    * */
    public static String ENCRYPT_KEY="BrilezoUtilsPreferences";

    /**
     * Returns null before any constructor call, so callers such as BrilezoStartGuideLayout depend
     * on an earlier construction.
     */
    public static BrilezoUtilsPreferences getInstance() {
        return instance;
    }

    /**
     * 构造函数
     * @param context 上下文对象
     */
    public BrilezoUtilsPreferences(Context context){

        // The instance is published before the file handle is set; both happen within this
        // constructor.
        instance=this;
        sharedpreferences = context.getSharedPreferences("app_data", Context.MODE_PRIVATE);//获取文件

    }

    /**
     * These one-argument getters use fixed defaults of "", 0 and 0L, so a missing entry cannot be
     * told apart from a stored empty string or zero.
     */
    public String getString(String key){
        return getString(key,"");
    }

    public int getInt(String key){
        return getInt(key,0);
    }

    public Long getLong(String key){
        return getLong(key,0);
    }

    /**
     * This getter and getBooleanTrue differ only in what a missing key yields, false here and true
     * there; the start guide relies on the true default to detect a first run.
     */
    public Boolean getBooleanFalse(String key){
        return sharedpreferences.getBoolean(key,false);
    }

    public Boolean getBooleanTrue(String key){
        return sharedpreferences.getBoolean(key,true);
    }

    /**
     * SharedPreferences throws ClassCastException if the key holds a value of another type.
     */
    public String getString(String key,String defValue){
        return sharedpreferences.getString(key,defValue);
    }

    public int getInt(String key,int defValue){
        return sharedpreferences.getInt(key,defValue);
    }

    public Long getLong(String key,long defValue){
        return sharedpreferences.getLong(key, defValue);
    }

    /**
     * apply() returns before the disk write finishes, and a read right after sees the new value
     * because apply() updates memory first.
     */
    public void saveBoolean(String key,boolean value){
        SharedPreferences.Editor editor=sharedpreferences.edit();
        editor.putBoolean(key,value);//存数据
        editor.apply();
    }

    public void saveString(String key,String value){
        SharedPreferences.Editor editor=sharedpreferences.edit();

        editor.putString(key,value);//存数据
        editor.apply();
    }

    public void saveInt(String key,int value){
        SharedPreferences.Editor editor=sharedpreferences.edit();
        editor.putInt(key,value);//存数据
        editor.apply();
    }

    public void saveLong(String key,long value){
        SharedPreferences.Editor editor=sharedpreferences.edit();
        editor.putLong(key, value);//存数据
        editor.apply();
    }

    public void commit(){
        sharedpreferences.edit().commit();
    }

    public String getStringEncrypt(String key){
        return getStringEncrypt(key,"");
    }

    public int getIntEncrypt(String key){
        return getIntEncrypt(key,0);
    }

    public Long getLongEncrypt(String key){
        return getLongEncrypt(key,0);
    }

    public Boolean getBooleanFalseEncrypt(String key){
        // The name is encrypted too, so lookup relies on BrilezoUtilsDES.encrypt giving the same
        // text for the same key and ENCRYPT_KEY; changing ENCRYPT_KEY leaves earlier entries
        // unreachable.
        return sharedpreferences.getBoolean(BrilezoUtilsDES.encrypt(key, ENCRYPT_KEY), false);
    }

    /**
     * Same encrypted-key lookup as getBooleanFalseEncrypt, but a missing entry reads true.
     */
    public Boolean getBooleanTrueEncrypt(String key){
        return sharedpreferences.getBoolean(BrilezoUtilsDES.encrypt(key, ENCRYPT_KEY), true);
    }

    public String getStringEncrypt(String key,String defValue){
        // Reads with "" rather than defValue so a missing entry is caught before decrypting; in that
        // case defValue is returned as given.
        String result=sharedpreferences.getString(BrilezoUtilsDES.encrypt(key, ENCRYPT_KEY),"");
        // For example, with nothing stored the lookup gives "", so defValue comes back without
        // being passed to decrypt.
        if(result.isEmpty())
            result=defValue;
        else
            result= BrilezoUtilsDES.decrypt(result,ENCRYPT_KEY);
        return result;
    }

    /**
     * Int and long entries keep their values in plain form; only the key name is encrypted.
     */
    public int getIntEncrypt(String key,int defValue){
        return sharedpreferences.getInt(BrilezoUtilsDES.encrypt(key, ENCRYPT_KEY),defValue);
    }

    public Long getLongEncrypt(String key,long defValue){
        return sharedpreferences.getLong(BrilezoUtilsDES.encrypt(key, ENCRYPT_KEY), defValue);
    }

    public void saveBooleanEncrypt(String key,boolean value){
        SharedPreferences.Editor editor=sharedpreferences.edit();
        editor.putBoolean(BrilezoUtilsDES.encrypt(key, ENCRYPT_KEY), value);//存数据
        editor.apply();
    }

    /**
     * Both name and value are encrypted here, which is the form getStringEncrypt expects; a string
     * saved with saveString cannot be read back through getStringEncrypt, because the stored key
     * names differ.
     */
    public void saveStringEncrypt(String key,String value){
        SharedPreferences.Editor editor=sharedpreferences.edit();

        editor.putString(BrilezoUtilsDES.encrypt(key, ENCRYPT_KEY), BrilezoUtilsDES.encrypt(value, ENCRYPT_KEY));//存数据
        editor.apply();
    }

    public void saveIntEncrypt(String key,int value){
        SharedPreferences.Editor editor=sharedpreferences.edit();
        editor.putInt(BrilezoUtilsDES.encrypt(key, ENCRYPT_KEY), value);//存数据
        editor.apply();
    }

    public void saveLongEncrypt(String key,long value){
        SharedPreferences.Editor editor=sharedpreferences.edit();
        editor.putLong(BrilezoUtilsDES.encrypt(key, ENCRYPT_KEY), value);//存数据
        editor.apply();
    }
}
