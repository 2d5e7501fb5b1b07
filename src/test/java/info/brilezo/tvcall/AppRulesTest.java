/*
 * Tests for the tvcall app's rules, built on AppTestBase: order and table sync from socket frames,
 * the queue adapter, and how crash text is split and reported. sync() turns short text rows into a
 * frame's JSON data, drainSinglePool() waits for the work the sync queued, and waiting() renders
 * the waiting lists as text in prefix order so one string can be compared per step.
 */
package info.brilezo.tvcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.socket.core.BrilezoSocketData;
import info.brilezo.tvcall.model.AppExceptionData;
import info.brilezo.tvcall.model.QueueOrderData;
import info.brilezo.tvcall.utils.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class AppRulesTest extends AppTestBase {

    /** A sync frame whose rows are given as "_id prefix code status isDelete" (or "_id type prefix isDelete"). */
    static BrilezoSocketData<String> sync(String... rows) {
        List<Object> list = new ArrayList<>();
        for (String row : rows) {
            String[] f = row.split(" ");
            list.add(JSON.parse(f.length == 5
                    ? String.format("{_id:%s,codePrefix:'%s',code:%s,status:%s,isDelete:%s}", (Object[]) f)
                    : String.format("{_id:%s,tableType:'%s',codePrefix:'%s',isDelete:%s}", (Object[]) f)));
        }
        return new BrilezoSocketData<String>().setData("{\"dataArrayList\":" + JSON.toJSONString(list) + "}");
    }

    /** Waits until the tasks queued on the single pool so far have run. */
    static void drainSinglePool() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The single pool runs its tasks in order, so this latch task completes only after every
        // task queued before it.
        BrilezoThreadManager.getInstance().executeSingle(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    String waiting() {
        StringBuilder text = new StringBuilder();
        // The TreeMap sorts the prefixes, so the text is stable, for example "A: 1 2;".
        new TreeMap<>(app().getPreArrayListHashMap()).forEach((prefix, orders) -> {
            text.append(prefix).append(':');
            orders.forEach(order -> text.append(' ').append(order.get_id()));
            text.append(';');
        });
        return text.toString();
    }

    @Test // A4
    public void orderSyncReplacesRowsByIdAndKeepsOnlyLiveWaitingOnes() throws Exception {
        start();
        ClientMessageReader4Android reader = new ClientMessageReader4Android(app());
        // Each step holds the expected text first and then the rows to sync. In the first step,
        // rows 1 and 2 are live waiting rows under A; row 3 has another status and row 4 is
        // deleted, so B and C get no list.
        String[][] steps = {
                // unseen prefixes: a list only for a live waiting row
                {"A: 1 2;", "1 A 1 1 0", "2 A 2 1 0", "3 B 1 2 0", "4 C 1 1 1"},
                {"A: 2 1;", "1 A 1 1 0"}, // an updated row moves to the end
                {"A: 1 5;", "2 A 2 2 0", "5 A 5 1 0"}, // another status drops it
                {"A: 5;", "1 A 1 1 1"}, // deleted
                {"A: 5;"}, // an empty sync changes nothing
        };
        for (String[] step : steps) {
            reader.syncQueueOrder(null, sync(java.util.Arrays.copyOfRange(step, 1, step.length)));
            // The sync finishes on the single pool, so it is drained before reading.
            drainSinglePool();
            assertEquals(step[0], waiting());
        }
    }

    @Test // A4
    public void tableSyncReplacesOrRemovesById() throws Exception {
        start();
        ClientMessageReader4Android reader = new ClientMessageReader4Android(app());
        // Final state: row 1 is replaced with its new table type, row 2 comes in deleted and never
        // appears, and row 3 is added and then removed, leaving only id 1.
        reader.syncQueueTable(null, sync("1 小桌 A 0", "2 中桌 B 1"));
        reader.syncQueueTable(null, sync("1 雅座 A 0", "3 大桌 C 0"));
        reader.syncQueueTable(null, sync("3 大桌 C 1"));
        drainSinglePool();
        assertEquals("[1]", app().getLongQueueTableDataHashMap().keySet().toString());
        assertEquals("雅座", app().getLongQueueTableDataHashMap().get(1L).getTableType());
    }

    @Test // A3 A5
    public void adapterShowsAtMostSixRowsAndHighlightsOnlyTheCalledNumber() {
        start();
        QueueOrderAdapter adapter = new QueueOrderAdapter(activity);
        ArrayList<QueueOrderData> orders = new ArrayList<>();
        for (int code = 1; code <= 6; code++) {
            QueueOrderData order = new QueueOrderData();
            order.set_id(code);
            order.setCodePrefix("A");
            order.setCode(code);
            orders.add(order);
        }
        adapter.setData(new ArrayList<>(orders.subList(0, 5)));
        assertEquals(5, adapter.getItemCount());
        adapter.setData(orders);
        assertEquals(6, adapter.getItemCount());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        TextView number = (TextView) holder.itemView;
        // The sixth row is expected to show the placeholder text instead of its number.
        adapter.onBindViewHolder((QueueOrderAdapter.ViewHolder) holder, 5);
        assertEquals("● ● ●", number.getText().toString());
        // The called order is the one with code 2; binding position 1 should color it with the
        // primary color.
        app().setCallQueueOrderData(orders.get(1));
        adapter.onBindViewHolder((QueueOrderAdapter.ViewHolder) holder, 1);
        assertEquals(activity.getResources().getColor(R.color.colorPrimary), number.getCurrentTextColor());
        // Rebinding the same holder to an uncalled order must put back white text and no
        // background.
        adapter.onBindViewHolder((QueueOrderAdapter.ViewHolder) holder, 2); // the same holder, reused
        assertEquals("A3", number.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.color_white), number.getCurrentTextColor());
        assertNull(number.getBackground());
    }

    @Test // A11
    public void crashTextGoesIn10240CharPiecesAndOutOfMemoryDumpsOnce() throws Exception {
        loggedIn();
        // 10240 chars should make one report and 10241 make two (10240 + 1), so three in all.
        for (int length : new int[] {10240, 10241}) {
            CommonUtil.controlException(app(), new String(new char[length]).replace('\0', 'x'), new AppExceptionData());
        }
        assertTrue(waitFor(() -> cashier.crashReports().size() == 3, 5000));
        int[] pieces = new int[3];
        for (int i = 0; i < 3; i++) {
            pieces[i] = JSON.parseObject(cashier.crashReports().get(i)).getString("exceptionDetail").length();
        }
        assertEquals("[10240, 10240, 1]", java.util.Arrays.toString(pieces));
        // A heap dump for an OutOfMemoryError, at most one each 10 minutes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File crash = sdcard("tvcall/crash");
        CommonUtil.controlException(app(), "java.lang.OutOfMemoryError: heap", new AppExceptionData());
        assertTrue(crash.isDirectory());
        assertTrue(crash.delete());
        // A second OutOfMemoryError soon after must not dump again, so the deleted directory stays
        // gone; both errors are still reported, making five reports.
        CommonUtil.controlException(app(), "java.lang.OutOfMemoryError: heap", new AppExceptionData());
        assertFalse(crash.exists());
        assertTrue(waitFor(() -> cashier.crashReports().size() == 5, 5000));
    }
}
