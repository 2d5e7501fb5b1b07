/*
 * Handles socket messages from the queue server and keeps the application's two shared maps in
 * step with it. A message with action 1008 starts a chain: it requests the queue tables, the table
 * reply rebuilds the id-to-table map and requests the queue orders, and the order reply rebuilds
 * the prefix-to-orders map and marks the app connected. Sync messages then merge single changes
 * into those maps and ask MainFragment to refresh, while call messages are passed on to
 * MainFragment as they are. Map work goes through BrilezoThreadManager's executeSingle rather than
 * being done inline in the handler.
 */
package info.brilezo.tvcall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import info.brilezo.anframe.manager.BrilezoActivityManagers;
import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.socket.client.BrilezoClientWorker;
import info.brilezo.socket.core.BrilezoSocketData;
import info.brilezo.socket.read.BrilezoReadInject;
import info.brilezo.socket.read.BrilezoReadLogic;
import info.brilezo.tvcall.model.ActionGetQueueOrder;
import info.brilezo.tvcall.model.BaseData;
import info.brilezo.tvcall.model.BaseSyncData;
import info.brilezo.tvcall.model.QueueOrderData;
import info.brilezo.tvcall.model.QueueTableData;
import info.brilezo.tvcall.utils.CommonUtil;
import info.brilezo.tvcall.utils.LogUtil;
import info.brilezo.tvcall.utils.ToastOrDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClientMessageReader4Android extends BrilezoReadInject<BrilezoClientWorker> {
    /**
     * Owner of the shared maps and the connection flags that every handler reads and writes.
     */
    private MainApplication application;

    public ClientMessageReader4Android(MainApplication application) {
        this.application = application;
    }

    @Override
    public void doWithString(BrilezoClientWorker source, String sourceData) {
        super.doWithString(source, sourceData);
    }

    @Override
    protected void doWithActionException(BrilezoClientWorker source, BrilezoSocketData<String> sourceData, Exception e) {
        // Only the exception message is logged; no dialog or exit follows, unlike a core
        // exception.
        LogUtil.log(e.getMessage());
    }

    @Override
    protected void doWithJsonException(BrilezoClientWorker source, String sourceData) {
        LogUtil.log("exception" + sourceData);
    }

    @Override
    protected void doWithCoreException(BrilezoClientWorker source, BrilezoSocketData<String> sourceData, Exception e) {
        // The exception is serialized to JSON so the same text can be logged and handed to
        // CommonUtil.controlException.
        String exception = JSONObject.toJSONString(e);
        LogUtil.log("core exception" + exception);
        CommonUtil.controlException(application, exception, null);
        // The builder and its title use this captured activity, and runOnUiThread moves the dialog
        // building onto the UI thread, since views may only be touched there.
        Activity activity = BrilezoActivityManagers.getCurrentManager().getActivity();
        BrilezoActivityManagers.getCurrentManager().getActivity().runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getResources().getString(R.string.tips));
            builder.setMessage("发生异常了，请重新打开程序！");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming closes the whole app through MainApplication.exit, so the user
                    // has to open it again.
                    application.exit();
                }
            });
            builder.show();
        });
    }

    /**
     * First step of the chain: it answers action 1008 with a bare request for the queue tables,
     * carrying no data.
     */
    @BrilezoReadLogic(1008)
    public void login(BrilezoClientWorker worker, BrilezoSocketData<String> sourceData) {
        LogUtil.log("send ACTION_GET_QUEUE_TABLE！");
        worker.writeJsonData(new BrilezoSocketData<String>().setAction(SocketAction4Android.ACTION_GET_QUEUE_TABLE));
    }

    @BrilezoReadLogic(SocketAction4Android.ACTION_GET_QUEUE_TABLE)
    public void getQueueTable(BrilezoClientWorker worker, BrilezoSocketData<String> sourceData) {
        LogUtil.log("ACTION_GET_QUEUE_TABLE" + sourceData.getData());
        List<QueueTableData> queueTableDatas = JSON.parseArray(sourceData.getData(), QueueTableData.class);
        BrilezoThreadManager.getInstance().executeSingle(() -> {
            HashMap<Long, QueueTableData> longQueueTableDataHashMap = application.getLongQueueTableDataHashMap();
            // This is a full replace: clearing first drops tables missing from this reply, a null
            // or empty list leaves the map empty, and with duplicate ids the later entry wins.
            longQueueTableDataHashMap.clear();
            if (queueTableDatas != null && queueTableDatas.size() > 0) {
                for (QueueTableData queueTableData : queueTableDatas) {
                    longQueueTableDataHashMap.put(queueTableData.get_id(), queueTableData);
                }
            }
        });
        // The order request is written as soon as the map work has been handed off, without
        // waiting for that work to finish.
        ActionGetQueueOrder actionGetQueueOrder = new ActionGetQueueOrder();
        worker.writeJsonData(new BrilezoSocketData().setAction(SocketAction4Android.ACTION_GET_QUEUE_ORDER).setData(actionGetQueueOrder));
    }

    @BrilezoReadLogic(SocketAction4Android.ACTION_GET_QUEUE_ORDER)
    public void getQueueOrder(BrilezoClientWorker worker, BrilezoSocketData<String> sourceData) {
        LogUtil.log("ACTION_GET_QUEUE_ORDER" + sourceData.getData());
        ActionGetQueueOrder actionGetQueueOrder = JSON.parseObject(sourceData.getData(), ActionGetQueueOrder.class);
        BrilezoThreadManager.getInstance().executeSingle(() -> {
            ArrayList<QueueOrderData> queueOrderDataArrayList = actionGetQueueOrder.getQueueOrderDataArrayList();
            HashMap<String, ArrayList<QueueOrderData>> preArrayListHashMap = application.getPreArrayListHashMap();
            // The map is rebuilt from scratch, keeping only orders with status 1, grouped by code
            // prefix in arrival order; for example, A1, B1 and A2, all with status 1, give A
            // mapped to [A1, A2] and B mapped to [B1].
            preArrayListHashMap.clear();
            if (queueOrderDataArrayList != null && queueOrderDataArrayList.size() > 0) {
                for (QueueOrderData queueOrderData : queueOrderDataArrayList) {
                    if (queueOrderData.getStatus() == 1) {
                        String codePrefix = queueOrderData.getCodePrefix();
                        if (preArrayListHashMap.containsKey(codePrefix)) {
                            ArrayList<QueueOrderData> queueOrderDatas = preArrayListHashMap.get(codePrefix);
                            queueOrderDatas.add(queueOrderData);
                        } else {
                            ArrayList<QueueOrderData> queueOrderDatas = new ArrayList<>();
                            queueOrderDatas.add(queueOrderData);
                            preArrayListHashMap.put(codePrefix, queueOrderDatas);
                        }
                    }
                }
            }
        });
        LogUtil.log("登录成功！");
        // Connected is set on every full login, including reconnects; hadConnected tells a first
        // login apart from a later one.
        application.setConnectedStatus(true);
        // After an earlier successful login, only a refresh of MainFragment is asked for; the
        // first login instead waits a second, records hadConnected, sends GO_MAIN and closes the
        // loading dialog.
        if (application.isHadConnected()) {
            BrilezoActivityManagers.getCurrentManager().sendContextMessage(MainFragment.REFRESH, MainFragment.TAG);
        } else {
            try {
                // This pause blocks the thread running the handler for one second before GO_MAIN
                // is sent.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            application.setHadConnected(true);
            BrilezoActivityManagers.getCurrentManager().sendContextMessage(MainActivity.GO_MAIN);
            ToastOrDialogUtil.controlLoadingDialog("", "", false);
        }
    }

    /**
     * Merges incremental order changes into the prefix map; a null or empty list changes nothing
     * and sends no refresh.
     */
    @BrilezoReadLogic(SocketAction4Android.ACTION_SYNC_QUEUE_ORDER_DATA)
    public void syncQueueOrder(BrilezoClientWorker worker, BrilezoSocketData<String> sourceData) {
        LogUtil.log("ACTION_SYNC_QUEUE_ORDER_DATA" + sourceData.getData());
        BaseSyncData<QueueOrderData> baseSyncData = JSON.parseObject(sourceData.getData(), new TypeReference<BaseSyncData<QueueOrderData>>() {
        });
        ArrayList<QueueOrderData> dataArrayList = baseSyncData.getDataArrayList();
        if (dataArrayList != null && dataArrayList.size() > 0) {
            BrilezoThreadManager.getInstance().executeSingle(() -> {
                HashMap<String, ArrayList<QueueOrderData>> preArrayListHashMap = application.getPreArrayListHashMap();
                for (QueueOrderData queueOrderData : dataArrayList) {
                    String codePrefix = queueOrderData.getCodePrefix();
                    if (preArrayListHashMap.containsKey(codePrefix)) {
                        ArrayList<QueueOrderData> queueOrderDatas = preArrayListHashMap.get(codePrefix);
                        ArrayList<QueueOrderData> deleteList = new ArrayList<>();
                        ArrayList<QueueOrderData> addList = new ArrayList<>();
                        // Only the first stored order with the same _id is removed, because the
                        // loop breaks on it.
                        for (QueueOrderData storedOrder : queueOrderDatas) {
                            if (queueOrderData.get_id() == storedOrder.get_id()) {
                                deleteList.add(storedOrder);
                                break;
                            }
                        }
                        // A live order (not deleted, status 1) is added back at the end, so an
                        // update moves it to the tail: stored [X, Y] plus an update to X gives [Y,
                        // X'], and if X now has status 2 the result is [Y]. A prefix whose list
                        // empties stays in the map with an empty list.
                        if (queueOrderData.getIsDelete() == BaseData.FALSE && queueOrderData.getStatus() == 1) {
                            addList.add(queueOrderData);
                        }
                        queueOrderDatas.removeAll(deleteList);
                        queueOrderDatas.addAll(addList);
                    } else {
                        // For an unknown prefix, a list is created only when the order is live;
                        // deleted orders and orders with another status are ignored there.
                        if (queueOrderData.getIsDelete() == BaseData.FALSE && queueOrderData.getStatus() == 1) {
                            ArrayList<QueueOrderData> queueOrderDatas = new ArrayList<>();
                            queueOrderDatas.add(queueOrderData);
                            preArrayListHashMap.put(codePrefix, queueOrderDatas);
                        }
                    }
                }
                // Sent from inside the task, after every change in this message has been merged.
                BrilezoActivityManagers.getCurrentManager().sendContextMessage(MainFragment.REFRESH, MainFragment.TAG);
            });
        }
    }

    /**
     * Merges incremental table changes keyed by _id: a stored table is replaced by the incoming
     * one, or removed when the incoming one is marked deleted.
     */
    @BrilezoReadLogic(SocketAction4Android.ACTION_SYNC_QUEUE_TABLE)
    public void syncQueueTable(BrilezoClientWorker worker, BrilezoSocketData<String> sourceData) {
        LogUtil.log("ACTION_SYNC_QUEUE_TABLE" + sourceData.getData());
        BaseSyncData<QueueTableData> baseSyncData = JSON.parseObject(sourceData.getData(), new TypeReference<BaseSyncData<QueueTableData>>() {
        });
        ArrayList<QueueTableData> dataArrayList = baseSyncData.getDataArrayList();
        if (dataArrayList != null && dataArrayList.size() > 0) {
            BrilezoThreadManager.getInstance().executeSingle(() -> {
                HashMap<Long, QueueTableData> longQueueTableDataHashMap = application.getLongQueueTableDataHashMap();
                for (QueueTableData queueTableData : dataArrayList) {
                    long id = queueTableData.get_id();
                    if (longQueueTableDataHashMap.containsKey(id)) {
                        longQueueTableDataHashMap.remove(id);
                        if (queueTableData.getIsDelete() == BaseData.FALSE) {
                            longQueueTableDataHashMap.put(id, queueTableData);
                        }
                    } else {
                        // A deleted table whose id is unknown is ignored rather than stored.
                        if (queueTableData.getIsDelete() == BaseData.FALSE) {
                            longQueueTableDataHashMap.put(id, queueTableData);
                        }
                    }
                }
                BrilezoActivityManagers.getCurrentManager().sendContextMessage(MainFragment.REFRESH, MainFragment.TAG);
            });
        }
    }

    /**
     * The order JSON goes to MainFragment unparsed under the key queueOrder, and neither shared
     * map is touched.
     */
    @BrilezoReadLogic(SocketAction4Android.ACTION_TV_QUEUE_CALL)
    public void call(BrilezoClientWorker worker, BrilezoSocketData<String> sourceData) {
        LogUtil.log("ACTION_TV_QUEUE_CALL" + sourceData.getData());
        Bundle bundle = new Bundle();
        bundle.putString("queueOrder", sourceData.getData());
        BrilezoActivityManagers.getCurrentManager().sendContextMessage(MainFragment.CALL, bundle, MainFragment.TAG);
    }
}
