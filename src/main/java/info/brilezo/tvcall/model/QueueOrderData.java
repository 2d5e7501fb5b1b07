/*
 * One entry in a waiting queue: its branch, table type, member, party size, status, source, queue
 * number with prefix, phone, and flags for WeChat and SMS notices. It extends BaseData, so it also
 * has an id, delete and upload flags and timestamps. It also keeps the Android View linked to the
 * entry, so the data object and its on-screen widget move together.
 */
package info.brilezo.tvcall.model;

import android.view.View;

// 队列数据
public class QueueOrderData extends BaseData {

    // 该数据对应的View
    private View view;

    // 所属分店ID
    private long subbranchId;

    // 所属餐桌类型
    private String tableType = "";

    // 会员ID
    private long memberId;

    // 就餐人数
    private int peopleCount = 0;

    // 排队等待组数
    private int waitCount;

    // 订单状态
    private int status = 1;

    // 来源类型
    private int fromType = 1;

    // 排队号码
    private int code = 1;

    // 是否已发送微信信息
    private int isSendWxMessage = BaseData.FALSE;

    // 是否已发送短信
    private int isSendSmsMessage = BaseData.FALSE;

    // 发送错误类型
    private int sendErrorType = 0;

    // 手机号
    private String phone = "";

    // 前缀符号
    private String codePrefix = "";

    /**
     * Returns the View last set for this entry, or null if none has been set.
     */
    public View getView() {
        return view;
    }

    /**
     * Stores the widget reference as given.
     */
    public void setView(View view) {
        this.view = view;
    }

    public long getSubbranchId() {
        return subbranchId;
    }

    public void setSubbranchId(long subbranchId) {
        this.subbranchId = subbranchId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public int getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    /**
     * Defaults to 1.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Defaults to 1.
     */
    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    /**
     * Defaults to 1, so a new entry reads as number 1 until a real number is set.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Holds BaseData.TRUE or BaseData.FALSE and starts FALSE; the SMS flag below works the same
     * way.
     */
    public int getIsSendWxMessage() {
        return isSendWxMessage;
    }

    public void setIsSendWxMessage(int isSendWxMessage) {
        this.isSendWxMessage = isSendWxMessage;
    }

    public int getIsSendSmsMessage() {
        return isSendSmsMessage;
    }

    public void setIsSendSmsMessage(int isSendSmsMessage) {
        this.isSendSmsMessage = isSendSmsMessage;
    }

    public int getSendErrorType() {
        return sendErrorType;
    }

    /**
     * Starts at 0.
     */
    public void setSendErrorType(int sendErrorType) {
        this.sendErrorType = sendErrorType;
    }

    /**
     * Starts as an empty string rather than null, matching the table type QueueTableData uses for
     * the same purpose.
     */
    public String getTableType() {
        return tableType;
    }

    public void setTableType(String tableType) {
        this.tableType = tableType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Starts as an empty string; QueueTableData keeps a field of the same name for the group.
     */
    public String getCodePrefix() {
        return codePrefix;
    }

    public void setCodePrefix(String codePrefix) {
        this.codePrefix = codePrefix;
    }
}
