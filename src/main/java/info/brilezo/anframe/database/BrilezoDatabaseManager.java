/*
 * Keeps one process-wide SQLiteOpenHelper subclass instance in a static field and hands out its
 * writable and readable databases. openDatabase builds that instance by reflection on the
 * subclass's (Context, String, int) constructor. closeDB closes the databases and clears the
 * field, and resetDatabase chains the two using the saved context, name and version. Each instance
 * also holds a first-in, first-out queue of tasks: subclasses fill it with addDatabaseTask, and
 * callers drain it with hasNextTask and doTask.
 */
package info.brilezo.anframe.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import info.brilezo.anframe.interfaces.BrilezoBaseTask;
import info.brilezo.anframe.utils.BrilezoUtilsRawFile;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.Queue;

/*******************************************
 *
 * Database Manager管理类
 * 用于数据库任务及实例管理
 *
 *
 ********************************************/
public abstract class BrilezoDatabaseManager extends SQLiteOpenHelper{
    /**
     * Shared by all the static methods. It is null until openDatabase succeeds and again after
     * closeDB; while it is null, getWriterInstance and getReaderInstance return null.
     */
    protected static BrilezoDatabaseManager instance = null;
    private Context context;
    private String name;
    private int version;
    /**
     * Stays 0 unless onUpgrade runs, which SQLiteOpenHelper does only when an existing database
     * has a lower stored version than the one passed to the constructor.
     */
    private int oldVersion = 0;
    private Queue<BrilezoBaseTask> taskQueue;

    protected BrilezoDatabaseManager(Context context, String name, int version) {
        super(context, name, null, version);
        this.context = context;
        this.name = name;
        this.version = version;
        this.taskQueue = new LinkedList<>();
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only records the previous version and changes no schema, so callers can read it later
        // through getOldVersion.
        this.oldVersion = oldVersion;
    }

    public Context getContext() {
        return context;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public int getOldVersion() {
        return oldVersion;
    }

    /***********************************************************************************************
     *
     *
     * 读入指定文件为string并返回
     *
     *
     ************************************************************************************************/
    protected String getSqlString(String path) {
        // The path is passed unchanged to BrilezoUtilsRawFile together with the context this
        // manager was built with.
        return BrilezoUtilsRawFile.getStringFromPath(context, path);
    }

    /***********************************************************************************************
     *
     * 对数据表的操作任务
     *
     ***********************************************************************************************/
    protected void addDatabaseTask(BrilezoBaseTask databaseTask) {
        taskQueue.offer(databaseTask);
    }
    public Queue<BrilezoBaseTask> getTaskQueue() {
        return taskQueue;
    }

    // 执行一个数据库任务
    public void doTask() {
        // Removes the oldest queued task and runs it with a null argument. Call this only while
        // hasNextTask() is true, because poll() returns null on an empty queue.
        taskQueue.poll().doTask(null);
    }
    // 返回任务队列中是否还有任务
    public boolean hasNextTask() {
        return !taskQueue.isEmpty();
    }

    /***********************************************************************************************
     *
     *
     * 单例模式的DatabaseHelper操作
     *
     *
     ************************************************************************************************/
    @Nullable
    public static SQLiteDatabase getWriterInstance() {
        return instance != null? instance.getWritableDatabase() : null;
    }

    @Nullable
    public static SQLiteDatabase getReaderInstance() {
        return instance != null? instance.getReadableDatabase() : null;
    }

    public static BrilezoDatabaseManager getInstance() {
        return instance;
    }

    public static void closeDB() {
        if(instance != null) {
            // Closes the writable and readable databases, then the helper itself. Clearing the
            // field afterwards lets the next openDatabase build a new instance.
            instance.getWritableDatabase().close();
            instance.getReadableDatabase().close();
            instance.close();
            instance = null;
        }
    }

    public static <E extends BrilezoDatabaseManager> E openDatabase(Context context, String name, int version, Class<E> managerClazz) {

        if(instance == null) {
            E manager = null;
            try {
                // The subclass must declare a constructor taking exactly (Context, String, int);
                // getDeclaredConstructor finds it whatever its access modifier.
                Constructor<E> constructor = managerClazz.getDeclaredConstructor(new Class[]{Context.class, String.class, int.class});
                manager = constructor.newInstance(context, name, version);
            } catch (NoSuchMethodException e) {
                // Each reflection failure is only printed and leaves manager null, so the method
                // then returns whatever instance holds, which is null if nothing was open.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            // Assigns only while the field is still empty, so an instance that is already stored
            // is never replaced.
            if(manager != null && instance == null) {
                instance = manager;
            }
        }

        // If an instance already existed, the arguments are ignored and that instance is returned,
        // cast to E without checking its class.
        return (E) instance;
    }

    public static <E extends BrilezoDatabaseManager> E resetDatabase(Class<E> managerClazz) {
        // Reads the settings before closeDB, because closeDB sets instance to null. Instance must
        // be non-null on entry.
        Context context = instance.getContext();
        String name = instance.getName();
        int version = instance.getVersion();
        closeDB();
        return openDatabase(context, name, version, managerClazz);
    }
}
