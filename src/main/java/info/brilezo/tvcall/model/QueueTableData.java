/*
 * Describes one queue table group: its branch, table type, code prefix, remark and the list of
 * queue orders in it. It extends BaseData, so it also gets an id, delete and upload flags and
 * timestamps, and its text fields start as DEFAULT_STRING.
 */
package info.brilezo.tvcall.model;

import java.util.ArrayList;

// 队列餐桌数据
public class QueueTableData extends BaseData {

    // 所属商户
    private long subbranchId;

    // 餐桌类型
    private String tableType = DEFAULT_STRING;

    // 分组前缀
    private String codePrefix = DEFAULT_STRING;

    // 备注
    private String remark = DEFAULT_STRING;

    // 订单数据的集合
    private ArrayList<QueueOrderData> queueOrderDatas;

    public long getSubbranchId() {
        return subbranchId;
    }

    public void setSubbranchId(long subbranchId) {
        this.subbranchId = subbranchId;
    }

    public String getTableType() {
        return tableType;
    }

    public void setTableType(String tableType) {
        this.tableType = tableType;
    }

    public String getCodePrefix() {
        return codePrefix;
    }

    public void setCodePrefix(String codePrefix) {
        this.codePrefix = codePrefix;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns null until setQueueOrderDatas is called, since the field has no initial value,
     * unlike the list in ActionGetQueueOrder, so callers should check it before iterating.
     */
    public ArrayList<QueueOrderData> getQueueOrderDatas() {
        return queueOrderDatas;
    }

    /**
     * Keeps the list reference it is given, so later changes by the caller show up here.
     */
    public void setQueueOrderDatas(ArrayList<QueueOrderData> queueOrderDatas) {
        this.queueOrderDatas = queueOrderDatas;
    }
}
