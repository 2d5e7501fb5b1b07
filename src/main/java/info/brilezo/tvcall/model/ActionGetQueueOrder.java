/*
 * Holds the reply to a queue-order request: a message, a success flag, a table type and the list
 * of queue orders. Each setter returns this, so a reply can be built in one chained expression.
 */
package info.brilezo.tvcall.model;

import java.util.ArrayList;

public class ActionGetQueueOrder {

    private String message;

    private boolean isSuccess;

    /**
     * Starts as an empty list, so the getter never returns null unless a setter is passed null;
     * the getter returns the live list, so callers that change it change this object.
     */
    private ArrayList<QueueOrderData> queueOrderDataArrayList = new ArrayList<>();

    private String tableType;

    public String getMessage() {
        return message;
    }

    public ActionGetQueueOrder setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public ActionGetQueueOrder setSuccess(boolean success) {
        isSuccess = success;
        return this;
    }

    public ArrayList<QueueOrderData> getQueueOrderDataArrayList() {
        return queueOrderDataArrayList;
    }

    public ActionGetQueueOrder setQueueOrderDataArrayList(ArrayList<QueueOrderData> queueOrderDataArrayList) {
        this.queueOrderDataArrayList = queueOrderDataArrayList;
        return this;
    }

    public String getTableType() {
        return tableType;
    }

    public ActionGetQueueOrder setTableType(String tableType) {
        this.tableType = tableType;
        return this;
    }


}
