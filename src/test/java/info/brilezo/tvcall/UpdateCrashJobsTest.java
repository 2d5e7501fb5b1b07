/*
 * Covers the app's update flow, its handling of the storage permission, crash reporting and the
 * confirm dialog. The update tests grant or deny the write permission through the activity's
 * permission result. They then wait for the update confirm dialog, whose confirm button downloads
 * the package from the server named by the tvcall.server property and then starts an install
 * intent. The crash tests log in so that reports reach the cashier. They check the JSON reports
 * the cashier kept, then press the crash dialog's button and expect the process to be killed.
 */
package info.brilezo.tvcall;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.core.BrilezoSocketData;
import info.brilezo.tvcall.update.ConfirmUpdateDialog;
import info.brilezo.tvcall.update.DownloadDialog;
import info.brilezo.tvcall.update.UpdateWorker;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class UpdateCrashJobsTest extends AppTestBase {

    /**
     * The same one-permission array serves for the request, the grant and the result.
     */
    static final String[] STORAGE = {WRITE_EXTERNAL_STORAGE};

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Waits for the update confirm dialog and checks its title. */
    static ConfirmUpdateDialog confirmUpdate(String title) {
        // The update check ends on another thread, so the dialog is polled for rather than
        // expected at once.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmUpdateDialog, 5000));
        ConfirmUpdateDialog dialog = (ConfirmUpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, text(dialog, R.id.title));
        return dialog;
    }

    @Test // A9
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        start();
        // The first start shows an explanation alert, and its positive button triggers the
        // permission request checked next.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The grant is made on the shadow application before the result is delivered, so any later
        // permission check by the app passes too.
        shadowOf(app()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(MainActivity.PERMISSION_WRITE, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        ConfirmUpdateDialog confirm = confirmUpdate("发现新版本：");
        assertEquals("2.0: clearer numbers on the board", text(confirm, R.id.detail));
        confirm.findViewById(R.id.btn_confirm).performClick();
        DownloadDialog download = (DownloadDialog) ShadowDialog.getLatestDialog();
        Intent[] started = new Intent[1];
        // Polls the started activities; intents that are not VIEW are discarded on the way, and
        // the array holds the matching one for use outside the lambda.
        assertTrue(waitFor(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(started[0].getAction()), 10000));
        assertEquals("100%", text(download, R.id.tv_updating_percent));
        File apk = sdcard("tvcall/download/tvcall-2.apk");
        // The saved package must match the served file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/host/tvcall-2.apk").toPath()), Files.readAllBytes(apk.toPath()));
        Intent install = started[0];
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install uses a content URI from the app's file provider authority with the package
        // archive MIME type.
        assertEquals("content", install.getData().getScheme());
        assertEquals("info.brilezo.tvcall.fileProvider", install.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Checked again: the package is there already, so confirming installs it at once.
        UpdateWorker.getInstance().checkUpdate(activity);
        // With the package already on the sdcard, the title gains a suffix and confirming starts
        // the install with no download.
        confirmUpdate("发现新版本：(已下载完毕)").findViewById(R.id.btn_confirm).performClick();
        assertEquals(install.getData(), shadowOf(app()).getNextStartedActivity().getData());
        // Shown with button texts and no package name: nothing downloaded to look for.
        new ConfirmUpdateDialog(activity, R.style.DialogCheckUpdate).show("3.0", "好", "不");
        confirmUpdate("发现新版本：");
        // A download that fails closes its dialog.
        DownloadDialog missing = new DownloadDialog(activity, R.style.DialogCheckUpdate);
        // The path does not exist on the server, so the download fails and the dialog must close.
        missing.show(System.getProperty("tvcall.server") + "/download/none.apk", "none.apk");
        assertTrue(waitFor(() -> !missing.isShowing(), 10000));
    }

    @Test // A10
    public void storagePermissionDeniedToastsGrantedChecksUpdate() {
        start();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("申请读写SD卡权限", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // A denied result leads to a toast and no update check.
        activity.onRequestPermissionsResult(MainActivity.PERMISSION_WRITE, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("APP自动更新，如需使用请到设置中允许读写SD卡权限！", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmUpdateDialog);
        // Granted already at start: no explanation, the update check at once.
        shadowOf(app()).grantPermissions(STORAGE);
        // Resetting the shadow dialogs makes the count of 1 below cover only this second start:
        // the confirm dialog and no explanation alert.
        ShadowDialog.reset();
        start();
        confirmUpdate("发现新版本：");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** Waits for the crash dialog, presses its button and checks that the app ended. */
    static void crashDialogEndsApp(String button) {
        // Waits for the alert with the crash message; the two crash paths label its button
        // differently, so the caller passes the expected text.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "发生异常了，请重新打开程序！"
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 5000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(button, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the button kills the app's own process, which the shadow process records.
        assertTrue(waitFor(() -> ShadowProcess.wasKilled(Process.myPid()), 5000));
    }

    @Test // A11
    public void uncaughtExceptionIsUploadedInPiecesAndEndsApp() throws Exception {
        loggedIn();
        StringBuilder message = new StringBuilder();
        // The loop stops at the first length of 25000 or more, so 4167 repeats give 25002
        // characters, enough for three pieces.
        while (message.length() < 25000) {
            message.append("crash ");
        }
        // Thrown on a new thread, the exception reaches the default uncaught handler the app
        // installed and not the test runner.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message.toString());
        });
        thread.start();
        // join returns only once the thread has ended, after its uncaught handler has run.
        thread.join();
        assertTrue(waitFor(() -> cashier.crashReports().size() >= 3, 5000));
        List<String> reports = cashier.crashReports();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < reports.size(); i++) {
            JSONObject report = JSON.parseObject(reports.get(i));
            assertEquals("info.brilezo.tvcall", report.getString("packageName"));
            assertEquals("1.0", report.getString("versionName"));
            assertTrue(report.getString("buildData").contains("MODEL"));
            String piece = report.getString("exceptionDetail");
            // Every piece but the last is exactly 10240 characters, and joining the pieces in
            // arrival order rebuilds the trace.
            assertTrue(i == reports.size() - 1 ? piece.length() <= 10240 : piece.length() == 10240);
            text.append(piece);
        }
        assertTrue(text.toString().startsWith("java.lang.IllegalStateException: " + message));
        crashDialogEndsApp("提交");
    }

    @Test // A11
    public void socketReaderFailureIsUploadedAndEndsApp() throws Exception {
        loggedIn();
        // Calls the reader's core-exception path directly, with the worker of the client named
        // client and a frame carrying action 2029.
        new ClientMessageReader4Android(app()).doWithCoreException(BrilezoSocketMain.getInstance().getClient("client").getWorker(),
                new BrilezoSocketData<String>().setAction(2029), new IllegalArgumentException("wrong handler"));
        // The short detail fits in one report, so exactly one is expected.
        assertTrue(waitFor(() -> cashier.crashReports().size() == 1, 5000));
        JSONObject report = JSON.parseObject(cashier.crashReports().get(0));
        assertEquals("1", report.getString("versionCode"));
        assertTrue(report.getString("exceptionDetail").contains("wrong handler"));
        crashDialogEndsApp("确定");
    }

    @Test // A12
    public void confirmDialogShowsTextsAndTellsListener() {
        // A bare FragmentActivity serves as the host because ConfirmDialog is shown through the
        // support fragment manager.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StringBuilder told = new StringBuilder();
        // A new dialog is made for each button, and each one appends to the same record.
        for (int button : new int[] {R.id.btn_confirm, R.id.btn_cancel}) {
            ConfirmDialog confirm = new ConfirmDialog();
            confirm.setClickListener(new ConfirmDialog.ClickListener() {
                public void confirm() {
                    told.append("confirm ");
                }

                public void cancel() {
                    told.append("cancel ");
                }
            });
            confirm.setDismissListener(() -> told.append("dismissed "));
            confirm.show(host.getSupportFragmentManager(), "confirm", "退出", "确定要退出吗？");
            idle();
            Dialog dialog = confirm.getDialog();
            assertTrue(dialog.isShowing());
            assertEquals("退出", text(dialog, R.id.title));
            assertEquals("确定要退出吗？", text(dialog, R.id.detail));
            dialog.findViewById(button).performClick();
            idle();
            assertFalse(dialog.isShowing());
        }
        // The record shows that each click reaches the click listener before the dismiss listener.
        assertEquals("confirm dismissed cancel dismissed ", told.toString());
    }
}
