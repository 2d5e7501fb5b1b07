/*
 * Maps objects of one class to rows of one SQLite table, using BrilezoClassReflection's getter and
 * setter maps keyed by column name. Writes go through createContentValues, which stores String,
 * Integer and Long getters directly and anything else as JSON text. Reads go through
 * getDataFromCursor, whose getTrueData reverses that choice. The writer and reader connections are
 * taken from the BrilezoDatabaseManager singleton at construction. The query helpers turn cursors
 * into lists, or into maps keyed by a column, and close each cursor they consume. An optional
 * observable is told of adds and updates.
 */
package info.brilezo.anframe.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;

import info.brilezo.frame.observer.BrilezoDataObservable;
import info.brilezo.frame.reflection.BrilezoClassParser;
import info.brilezo.frame.reflection.BrilezoClassReflection;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BrilezoTable<E> {

    protected String tableName;
    protected SQLiteDatabase writer;
    protected SQLiteDatabase reader;
    private BrilezoClassReflection dataReflection;
    /**
     * Null unless setTableObservable is called. update and addData notify it; deletes do not.
     */
    private BrilezoDataObservable<E> tableObservable;


    public BrilezoTable(BrilezoClassReflection dataReflection, String tableName) {
        this.tableName = "";
        this.writer = null;
        this.reader = null;
        this.tableObservable = null;
        // The connections are captured once, here. If no manager is open they stay null, and after
        // resetDatabase they must be refreshed with setWriter and setReader.
        this.writer = BrilezoDatabaseManager.getWriterInstance();
        this.reader = BrilezoDatabaseManager.getReaderInstance();
        this.dataReflection = dataReflection;
        this.tableName = tableName;
    }

    public BrilezoTable(BrilezoClassReflection dataReflection) {
        // Uses the reflection's name as the table name.
        this(dataReflection, dataReflection.getName());
    }

    /**
     * 更新指定表
     */
    public int update(E data, String whereClause, String[] params) {
        // Returns the number of rows changed. The observer is notified with data even when that
        // number is 0.
        int result = this.writer.update(this.tableName, this.createContentValues(data), whereClause, params);
        if(tableObservable != null) tableObservable.dataUpdated(data);
        return result;
    }

    public E getFirstData(ArrayList<E> dataList) {
        // Returns null for an empty list.
        return dataList.size() > 0 ? dataList.get(0) : null;
    }

    public E getLastData(ArrayList<E> dataList) {
        return dataList.size() > 0 ? dataList.get(dataList.size() - 1) : null;
    }

    private Object getTrueData(Cursor cursor, int columnIndex, Method getMethod) {
        Class<?> type = getMethod.getReturnType();
        // This must mirror createContentValues. A NULL column reads as null; String, Integer and
        // Long columns are read directly, and any other type is parsed from JSON text. For List
        // getters the generic return type is used so the element type is kept.
        return cursor.isNull(columnIndex) ? null : type == String.class ? cursor.getString(columnIndex) :
                type == Integer.class ? Integer.valueOf(cursor.getInt(columnIndex)) :
                        type == Long.class ? Long.valueOf(cursor.getLong(columnIndex)) :
                                !List.class.isAssignableFrom(type) ? JSON.parseObject(cursor.getString(columnIndex), type) : JSON.parseObject(cursor.getString(columnIndex), getMethod.getGenericReturnType());
    }

    private final E getDataFromCursor(Cursor cursor) {
        // If the instance cannot be created, the method returns null and no column is read.
        E data = BrilezoClassParser.createInstance(dataReflection.getClazz());
        if(data != null) {
            int length = cursor.getColumnCount();
            for(int i = 0; i < length; i ++) {
                // Every cursor column is looked up by name in both maps. A query with a null
                // projection therefore needs a getter and a setter registered for every column of
                // the table.
                String columnName = cursor.getColumnName(i);
                Method getMethod = dataReflection.getGetMethodMap().get(columnName);
                Method setMethod = dataReflection.getSetMethodMap().get(columnName);
                // The getter is used only for its return type, which decides how getTrueData
                // decodes the column.
                BrilezoClassParser.invoke(setMethod, data, this.getTrueData(cursor, i, getMethod));
            }
        }
        return data;
    }

    public final ContentValues createContentValues(E data, String[] fieldNameArr) {
        ContentValues contentValues = new ContentValues();
        String[] names = fieldNameArr;
        int count = fieldNameArr.length;

        for(int index = 0; index < count; ++index) {
            String columnName = names[index];
            Method method = dataReflection.getGetMethodMap().get(columnName);
            // Types are compared exactly, so only the boxed classes match. A primitive int getter
            // has return type int.class and takes the JSON branch, so 5 is stored as the text "5".
            Class<?> type = method.getReturnType();
            Object value = BrilezoClassParser.invoke(method, data);
            // A null from a String, Integer or Long getter is put as null and becomes SQL NULL,
            // which getTrueData reads back as null.
            if(type == String.class) {
                contentValues.put(columnName, (String)value);
            } else if(type == Integer.class) {
                contentValues.put(columnName, (Integer)value);
            } else if(type == Long.class) {
                contentValues.put(columnName, (Long)value);
            } else {
                contentValues.put(columnName, JSON.toJSONString(value));
            }
        }

        return contentValues;
    }

    public final ContentValues createContentValues(E data) {
        // Writes every field the reflection names; the other overload writes only the listed
        // columns.
        return this.createContentValues(data, dataReflection.getFieldNameArr());
    }

    public ArrayList<E> getDataListFromCursor(Cursor cursor) {
        ArrayList<E> datas = new ArrayList<>();

        // Reads from the cursor's current position onward, and an empty cursor yields an empty
        // list. The cursor is closed afterwards, so callers must not use it again.
        while(cursor.moveToNext()) {
            E data = this.getDataFromCursor(cursor);
            datas.add(data);
        }

        cursor.close();
        return datas;
    }

    public HashMap<Long, E> getHashMapLongKeyFromCursor(Cursor cursor, String key) {
        HashMap datas = new HashMap();

        while(cursor.moveToNext()) {
            E data = this.getDataFromCursor(cursor);
                // The key column must be among the selected columns. When two rows share a key,
                // the later row replaces the earlier one.
                datas.put(Long.valueOf(cursor.getLong(cursor.getColumnIndex(key))), data);
        }

        cursor.close();
        return datas;
    }

    public HashMap<String, E> getHashMapStringKeyFromCursor(Cursor cursor, String key) {
        HashMap datas = new HashMap();

        while(cursor.moveToNext()) {
            E data = this.getDataFromCursor(cursor);
            // String-keyed form of the map above. Duplicate keys keep the last row read.
            datas.put(cursor.getString(cursor.getColumnIndex(key)), data);
        }

        cursor.close();
        return datas;
    }

    public HashMap<Long, ArrayList<E>> getHashMapListLongKeyFromCursor(Cursor cursor, String key) {
       HashMap dataMaps = new HashMap();

        while(cursor.moveToNext()) {
            E data = this.getDataFromCursor(cursor);

                Long realKey = Long.valueOf(cursor.getLong(cursor.getColumnIndex(key)));
                // Groups rows by key, and each list keeps cursor order. With sort "_id", for
                // example, every list is in _id order.
                if(dataMaps.containsKey(realKey)) {
                    ((ArrayList)dataMaps.get(realKey)).add(data);
                } else {
                    ArrayList datas = new ArrayList();
                    datas.add(data);
                    dataMaps.put(realKey, datas);
                }
        }

        cursor.close();
        return dataMaps;
    }

   public HashMap<String, ArrayList<E>> getHashMapListStringKeyFromCursor(Cursor cursor, String key) {
        HashMap dataMaps = new HashMap();

        while(cursor.moveToNext()) {
            E data = this.getDataFromCursor(cursor);

                // String-keyed form of the grouping above, with the same ordering within each
                // list.
                String realKey = cursor.getString(cursor.getColumnIndex(key));
                if(dataMaps.containsKey(realKey)) {
                    ((ArrayList)dataMaps.get(realKey)).add(data);
                } else {
                    ArrayList datas = new ArrayList();
                    datas.add(data);
                    dataMaps.put(realKey, datas);
                }
        }

        cursor.close();
        return dataMaps;
    }


    public ArrayList<E> findDataListByKey(String key, String value, String sort) {
        // The key name is concatenated into the selection, while the value is bound as the ?
        // argument.
        return this.getDataListFromCursor(this.reader.query(this.tableName, null, key + " = ?", new String[]{value}, null, null, sort));
    }

    public ArrayList<E> findDataListByKey(String key, String value) {
        // Sorts by _id by default, so the table must have that column.
        return this.findDataListByKey(key, value, "_id");
    }

    public E findDataByKey(String key, String value) {
        // Fetches the whole matching list and keeps its first element, or null when nothing
        // matches.
        return this.getFirstData(this.findDataListByKey(key, value));
    }

    public ArrayList<E> findDataListByKey(String[] keys, String[] values, String sort) {
        StringBuilder keyBuilder = new StringBuilder();
        String[] keyArr = keys;
        int count = keys.length;

        int index;
        String s;
        for(index = 0; index < count; ++index) {
            s = keyArr[index];
            // For keys {a, b} this builds "a=? and b=? and ". values must supply one entry per
            // key, in the same order.
            keyBuilder.append(s).append("=? and ");
        }

        // 去掉末尾多余的 "and "
        if(keyBuilder.length() > 0) {
            // Deleting the last 5 characters removes " and " and leaves "a=? and b=?". With no
            // keys, the selection is the empty string.
            keyBuilder.delete(keyBuilder.length() - 5, keyBuilder.length());
        }

        return this.getDataListFromCursor(this.reader.query(this.tableName, null, keyBuilder.toString(), values, null, null, sort));
    }

    public ArrayList<E> findDataListLikeKey(String[] keys, String[] values, String sort) {
        StringBuilder keyBuilder = new StringBuilder();
        String[] keyArr = keys;
        int count = keys.length;

        int index;
        String s;
        for(index = 0; index < count; ++index) {
            s = keyArr[index];
            // LIKE compares against the whole value unless the caller puts % or _ wildcards into
            // values.
            keyBuilder.append(s).append(" like ? and ");
        }

        // 去掉末尾多余的 " and "
        if(keyBuilder.length() > 0) {
            // " like ? and " also ends in the five characters " and ", so {name} gives "name like
            // ?".
            keyBuilder.delete(keyBuilder.length() - 5, keyBuilder.length());
        }

        return this.getDataListFromCursor(this.reader.query(this.tableName, null, keyBuilder.toString(), values, null, null, sort));
    }

    public ArrayList<E> findDataListByKey(String[] keys, String[] values) {
        return this.findDataListByKey(keys, values, "_id");
    }

    public ArrayList<E> findDataListLikeKey(String[] keys, String[] values) {
        return this.findDataListLikeKey(keys, values, "_id");
    }

    public E findDataByKey(String[] keys, String[] values) {
        return this.getFirstData(this.findDataListByKey(keys, values));
    }

    /**
     * 获取数据库表中一共有多少条数据
     * @return count
     */
    public int getDatabaseCount() {
        int count = 0;
        // count(*) returns a single row, so the _id ordering does not change the result. An empty
        // result leaves count at 0.
        Cursor cursor = this.reader.query(this.tableName, new String[]{"count(*)"}, null, null, null, null, "_id");
        if(cursor.moveToNext()) {
            count = cursor.getInt(0);
        }

        cursor.close();
        return count;
    }

    public void addData(E data) {
        // The empty string is passed as nullColumnHack, and the row id that insert returns is
        // discarded. The observer is told after each insert.
        this.writer.insert(this.tableName, "", this.createContentValues(data));
        if(tableObservable != null) tableObservable.dataAdded(data);
    }

    public void addDataList(List<E> dataList) {
        for(E data : dataList) {
            // Each element is a separate insert with its own notification; this method opens no
            // transaction.
            addData(data);
        }
    }

    public void addDataListLarge(List<E> dataList) {

        // All inserts commit together. If one throws, setTransactionSuccessful is skipped and
        // endTransaction rolls them all back. Observers, however, have already been notified for
        // the rows inserted before the failure.
        this.writer.beginTransaction();
        try {
            this.addDataList(dataList);
            this.writer.setTransactionSuccessful();
        } finally {
            this.writer.endTransaction();
        }
    }

    public void setWriter() {
        this.writer = BrilezoDatabaseManager.getWriterInstance();
    }

    public void setReader() {
        this.reader = BrilezoDatabaseManager.getReaderInstance();
    }

    public void deleteTableData(String whereClause, String[] params) {
        // Deletes are not reported to the observable.
        this.writer.delete(this.tableName, whereClause, params);
    }

    public void clearTableData() {
        // An empty where clause makes SQLiteDatabase.delete remove every row of the table.
        this.deleteTableData("", null);
    }

    public ArrayList<E> getAllDataList() {
        return this.getAllDataList("_id");
    }

    public ArrayList<E> getAllDataList(String sort) {
        Cursor cursor = this.reader.query(this.tableName, null, null, null, null, null, sort);
        return this.getDataListFromCursor(cursor);
    }

    public HashMap<String, E> getAllHashDataStringKey(String sort, String key) {
        Cursor cursor = this.reader.query(this.tableName, null, null, null, null, null, sort);
        return this.getHashMapStringKeyFromCursor(cursor, key);
    }

    public HashMap<String, ArrayList<E>> getAllHashDataListStringKey(String sort, String key) {
        Cursor cursor = this.reader.query(this.tableName, null, null, null, null, null, sort);
        return this.getHashMapListStringKeyFromCursor(cursor, key);
    }

    public HashMap<Long, E> getAllHashDataLongKey(String sort, String key) {
        // A null selection and null arguments make this return every row.
        return this.getAllHashDataLongKey(sort, key, null, null);
    }

    public HashMap<Long, E> getAllHashDataLongKey(String sort, String key, String findKey, String[] findValues) {
        // findKey is a full selection clause such as "type = ?", and findValues are bound to its
        // placeholders in order.
        Cursor cursor = this.reader.query(this.tableName, null, findKey, findValues, null, null, sort);
        return this.getHashMapLongKeyFromCursor(cursor, key);
    }

    public HashMap<Long, ArrayList<E>> getAllHashDataListLongKey(String sort, String key) {
        Cursor cursor = this.reader.query(this.tableName, null, null, null, null, null, sort);
        return this.getHashMapListLongKeyFromCursor(cursor, key);
    }

    public E findDataById(String id) {
        return this.findDataByKey("_id", id);
    }

    public ArrayList<E> findDataListById(String id, String sort) {
        return this.findDataListByKey("_id", id, sort);
    }

    public E getLastData() {
        // The orderBy string is appended to the SQL, so "limit 0,1" after it keeps only the row
        // with the highest _id. An empty table gives null.
        Cursor cursor = this.reader.query(this.tableName, null, null, null, null, null, "_id desc limit 0,1");
        E data = null;
        if(cursor.moveToNext()) {
            data = this.getDataFromCursor(cursor);
        }

        cursor.close();
        return data;
    }

    public E getFirstData() {
        // Ascending _id with "limit 0,1" returns the row with the lowest _id, or null for an empty
        // table.
        Cursor cursor = this.reader.query(this.tableName, null, null, null, null, null, "_id limit 0,1");
        E data = null;
        if(cursor.moveToNext()) {
            data = this.getDataFromCursor(cursor);
        }

        cursor.close();
        return data;
    }

    public BrilezoClassReflection getDataReflection() {
        return dataReflection;
    }

    public BrilezoDataObservable<E> getTableObservable() {
        return tableObservable;
    }

    public void setTableObservable(BrilezoDataObservable<E> tableObservable) {
        this.tableObservable = tableObservable;
    }

    /**
     * 自定义cursor数据
     */
    public class CursorData {
        /**
         * Reads columns by name at the cursor's current row; the wrapper never moves or closes the
         * cursor.
         */
        private Cursor cursor;
        public CursorData(Cursor cursor) {
            this.cursor = cursor;
        }
        public String getCursorString(String key) {
            return this.cursor.getString(cursor.getColumnIndex(key));
        }
        public int getCursorInt(String key) {
            return this.cursor.getInt(cursor.getColumnIndex(key));
        }
        public long getCursorLong(String key) {
            return this.cursor.getLong(cursor.getColumnIndex(key));
        }
    }
}
