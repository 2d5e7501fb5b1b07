// Host console: runs the app under Robolectric as on a TV, for a person at the keyboard; not part of the app.
package info.brilezo.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import info.brilezo.tvcall.AppConfig;
import info.brilezo.tvcall.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * main() starts the cloud stand-in (before any app class loads, since AppConfig reads its address
 * at class init) and runs {@link #console()} under Robolectric through JUnit. The console starts
 * the cashier stand-in, starts MainActivity on a 1280x720 landscape TV screen, and reads commands
 * from stdin; the main looper runs (in step with real time) while it waits for a line, between
 * commands and during {@code wait}. Start it with
 * {@code mvn -B -q test-compile && mvn -B -q exec:java@console}
 * (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostConsole {

    static final String HELP = String.join("\n",
            "The TV:",
            "  screen              print the texts on the screen (view id: text) and the last toast",
            "  type <id> <text>    put text into a field, e.g. type et 1001 (no text: empty it)",
            "  click <id>          click a view, e.g. click btn; a dialog's buttons are button1, button2",
            "  back                press the back key",
            "  grant               grant the storage permission the app asked for",
            "  shot <file.png>     save a screenshot of the screen",
            "  wait <seconds>      let the app run for a while",
            "The cashier program (stand-in):",
            "  cashier <command>   e.g. cashier add A, cashier call A3; cashier help lists them all",
            "  help, quit          (a line starting with # is skipped)");

    private CashierStandIn cashier;
    private Activity activity;
    private final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
    private static final String EOF = "\u0000eof";
    private String lastState = "";
    private int toastsSeen;
    private ShadowActivity.PermissionsRequest answeredRequest;
    /** Commands from a pipe or file are echoed, so the output reads as a transcript. */
    private final boolean echo = System.console() == null;

    public static void main(String[] args) throws Exception {
        // UTF-8 whatever the locale, so the app's Chinese texts print and can be typed.
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true, "UTF-8"));
        CloudStandIn cloud = CloudStandIn.start();
        Result result = new JUnitCore().run(HostConsole.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getException() instanceof AssertionError ? failure.getMessage() : failure.getTrace());
        }
        cloud.stop();
        System.out.flush();
        // The app's thread pools, timers and socket threads would keep the JVM (Maven's) running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void console() throws Exception {
        ShadowLog.stream = null;
        try {
            cashier = CashierStandIn.start(AppConfig.ANDROID_SERVER_PORT);
        } catch (IOException e) {
            throw new AssertionError("The cashier stand-in cannot listen on 127.0.0.1:23688 (" + e.getMessage()
                    + "); another console or a test run may be using it. Try again later.");
        }
        try {
            startReader();
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            System.out.println("The app runs. Type help for the commands.");
            pump();
            while (true) {
                String line = lines.poll(100, TimeUnit.MILLISECONDS);
                if (line == null) {
                    pump();
                    continue;
                }
                if (line == EOF || line.trim().equals("quit")) {
                    break;
                }
                if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                    continue;
                }
                if (echo) {
                    System.out.println("> " + line.trim());
                }
                try {
                    run(line.trim());
                } catch (RuntimeException e) {
                    System.out.println("failed: " + e);
                }
                pump();
            }
        } finally {
            cashier.stop();
        }
        System.out.println("bye");
    }

    private void startReader() {
        Thread reader = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException e) {
                System.out.println("stdin: " + e);
            }
            lines.add(EOF);
        }, "console-stdin");
        reader.setDaemon(true);
        reader.start();
    }

    private void run(String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1].trim() : "";
        switch (parts[0]) {
            case "help":
                System.out.println(HELP);
                break;
            case "screen":
                printScreen();
                break;
            case "type": {
                String[] idText = arg.split("\\s+", 2);
                View view = find(idText[0]);
                if (view instanceof EditText) {
                    ((EditText) view).setText(idText.length > 1 ? idText[1] : "");
                    System.out.println(idText[0] + " now holds \"" + ((EditText) view).getText() + "\"");
                } else if (view != null) {
                    System.out.println(idText[0] + " takes no text");
                }
                break;
            }
            case "click": {
                View view = find(arg);
                if (view != null) {
                    view.performClick();
                    System.out.println("clicked " + arg);
                }
                break;
            }
            case "back": {
                Dialog dialog = topDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    activity.onBackPressed();
                }
                System.out.println("pressed back");
                break;
            }
            case "grant":
                grant();
                break;
            case "shot":
                shot(arg.isEmpty() ? "screen.png" : arg);
                break;
            case "wait": {
                double seconds = arg.isEmpty() ? 1 : Double.parseDouble(arg);
                for (long i = 0; i < Math.round(seconds * 10); i++) {
                    pump();
                    Thread.sleep(100);
                }
                break;
            }
            case "cashier":
                cashier.command(arg); // it prints what it did
                break;
            default:
                System.out.println("unknown command; type help");
        }
    }

    /**
     * Runs the main looper for 100 ms of its clock (the caller sleeps the real 100 ms), then tells
     * what changed: the screen, a dialog, a new toast.
     */
    private void pump() {
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } catch (RuntimeException | Error e) {
            // On a device an exception on the main thread reaches the default handler (the app's).
            System.out.println("the app threw on the main thread: " + e);
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            if (handler != null) {
                handler.uncaughtException(Thread.currentThread(), e);
            }
        }
        String state = describeState();
        if (!state.equals(lastState)) {
            System.out.println("-- now showing: " + state);
            lastState = state;
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private String describeState() {
        if (activity.isFinishing()) {
            return "nothing (the activity has finished)";
        }
        StringBuilder state = new StringBuilder();
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment.isVisible() && !(fragment instanceof DialogFragment)) {
                state.append(state.length() > 0 ? ", " : "").append(fragment.getTag());
            }
        }
        for (Dialog dialog : showingDialogs()) {
            List<String> texts = new ArrayList<>();
            collectTexts(dialog.getWindow().getDecorView(), texts);
            state.append(" + dialog \"").append(texts.isEmpty() ? "" : texts.get(0).replaceFirst("^[^:]*: ", ""))
                    .append("\"");
        }
        return state.length() == 0 ? "(empty)" : state.toString();
    }

    private static List<Dialog> showingDialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                showing.add(dialog);
            }
        }
        return showing;
    }

    private static Dialog topDialog() {
        List<Dialog> showing = showingDialogs();
        return showing.isEmpty() ? null : showing.get(showing.size() - 1);
    }

    /** The view with this id name in the top dialog, or on the screen when no dialog is in front. */
    private View find(String name) {
        Dialog dialog = topDialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        View view = null;
        for (String pkg : new String[] {activity.getPackageName(), "android"}) {
            int id = activity.getResources().getIdentifier(name, "id", pkg);
            if (id != 0 && view == null) {
                view = root.findViewById(id);
            }
        }
        if (view == null || !view.isShown()) {
            System.out.println("no view \"" + name + "\" " + (dialog != null
                    ? "in the dialog in front (answer the dialog first)" : "on the screen") + "; see screen");
            return null;
        }
        return view;
    }

    private void printScreen() {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("screen: " + lastState);
        for (String text : texts) {
            System.out.println("  " + text);
        }
        for (Dialog dialog : showingDialogs()) {
            System.out.println("dialog:");
            texts.clear();
            collectTexts(dialog.getWindow().getDecorView(), texts);
            for (String text : texts) {
                System.out.println("  " + text);
            }
        }
        String toast = ShadowToast.getTextOfLatestToast();
        System.out.println("last toast: " + (toast == null ? "(none)" : toast));
    }

    private void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String name = "-";
            if (view.getId() != View.NO_ID) {
                try {
                    name = view.getResources().getResourceEntryName(view.getId());
                } catch (RuntimeException e) {
                    name = "#" + Integer.toHexString(view.getId());
                }
            }
            String kind = view instanceof EditText ? " [field]" : view instanceof Button ? " [button]" : "";
            CharSequence text = textView.getText();
            if (text.length() > 0) {
                out.add(name + kind + ": " + text);
            } else if (view instanceof EditText) {
                out.add(name + kind + ": (empty; hint \"" + textView.getHint() + "\")");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    /** Grants the storage permission and answers the app's request, as the system's dialog would. */
    private void grant() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answeredRequest) {
            System.out.println("granted; the app has no request waiting (it asks after its own dialog)");
            return;
        }
        answeredRequest = request;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(request.requestedPermissions[i])
                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        System.out.println("granted; answered the app's request " + request.requestCode);
    }

    /** Draws the activity's window and any showing dialog on top of it (dimmed behind, as a TV does). */
    private void shot(String file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth();
        int height = decor.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : showingDialogs()) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb(Math.round(params.dimAmount * 255), 0, 0, 0));
            }
            View dialogDecor = window.getDecorView();
            Rect place = new Rect();
            Gravity.apply(params.gravity == Gravity.NO_GRAVITY ? Gravity.CENTER : params.gravity, dialogDecor.getWidth(),
                    dialogDecor.getHeight(), new Rect(0, 0, width, height), params.x, params.y, place);
            canvas.save();
            canvas.translate(place.left, place.top);
            dialogDecor.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + width + "x" + height + " " + file);
    }
}
