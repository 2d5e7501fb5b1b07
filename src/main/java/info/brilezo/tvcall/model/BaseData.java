/*
 * Common base for stored records: a numeric id, delete and upload flags held as 1/0 ints, and
 * create and update timestamps kept as text. Timestamps start at DEFAULT_TIME and can be set to a
 * given string or stamped with the current time in the same layout.
 */
package info.brilezo.tvcall.model;

import info.brilezo.frame.utils.BrilezoUtilsDateTime;

public class BaseData {

    /**
     * Flags in the model classes are ints compared against TRUE and FALSE rather than booleans;
     * these two are not final, so the values could be reassigned at run time.
     */
    public static int TRUE = 1;

    public static int FALSE = 0;

    public static final String DEFAULT_DECIMAL_ZERO = "0.00";

    public static final String DEFAULT_DECIMAL_ONE = "1.00";

    public static final String DEFAULT_STRING_ONE = "01";

    public static final String DEFAULT_STRING = "";

    /**
     * Written in the same yyyy-MM-dd HH:mm:ss layout as the stamps made below, so defaulted and
     * stamped times have the same text format.
     */
    public static final String DEFAULT_TIME = "2010-01-01 08:00:00";

    /**
     * Public, so it can be read or written directly as well as through get_id and set_id.
     */
    public long _id;

    private int isDelete = FALSE;

    private int isUpload = FALSE;

    private String createTime = DEFAULT_TIME;

    private String updateTime = DEFAULT_TIME;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Stamps the current date-time as text with the pattern yyyy-MM-dd HH:mm:ss, replacing the
     * DEFAULT_TIME placeholder.
     */
    public void setCreateTime() {
        this.createTime = BrilezoUtilsDateTime.getCurrentDate("yyyy-MM-dd HH:mm:ss");
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Same stamping as setCreateTime() but for the update time, so the two can be refreshed
     * separately.
     */
    public void setUpdateTime() {
        this.updateTime = BrilezoUtilsDateTime.getCurrentDate("yyyy-MM-dd HH:mm:ss");
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }
}
