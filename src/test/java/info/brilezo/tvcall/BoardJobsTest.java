/*
 * Runs the whole app under Robolectric through its board scenarios: launcher then login, store
 * login and reuse of the saved store number, the board's rows and text sizes, changes the cashier
 * pushes, calling a number aloud, reconnecting after a lost link, the loading dialog's countdown,
 * and toast throttling. Most tests log in to store 1001 through the base class, with the cashier
 * on the app's port, then send cashier commands and poll the screen with waitFor. waitFor advances
 * the paused main looper in 100 ms steps while the app's own threads run in real time. The cleanup
 * after each test closes the socket client and stops the cashier.
 */
package info.brilezo.tvcall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.publicutility.SpeechPlayer;

import info.brilezo.frame.excetion.BrilezoExceptionHandler;
import info.brilezo.tvcall.utils.ToastOrDialogUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BoardJobsTest extends AppTestBase {

    @Test // A1
    public void startShowsLauncherThenLogin() {
        start();
        // Checked right after setup, before waitFor has advanced the looper, so the launcher is
        // still the visible fragment.
        assertTrue(visible(LauncherFragment.TAG));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof BrilezoExceptionHandler);
        for (String clip : new String[] {"please", "comeAndEat"}) {
            // Each general clip on the sdcard must have the same byte length as its asset, which
            // shows the start copied it whole.
            assertEquals(new File("src/main/assets/generalSounds/" + clip + ".mp3").length(),
                    sdcard("tvcall/sounds/general/" + clip + ".mp3").length());
        }
        assertTrue(sdcard("tvcall/sounds/cache").isDirectory());
        // The synthesizer and player appear only after work off the main thread, so they are
        // polled for up to 5 s.
        assertTrue(waitFor(() -> app().getSpeechSynthesizer() != null && app().getPlayer() != null, 5000));
        // The login screen must not show yet, even once speech is ready; it replaces the launcher
        // only within the next 3 s.
        assertFalse(visible(LoginFragment.TAG));
        assertTrue(waitFor(() -> visible(LoginFragment.TAG), 3000));
        assertFalse(visible(LauncherFragment.TAG));
    }

    @Test // A2
    public void storeLoginShowsBoardAndNumberIsUsedAgain() throws Exception {
        loggedIn();
        // After login the loading dialog still exists but is hidden; loading() returns the latest
        // dialog only when it has the time view.
        assertFalse(loading().isShowing());
        // The next start: the saved number logs in without typing.
        dropClient();
        // Closing the client and clearing the connected flag make the second start behave like a
        // fresh launch, so the board can appear only through the stored store number.
        app().setHadConnected(false);
        start();
        assertTrue(waitFor(() -> board().equals(BOARD), 10000));
    }

    @Test // A2
    public void emptyUnknownAndUnreachableStoresToast() {
        start();
        assertTrue(waitFor(() -> visible(LoginFragment.TAG), 5000));
        submit("");
        idle();
        assertEquals("门店编号不能空，请输入！", ShadowToast.getTextOfLatestToast());
        // A null here means no loading dialog was shown at all for the empty input.
        assertEquals(null, loading());
        for (String store : new String[] {"9999", "1002"}) { // unknown to the cloud; its cashier is off
            // Zeroing lastToastTime lets each store's failure toast past the two-second limit
            // checked in the last test.
            activity.lastToastTime = 0;
            // The counts before the submit let the wait below see a new toast and a new dialog.
            int toasts = ShadowToast.shownToastCount();
            int dialogs = ShadowDialog.getShownDialogs().size();
            submit(store);
            // The && order means loading() is read only after a new dialog has appeared, and that
            // dialog must be hidden again before the toast text is checked.
            assertTrue(store, waitFor(() -> ShadowToast.shownToastCount() > toasts
                    && ShadowDialog.getShownDialogs().size() > dialogs && !loading().isShowing(), 10000));
            assertEquals(LOGIN_FAILED, ShadowToast.getTextOfLatestToast());
            assertFalse(visible(MainFragment.TAG));
        }
    }

    @Test // A3, on a screen denser than mdpi: the sizes are pixels, scaled once
    @Config(qualifiers = "+xhdpi")
    public void boardShowsWaitingNumbersFirstBigger() throws Exception {
        loggedIn();
        View status = activity.findViewById(R.id.tv_status);
        assertEquals(View.GONE, status.getVisibility());
        // The first waiting number of a table is drawn larger than the numbers after it.
        assertTrue(row("A2").getTextSize() > row("A3").getTextSize());
        assertTrue(row("● ● ●").getTextSize() < row("A3").getTextSize());
        // getTextSize is in pixels and getDimension is already scaled for xhdpi, so a second
        // scaling would miss by the density factor; 0.5 px covers rounding.
        assertEquals(activity.getResources().getDimension(R.dimen.sp_28), row("A2").getTextSize(), 0.5f);
    }

    @Test // A4
    public void cashierSyncChangesTheBoard() throws Exception {
        loggedIn();
        cashier.command("add B");
        cashier.command("take B1");
        cashier.command("delete B2");
        cashier.command("table add D 包间");
        cashier.command("table remove C");
        // take and delete both remove a number from the board, table remove drops the C column,
        // and table add appends an empty column; the board text is the failure message.
        assertTrue(board(), waitFor(() -> board().equals("小桌 A2 A3 A4 A5 A6 ● ● ●|中桌 B3 B5|包间"), 5000));
    }

    @Test // A5
    public void calledNumberIsHighlightedAndSpoken() throws Exception {
        loggedIn();
        // The counters in the speech classes are static and outlive earlier tests, so each wait
        // compares against a snapshot.
        int plays = SpeechPlayer.playCount;
        cashier.command("call A3");
        assertTrue(waitFor(() -> SpeechPlayer.playCount > plays, 8000));
        TextView called = row("A3");
        // Only the called number turns primary colour and gets a background; its neighbour keeps
        // white text.
        assertEquals(activity.getResources().getColor(R.color.colorPrimary), called.getCurrentTextColor());
        assertNotNull(called.getBackground());
        assertNotNull(called.getTag()); // shaken
        assertEquals(activity.getResources().getColor(R.color.color_white), row("A4").getCurrentTextColor());
        assertEquals("A3", SpeechSynthesizer.lastSynthesizedText);
        byte[] clip = SpeechSynthesizer.audioFor("A3");
        // The audio synthesized for the number is cached under its own name, byte for byte.
        assertArrayEquals(clip, Files.readAllBytes(sdcard("tvcall/sounds/cache/A3.mp3").toPath()));
        // One announcement joins the please clip, the number's clip and the comeAndEat clip; for
        // example, clips of 10, 20 and 30 bytes make 60, and 180 must have been played.
        long once = sdcard("tvcall/sounds/general/please.mp3").length() + clip.length
                + sdcard("tvcall/sounds/general/comeAndEat.mp3").length();
        assertEquals(3 * once, SpeechPlayer.lastPlayedLength);
        // A number whose call keeps missing the cache is spoken directly.
        assertTrue(sdcard("tvcall/sounds/general/comeAndEat.mp3").delete());
        int speaks = SpeechSynthesizer.speakCount;
        cashier.command("call A4");
        assertTrue(waitFor(() -> SpeechSynthesizer.speakCount > speaks, 15000));
        assertEquals("请A4号就餐", SpeechSynthesizer.lastSpokenText);
    }

    @Test // A6
    public void brokenLinkReconnectsClosedLinkGoesToLogin() throws Exception {
        loggedIn();
        cashier.command("drop"); // the new number reaches the board only over a new link
        cashier.command("add B");
        assertTrue(waitFor(() -> board().contains("B3 B5"), 8000));
        // Cashier gone: the status shows; reconnects fail, are tried again after 5 s, and succeed
        // once the cashier is back (with its data fresh from cashier.json).
        cashier.stop();
        View status = activity.findViewById(R.id.tv_status);
        assertTrue(waitFor(() -> status.getVisibility() == View.VISIBLE, 5000));
        Thread.sleep(4000); // past the three tries of the first reconnect
        // startCashier keeps retrying for up to three minutes while the port is still bound.
        startCashier();
        // The restarted cashier reloads cashier.json, so the number added before the stop is gone
        // and the board matches BOARD again.
        assertTrue(waitFor(() -> status.getVisibility() == View.GONE && board().equals(BOARD), 15000));
        // close first pushes action -1 to each app and only then closes the link, unlike the reset
        // sent by drop; the app answers by going back to login.
        cashier.command("close");
        assertTrue(waitFor(() -> visible(LoginFragment.TAG) && !visible(MainFragment.TAG), 5000));
    }

    /** Skips the shown loading dialog's countdown to its last seconds. */
    void lastSeconds() throws Exception {
        // Fragments that are not a LoadingDialog are skipped, and with no such fragment nothing
        // changes.
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof LoadingDialog) {
                Field period = LoadingDialog.class.getDeclaredField("period");
                period.setAccessible(true);
                // The private field is set to 2 through reflection, so the countdown ends within
                // seconds instead of running its full length.
                period.setInt(fragment, 2);
            }
        }
    }

    @Test // A7
    public void loadingDialogCountsDownThenGoesToLogin() throws Exception {
        loggedIn();
        // A hide sent right after the show closes it.
        ToastOrDialogUtil.controlLoadingDialog("提示", "正在登陆中，请稍候...", true);
        ToastOrDialogUtil.controlLoadingDialog("", "", false);
        // A hide sent right after the show still leaves a dialog behind, so the test waits for it
        // to exist and then checks that it is hidden.
        assertTrue(waitFor(() -> loading() != null, 3000));
        assertFalse(loading().isShowing());
        // Cancelled with the back key: its countdown ends with it, so no late "login failed".
        ToastOrDialogUtil.controlLoadingDialog("提示", "正在登陆中，请稍候...", true);
        assertTrue(waitFor(() -> loading() != null && loading().isShowing(), 3000));
        lastSeconds();
        loading().onBackPressed();
        // This must stay false for the whole 4 s: neither the login screen nor a crash report may
        // appear once the dialog is cancelled.
        assertFalse(waitFor(() -> visible(LoginFragment.TAG) || !cashier.crashReports().isEmpty(), 4000));
        assertTrue(visible(MainFragment.TAG));
        ToastOrDialogUtil.controlLoadingDialog("提示", "正在登陆中，请稍候...", true);
        assertTrue(waitFor(() -> loading() != null && loading().isShowing(), 3000));
        Dialog dialog = loading();
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("正在登陆中，请稍候...", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        // Reading 59 shows that the countdown has ticked at least once before it is shortened.
        assertTrue(waitFor(() -> "59".equals(((TextView) dialog.findViewById(R.id.time)).getText().toString()), 3000));
        lastSeconds();
        // When the shortened countdown reaches 0, the dialog closes, shows the failure toast and
        // returns the app to login.
        assertTrue(waitFor(() -> !dialog.isShowing(), 5000));
        assertEquals("0", ((TextView) dialog.findViewById(R.id.time)).getText().toString());
        assertEquals("登陆异常，请重新登录！", ShadowToast.getTextOfLatestToast());
        assertTrue(waitFor(() -> visible(LoginFragment.TAG) && !visible(MainFragment.TAG), 3000));
    }

    @Test // A8
    public void toastsAtMostOnceEachTwoSecondsUnlessUnlimited() throws Exception {
        start();
        // Each step holds a text, the flag passed to showToast and the expected latest toast; with
        // the flag true, a toast within two seconds of an earlier one is dropped, and with false
        // it is shown anyway.
        String[][] steps = {{"一", "true", "一"}, {"二", "true", "一"}, {"三", "false", "三"}, {"四", "true", "三"}};
        for (String[] step : steps) {
            ToastOrDialogUtil.showToast(step[0], Boolean.parseBoolean(step[1]));
            idle();
            assertEquals(step[0], step[2], ShadowToast.getTextOfLatestToast());
        }
        // Just over two seconds of real time clears the window, so the fifth text shows.
        Thread.sleep(2100);
        ToastOrDialogUtil.showToast("五", true);
        idle();
        assertEquals("五", ShadowToast.getTextOfLatestToast());
    }
}
