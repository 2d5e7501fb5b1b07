/*
 * Robolectric tests of the framework's managers. They cover data lookup and change observers
 * across screens, and showing, switching, stepping back and removing fragments in one container.
 * They also cover the back-key exit dialog, the static registry of activity managers, and
 * annotated permission methods on activities and fragments. The screens, the events queue and the
 * helpers start, show and idle come by static import from ScreensTest, while permission callbacks
 * are recorded in the local calls list. The registry, the permission maps and both lists are
 * static, so tearDown clears them all after each test to keep state from leaking into the next
 * one.
 */
package info.brilezo.anframe;

import static info.brilezo.anframe.ScreensTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;

import info.brilezo.anframe.app.*;
import info.brilezo.anframe.data.BrilezoBaseData;
import info.brilezo.anframe.inject.*;
import info.brilezo.anframe.manager.*;
import info.brilezo.anframe.observer.BrilezoObserverBuilder;
import info.brilezo.frame.observer.BrilezoDataObservable;
import info.brilezo.frame.observer.BrilezoObservable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.*;

/** Managers (F9-F13). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BrilezoApplication.class)
public class ManagersTest {
    /**
     * Static so the nested permission screens can append to it. tearDown clears it.
     */
    static final List<String> calls = new ArrayList<>();
    static final String CAMERA = Manifest.permission.CAMERA;

    @BrilezoInjectLayout(R.layout.loading_layout)
    public static class PermActivity extends BrilezoBaseActivity<BrilezoBaseData> {
        /**
         * Returns true only on a denial. deniedPermissionRules shows that a true answer makes the
         * manager ask for the permission again.
         */
        @BrilezoPermission(value = Manifest.permission.CAMERA, deny = "please", ignore = "given up")
        public Boolean camera(boolean granted) { calls.add("camera " + granted); return !granted; }
    }

    @BrilezoInjectLayout(R.layout.brilezo_guide_image)
    public static class PermFragment extends BrilezoBaseFragment<BrilezoBaseData> {
        /**
         * Prefixes its entry with "fragment" so the tests can tell that the fragment's method ran
         * rather than the activity's.
         */
        @BrilezoPermission(value = Manifest.permission.CAMERA, deny = "please", ignore = "given up")
        public Boolean camera(boolean granted) { calls.add("fragment camera " + granted); return false; }
    }

    @After
    public void tearDown() throws Exception {
        // The permission methods are kept in a static map: later screens must not ask for them.
        for (String name : new String[]{"permissionMap", "permissionScreens"}) {
            // Reads private static fields by their names. If either field is renamed in
            // BrilezoPermissionManager, this teardown fails with NoSuchFieldException.
            Field map = BrilezoPermissionManager.class.getDeclaredField(name);
            map.setAccessible(true);
            ((Map<?, ?>) map.get(null)).clear();
        }
        // Finishes every activity still registered, so counts such as size() == 3 in the registry
        // test start from zero.
        BrilezoActivityManagers.clearAllManager();
        events.clear();
        calls.clear();
    }

    @Test // F9
    public void otherScreensDataAndDataChangeObservers() {
        AppActivity a = start(AppActivity.class);
        AppFragment f = show(a, AppFragment.class, "c");
        // Drops the "init c" event that show produced, so only observer events remain.
        events.clear();
        // The activity's manager finds the fragment's data by the fragment's tag, and an unknown
        // tag yields null.
        assertSame(f.getData(), a.getManager().getContextData("c"));
        assertNull(a.getManager().getContextData("nobody"));
        // The builder routes update action 9 and add action 10 to the fragment's handler methods
        // changed and added.
        BrilezoObserverBuilder builder = BrilezoObserverBuilder.createBuilder(f.getManager()).setUpdateAction(9).setAddAction(10);
        f.getManager().addObservable(builder.createBrilezoObserver(), new BrilezoObservable());
        a.getManager().checkDataChanged();
        // Observer messages go through the main looper, so nothing appears in events until idle
        // runs them.
        idle();
        assertEquals("changed", events.poll());
        BrilezoDataObservable<String> rows = new BrilezoDataObservable<>();
        rows.addObserver(builder.createBrilezoDataObserver(String.class));
        rows.dataAdded("r");
        rows.dataUpdated("r");
        idle();
        // dataAdded and then dataUpdated arrive in that order, as "added" and then "changed".
        assertEquals(Arrays.asList("added", "changed"), new ArrayList<>(events));
    }

    @Test // F10
    public void fragmentsShownSwitchedSteppedBackAndRemoved() {
        AppActivity a = start(AppActivity.class);
        BrilezoActivityManager m = a.getManager();
        AppFragment fa = show(a, AppFragment.class, "a");
        AppFragment fb = show(a, AppFragment.class, "b");
        // Showing b in the same box hides a.
        assertTrue(fa.isHidden());
        assertFalse(fb.isHidden());
        // The fragment's back press returns false, and after idle the box steps back to a.
        assertFalse(fb.onBackPressed());
        idle();
        assertFalse(fa.isHidden());
        assertTrue(fb.isHidden());
        assertTrue(m.backFragment(BOX));
        // Switching by tag alone brings b forward again and hides a.
        m.changeFragment(BOX, "b");
        idle();
        assertTrue(fa.isHidden());
        assertFalse(fb.isHidden());
        // Removal drops both the fragment and its entry in the manager's children map.
        a.removeFragment(fb);
        idle();
        assertNull(a.findFragmentByTag("b"));
        assertFalse(m.getChildrenMap().containsKey("b"));
        // The box is empty again: the next show there is a first show, of the hidden a as of a new c.
        assertSame(fa, show(a, AppFragment.class, "a"));
        assertFalse(fa.isHidden());
        // A first show records no previous tag.
        assertNull(fa.getManager().getLastTag());
        a.removeFragment(fa);
        idle();
        // With a removed as well, a new tag c also gets a first show.
        AppFragment fc = show(a, AppFragment.class, "c");
        assertFalse(fc.isHidden());
        assertNull(fc.getManager().getLastTag());
    }

    @Test // F10: a shown tag is reused, not made again, and showing the tag already there does nothing
    public void showFragmentReusesByTag() {
        AppActivity a = start(AppActivity.class);
        AppFragment fa = show(a, AppFragment.class, "a");
        show(a, AppFragment.class, "b");
        events.clear();
        assertSame(fa, show(a, AppFragment.class, "a"));
        assertFalse(fa.isHidden());
        // Reusing a runs its initData once more: the only event after clearing is "init a".
        assertEquals(Collections.singletonList("init a"), new ArrayList<>(events));
        // The last tag is the one that was shown before a came back, here b.
        assertEquals("b", fa.getManager().getLastTag());
        // Showing a while it is already shown leaves the last tag unchanged.
        show(a, AppFragment.class, "a");
        assertEquals("b", fa.getManager().getLastTag());
        // The reuse added nothing: the children are still just a and b.
        assertEquals(2, a.getManager().getChildrenMap().size());
    }

    @Test // F11
    public void backKeyExitDialogWithListenerHook() {
        AppActivity a = start(AppActivity.class);
        // With no fragment to step back to, the back key opens the exit dialog with its default
        // title, message and buttons.
        a.onBackPressed();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(d).getTitle());
        assertEquals("请选择", shadowOf(d).getMessage());
        assertEquals("退出", d.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("取消", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        // The listener gets the dialog as it is built and can overwrite its text before it is
        // shown.
        a.getManager().setBackAlertListener(alert -> alert.setMessage("sure?"));
        a.onBackPressed();
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("sure?", shadowOf(d).getMessage());
        // Exit ends in stop, which finishes every managed activity and kills the process.
        // ShadowProcess only records the kill, so the checks below still run.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(a.isFinishing());
        assertTrue(BrilezoActivityManagers.isEmpty());
    }

    @Test // F12
    public void registryOfActivityManagers() {
        AppActivity a = start(AppActivity.class);
        // The "tag" extra names each manager. The first activity, started without one, is found
        // under "main".
        AppActivity b = Robolectric.buildActivity(AppActivity.class, new Intent().putExtra("tag", "second")).setup().get();
        ActivityController<AppActivity> c = Robolectric.buildActivity(AppActivity.class, new Intent().putExtra("tag", "third")).setup();
        assertEquals(3, BrilezoActivityManagers.size());
        // The most recently started activity's manager is the current one.
        assertSame(c.get().getManager(), BrilezoActivityManagers.getCurrentManager());
        assertSame(a.getManager(), BrilezoActivityManagers.getManager("main"));
        c.pause().stop().destroy();
        // After c is destroyed, clearDestroyedManager drops its manager, so "third" is gone and b
        // is current again.
        BrilezoActivityManagers.clearDestroyedManager();
        assertNull(BrilezoActivityManagers.getManager("third"));
        assertSame(b.getManager(), BrilezoActivityManagers.getCurrentManager());
        // Removing the current manager finishes b and makes a current.
        BrilezoActivityManagers.removeCurrentManager();
        assertTrue(b.isFinishing());
        assertSame(a.getManager(), BrilezoActivityManagers.getCurrentManager());
        BrilezoActivityManagers.clearAllManager();
        assertTrue(a.isFinishing());
        assertTrue(BrilezoActivityManagers.isEmpty());
    }

    @Test // F13
    public void permissionMethodRunsWhenGranted() {
        PermActivity a = start(PermActivity.class);
        // Starting the screen asks for CAMERA at once, because it declares an annotated method for
        // that permission.
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{CAMERA}, request.requestedPermissions);
        // A granted result runs camera(true).
        a.onRequestPermissionsResult(request.requestCode, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Collections.singletonList("camera true"), calls);
        // Granted already: the next screen's method runs at once, with nothing asked.
        shadowOf(a.getApplication()).grantPermissions(CAMERA);
        PermActivity b = start(PermActivity.class);
        assertNull(shadowOf(b).getLastRequestedPermission());
        assertEquals(Arrays.asList("camera true", "camera true"), calls);
    }

    @Test // F13: a fragment's method runs on the fragment, granted and denied alike
    public void fragmentPermissionMethodRunsOnTheFragment() {
        PermActivity a = start(PermActivity.class); // the same permission: the fragment checks last
        show(a, PermFragment.class, "p");
        // Both results below reuse one request code, and each one reaches the fragment's method.
        int code = shadowOf(a).getLastRequestedPermission().requestCode;
        a.onRequestPermissionsResult(code, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // A rationale makes the denial reach the method, rather than only showing the ignore
        // toast.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        a.onRequestPermissionsResult(code, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("fragment camera true", "fragment camera false"), calls);
    }

    @Test // F13: denied with a rationale asks the method (true asks again), denied for good only tells
    public void deniedPermissionRules() {
        PermActivity a = start(PermActivity.class);
        ShadowActivity.PermissionsRequest first = shadowOf(a).getLastRequestedPermission();
        int code = first.requestCode;
        // With a rationale, a denial toasts the deny text, calls camera(false), and because that
        // returned true, issues a new request.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        a.onRequestPermissionsResult(code, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("please", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("camera false"), calls);
        assertNotSame(first, shadowOf(a).getLastRequestedPermission());
        assertArrayEquals(new String[]{CAMERA}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // Without a rationale the denial counts as final: only the ignore text is toasted and the
        // method is not called, so calls stays at one.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        a.onRequestPermissionsResult(code, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("given up", ShadowToast.getTextOfLatestToast());
        assertEquals(1, calls.size());
    }
}
