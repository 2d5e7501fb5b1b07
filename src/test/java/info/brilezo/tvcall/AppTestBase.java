package info.brilezo.tvcall;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.anframe.manager.BrilezoActivityManagers;
import info.brilezo.host.CashierStandIn;
import info.brilezo.host.CloudStandIn;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientController;

import java.io.File;
import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app against the stand-ins, logs in, pumps the paused main looper; cleans up after. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public abstract class AppTestBase {
    static {
        CloudStandIn.start(); // sets tvcall.server before the app first reads AppConfig
    }

    /** The board for cashier.json: waiting numbers only, at most five then the dots. */
    static final String BOARD = "小桌 A2 A3 A4 A5 A6 ● ● ●|中桌 B1 B2 B3|大桌 C1 C2";
    static final String LOGIN_FAILED = "登陆异常！请检查收银主控是否正常打开或者网络是否正常！";

    MainActivity activity;
    CashierStandIn cashier;

    @After
    public void cleanUp() {
        dropClient();
        if (cashier != null) {
            cashier.stop();
        }
        BrilezoActivityManagers.clearAllManager();
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** Silences and closes the app's socket client, which outlives a test. */
    static void dropClient() {
        BrilezoClientController client = BrilezoSocketMain.getInstance().getClient("client");
        if (client != null) {
            client.setReadListener(null);
            client.setConnectListener(null);
            client.setDisConnectListener(null);
            client.setBrokenListener(null);
            client.setCloseListener(null);
            client.close();
        }
    }

    MainApplication app() {
        return (MainApplication) RuntimeEnvironment.getApplication();
    }

    static File sdcard(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    MainActivity start() {
        return activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The cashier on the app's port; waits while another run holds the port. */
    void startCashier() throws Exception {
        for (long end = System.currentTimeMillis() + 180_000; ; Thread.sleep(500)) {
            try {
                cashier = CashierStandIn.start(AppConfig.ANDROID_SERVER_PORT);
                return;
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
    }

    void submit(String store) {
        LoginFragment login = (LoginFragment) activity.getFragmentManager().findFragmentByTag(LoginFragment.TAG);
        login.et.setText(store);
        login.btn.performClick();
    }

    /** Starts the app with the cashier running and logs in to store 1001. */
    void loggedIn() throws Exception {
        startCashier();
        start();
        assertTrue(waitFor(() -> visible(LoginFragment.TAG), 5000));
        submit("1001");
        assertTrue(waitFor(() -> board().equals(BOARD), 10000));
    }

    boolean visible(String tag) {
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isVisible();
    }

    /** The shown board as text: each table's type and its rows, tables split by "|". */
    String board() {
        if (!visible(MainFragment.TAG)) {
            return "";
        }
        LinearLayout tables = ((MainFragment) activity.getFragmentManager().findFragmentByTag(MainFragment.TAG)).llTables;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < tables.getChildCount(); i++) {
            View column = tables.getChildAt(i);
            text.append(i > 0 ? "|" : "").append(((TextView) column.findViewById(R.id.tv_table_type)).getText());
            ViewGroup rows = column.findViewById(R.id.rv_orders);
            for (int j = 0; j < rows.getChildCount(); j++) {
                text.append(' ').append(((TextView) rows.getChildAt(j)).getText());
            }
        }
        return text.toString();
    }

    /** The row showing this number on the board, or null. */
    TextView row(String number) {
        LinearLayout tables = ((MainFragment) activity.getFragmentManager().findFragmentByTag(MainFragment.TAG)).llTables;
        for (int i = 0; i < tables.getChildCount(); i++) {
            ViewGroup rows = tables.getChildAt(i).findViewById(R.id.rv_orders);
            for (int j = 0; j < rows.getChildCount(); j++) {
                if (((TextView) rows.getChildAt(j)).getText().toString().equals(number)) {
                    return (TextView) rows.getChildAt(j);
                }
            }
        }
        return null;
    }

    /** The latest dialog if it is the loading dialog. */
    static Dialog loading() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.findViewById(R.id.time) != null ? dialog : null;
    }

    /** Runs the main looper in 100 ms steps, with short real pauses for the app's other threads. */
    static boolean waitFor(BooleanSupplier condition, long realMillis) {
        long end = System.currentTimeMillis() + realMillis;
        while (true) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static void idle() {
        waitFor(() -> false, 0);
    }
}
