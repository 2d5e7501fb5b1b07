/*
 * Draws the queue board from state kept on the application. refresh shows the status line only
 * while the link is down, clears the container, then builds one column per queue table in
 * ascending key order, each with a list of the orders filed under that table's code prefix.
 * initData draws once, handler message REFRESH redraws, and CALL stores the called order on the
 * application, redraws, then asks the application to call its number. The activity reference set
 * in onViewCreated is used by both paths.
 */
package info.brilezo.tvcall;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import info.brilezo.anframe.app.BrilezoBaseFragment;
import info.brilezo.anframe.data.BrilezoBaseData;
import info.brilezo.anframe.inject.BrilezoBindHandler;
import info.brilezo.anframe.inject.BrilezoBindView;
import info.brilezo.anframe.inject.BrilezoInjectLayout;
import info.brilezo.tvcall.model.QueueOrderData;
import info.brilezo.tvcall.model.QueueTableData;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * The queue board: one column per queue table with its waiting numbers, and the state of the link
 * to the cashier. Message 1 redraws it, message 3 calls a number.
 */
@BrilezoInjectLayout(R.layout.fragment_main)
public class MainFragment extends BrilezoBaseFragment<BrilezoBaseData> {
    public final static String TAG = "fragment_main";
    /**
     * Message codes matched by the BrilezoBindHandler annotations below: a message with what 1
     * runs refresh, 3 runs call.
     */
    public static final int REFRESH = 1;
    public static final int CALL = 3;

    @BrilezoBindView(R.id.tv_status)
    public TextView tvStatus;
    @BrilezoBindView(R.id.ll_tables)
    public LinearLayout llTables;
    /**
     * Set in onViewCreated. refresh and call use it without a null check, so neither may run
     * before then.
     */
    MainActivity mainActivity;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast throws ClassCastException if this fragment is placed in any activity other than
        // MainActivity.
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public void initData() {
        refresh();
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @BrilezoBindHandler(REFRESH)
    public void refresh() {
        // Until the container view is bound, refresh returns without drawing, so an early REFRESH
        // message does nothing.
        if (llTables == null) {
            return;
        }
        MainApplication application = mainActivity.getMainApplication();
        // The status text is visible only while the application reports no connection.
        tvStatus.setVisibility(application.isConnectedStatus() ? View.GONE : View.VISIBLE);
        // Columns are rebuilt from scratch on every refresh, so old ones must go first or they
        // would pile up.
        llTables.removeAllViews();
        // Copies, so the adapters never see the maps change under them on the sync thread.
        TreeMap<Long, QueueTableData> tables = new TreeMap<>(application.getLongQueueTableDataHashMap());
        LayoutInflater inflater = LayoutInflater.from(mainActivity);
        for (QueueTableData table : tables.values()) {
            // attachToRoot is false so the column gets its layout params from llTables but is
            // added only once, by addView below.
            View column = inflater.inflate(R.layout.item_queue_table, llTables, false);
            ((TextView) column.findViewById(R.id.tv_table_type)).setText(table.getTableType());
            RecyclerView rvOrders = column.findViewById(R.id.rv_orders);
            // Each column's RecyclerView needs its own layout manager, since one cannot be shared
            // between views.
            rvOrders.setLayoutManager(new LinearLayoutManager(mainActivity));
            QueueOrderAdapter adapter = new QueueOrderAdapter(mainActivity);
            // Orders are looked up by the table's code prefix. A table with no entry gets null,
            // which setData turns into an empty list.
            ArrayList<QueueOrderData> orders = application.getPreArrayListHashMap().get(table.getCodePrefix());
            adapter.setData(orders == null ? null : new ArrayList<>(orders));
            rvOrders.setAdapter(adapter);
            llTables.addView(column);
        }
    }

    @BrilezoBindHandler(CALL)
    public void call(Bundle data) {
        // The bundle must carry the order as JSON text under the key "queueOrder".
        QueueOrderData order = JSON.parseObject(data.getString("queueOrder"), QueueOrderData.class);
        MainApplication application = mainActivity.getMainApplication();
        application.setCallQueueOrderData(order);
        refresh();
        // The number is the prefix followed by the code, so prefix "A" and code "12" give "A12".
        application.callNumber(order.getCodePrefix() + order.getCode());
    }
}
