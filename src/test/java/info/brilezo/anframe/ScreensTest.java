/*
 * Robolectric tests of screen basics and annotation injection. They cover lifecycle hookup to a
 * manager, layout and view binding, click methods with intervals and not-empty checks, text
 * watchers, controller listeners, pooled screen data, and handler methods. The small screens, data
 * classes and controllers defined here, and the static helpers start, show, idle and await, are
 * also imported by ManagersTest. Handler messages are posted to the main looper, so tests call
 * idle to run them. Watcher and controller events may come from worker threads, so await blocks on
 * the shared events queue with a timeout. tearDown clears the manager registry and events after
 * each test.
 */
package info.brilezo.anframe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import info.brilezo.anframe.app.*;
import info.brilezo.anframe.data.BrilezoBaseData;
import info.brilezo.anframe.inject.*;
import info.brilezo.anframe.listener.*;
import info.brilezo.anframe.manager.BrilezoActivityManager;
import info.brilezo.anframe.manager.BrilezoActivityManagers;
import info.brilezo.anframe.pool.BrilezoDataPool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Screens and injection (F1-F8), with the small screens that the other framework tests reuse. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BrilezoApplication.class)
public class ScreensTest {

    /**
     * A blocking queue, so events written by worker threads can be awaited with a timeout. It is
     * static so the nested screens can write to it.
     */
    static final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * BOX is the container in the loading layout where every fragment is shown. The other ids are
     * set by hand on views built in code.
     */
    static final int BOX = R.id.lly_loading, BTN = 101, LIST = 102, SPIN = 103, RADIO = 104, CHECK = 105, E1 = 107, E2 = 108;

    @BrilezoInjectLayout(R.layout.loading_layout)
    public static class AppActivity extends BrilezoBaseActivity<BrilezoBaseData> { }

    @BrilezoInjectLayout(R.layout.loading_layout)
    public static class V4Activity extends BrilezoBaseActivityV4<BrilezoBaseData> { }

    @BrilezoInjectLayout(R.layout.brilezo_guide_image)
    @BrilezoInjectData(BrilezoBaseData.class)
    public static class AppFragment extends BrilezoBaseFragment<BrilezoBaseData> {
        @BrilezoBindView(R.id.iv_sgl_guide_image) public ImageView image;
        /**
         * The tag is recorded with each event, so tests can see which instance ran initData and
         * when.
         */
        @Override public void initData() { events.add("init " + getTag()); }
        /**
         * Handler 5 serves the by-tag message tests. Handlers 9 and 10 are wired to observer
         * actions in ManagersTest.
         */
        @BrilezoBindHandler(5) public void ping() { events.add("ping " + getTag()); }
        @BrilezoBindHandler(9) public void changed() { events.add("changed"); }
        @BrilezoBindHandler(10) public void added() { events.add("added"); }
    }

    @BrilezoInjectLayout(R.layout.brilezo_guide_image)
    public static class V4Fragment extends BrilezoBaseFragmentV4<BrilezoBaseData> {
        @Override public void initData() { events.add("init " + getTag()); }
        @BrilezoBindHandler(5) public void ping() { events.add("ping " + getTag()); }
    }

    @BrilezoInjectLayout(R.layout.loading_layout)
    @BrilezoInjectData(FormData.class)
    public static class FormActivity extends BrilezoBaseActivity<FormData> {
        /**
         * The bound view also gets a Watcher, and FormData pushes its text into the text field.
         */
        @BrilezoBindView(R.id.tv_loading) @BrilezoBindWatch(Watcher.class) public TextView tv;
        public final List<String> calls = new ArrayList<>();

        @Override protected void onCreate(Bundle saved) {
            super.onCreate(saved);
            // The two EditTexts are added in code after super.onCreate. send's not-empty check
            // names their ids.
            for (int id : new int[]{E1, E2}) {
                EditText e = new EditText(this);
                e.setId(id);
                ((ViewGroup) findViewById(BOX)).addView(e);
            }
        }

        /**
         * A 60 s interval, so any second click within one test is rejected.
         */
        @BrilezoBindClick(value = R.id.tv_loading, interval = 60000)
        @BrilezoRequireNotEmpty(value = R.id.tv_loading, message = "need text")
        public void submit(View v) { calls.add("submit " + v.getId()); }

        /**
         * A 300 ms interval. The test sleeps 400 ms to get past it.
         */
        @BrilezoBindClick(value = R.id.progress_loading, interval = 300)
        @BrilezoRequireNotEmpty(value = {E1, E2}, message = "fill in")
        public void send() { calls.add("send"); }

        @BrilezoBindHandler(1) public void plain() { calls.add("plain"); }
        /**
         * Receives the Bundle passed with message 2.
         */
        @BrilezoBindHandler(2) public void withData(Bundle b) { calls.add("data " + b.getString("k")); }
    }

    public static class FormData extends BrilezoBaseData {
        /**
         * The field follows the TextView: setting "abc" on it makes getText return "abc".
         */
        @BrilezoPushText(R.id.tv_loading) private String text;
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
    }

    public static class Watcher extends BrilezoTextWatcher {
        @Override protected void beforeChanged(CharSequence s, int i, int i1, int i2) { }
        @Override protected void onChanged(CharSequence s, int i, int i1, int i2) { }
        /**
         * Records the text and the tag of the screen whose manager owns the watcher. For an
         * activity started without a tag extra, that tag is "main".
         */
        @Override protected void afterChanged(Editable e) { events.add("after " + e + " by " + getContextManager().getContext().getTag()); }
    }

    @BrilezoInjectData(CtrlData.class)
    @BrilezoInjectControllers({Clicks.class, Touches.class, Items.class, LongItems.class, Selects.class, Radios.class})
    public static class CtrlFragment extends BrilezoBaseFragment<CtrlData> {
        // No layout annotation: the views are built in code with fixed ids, so the controllers can
        // attach to them by id.
        @Override public View onCreateView(LayoutInflater inf, ViewGroup c, Bundle b) {
            Activity a = getActivity();
            LinearLayout root = new LinearLayout(a);
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(view(new Button(a), BTN));
            ListView list = view(new ListView(a), LIST);
            list.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
            // An explicit size gives the list room to lay out its rows. The item-click test reads
            // a row with getChildAt(1).
            root.addView(list, new LinearLayout.LayoutParams(300, 300));
            Spinner spin = view(new Spinner(a), SPIN);
            spin.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, Arrays.asList("x", "y")));
            root.addView(spin);
            RadioGroup group = view(new RadioGroup(a), RADIO);
            group.addView(view(new RadioButton(a), 106));
            root.addView(group);
            root.addView(view(new CheckBox(a), CHECK));
            return root;
        }
    }

    /**
     * Sets the id and returns the same view with its own type, so it can be used inline.
     */
    static <V extends View> V view(V v, int id) { v.setId(id); return v; }

    public static class CtrlData extends BrilezoBaseData {
        /**
         * Follows the CheckBox's checked state.
         */
        @BrilezoPushBoolean(CHECK) private boolean on;
        public boolean isOn() { return on; }
        public void setOn(boolean on) { this.on = on; }
    }

    public static class Clicks extends BrilezoClickListener {
        /**
         * The 60 s interval lets only the first of the two clicks in F6 through, so "click" is
         * recorded once.
         */
        @BrilezoPushMethod(value = BTN, interval = 60000) public void tap(View v) { events.add("click " + v.getId()); }
    }
    public static class Touches extends BrilezoTouchListener {
        @BrilezoPushMethod(BTN) public Boolean touch(View v, MotionEvent e) { events.add("touch " + e.getAction()); return false; }
    }
    public static class Items extends BrilezoItemClickListener {
        @BrilezoPushMethod(LIST) public void item(AdapterView<?> p, View v, int i, long l) { events.add("item " + i); }
    }
    public static class LongItems extends BrilezoItemLongClickListener {
        /**
         * Returns true, which the test reads back from onItemLongClick.
         */
        @BrilezoPushMethod(LIST) public Boolean longItem(AdapterView<?> p, View v, int i, long l) { events.add("long " + i); return true; }
    }
    public static class Selects extends BrilezoItemSelectListener {
        @BrilezoPushMethod(SPIN) public void select(AdapterView<?> p, View v, int i, long l) { events.add("select " + i); }
    }
    public static class Radios extends BrilezoRadioChange {
        @BrilezoPushMethod(RADIO) public void radio(RadioGroup g, int id) { events.add("radio " + id); }
    }

    /**
     * Advances the main looper's clock by 100 ms and runs every task posted and due in that time.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); }

    /**
     * setup drives the activity through create, start and resume.
     */
    static <A extends Activity> A start(Class<A> c) { return Robolectric.buildActivity(c).setup().get(); }

    /** Shows a fragment of the class under the tag in the activity's box and returns it. */
    static <F extends BrilezoFragment> F show(BrilezoActivity a, Class<F> c, String tag) {
        a.getManager().showFragment(BOX, c, tag);
        // Runs the pending fragment transaction, so the fragment can be found by its tag on the
        // next line.
        idle();
        return c.cast(a.findFragmentByTag(tag));
    }

    /** Takes events from the worker threads until all the wanted ones have come (5 s at most). */
    static List<String> await(String... wanted) throws InterruptedException {
        List<String> got = new ArrayList<>();
        // Stops when every wanted event has arrived, or when a 5 s poll returns nothing. Extra
        // events are returned too, so callers check contents, not equality.
        while (!got.containsAll(Arrays.asList(wanted))) {
            String e = events.poll(5, TimeUnit.SECONDS);
            if (e == null) break;
            got.add(e);
        }
        return got;
    }

    @After
    public void tearDown() {
        BrilezoActivityManagers.clearAllManager();
        events.clear();
    }

    @Test // F1
    public void baseScreensPassLifecycleToManagerAndMainThreadHandler() {
        checkPair(AppActivity.class, AppFragment.class);
        checkPair(V4Activity.class, V4Fragment.class);
    }

    private void checkPair(Class<? extends Activity> activityClass, Class<? extends BrilezoFragment> fragmentClass) {
        BrilezoActivity a = (BrilezoActivity) start(activityClass);
        BrilezoActivityManager m = a.getManager();
        // A newly started screen's manager becomes the current one.
        assertSame(m, BrilezoActivityManagers.getCurrentManager());
        assertSame(a, m.getContext());
        assertSame(Looper.getMainLooper(), a.getHandler().getLooper());
        BrilezoFragment f = show(a, fragmentClass, "f");
        // A fragment's manager has the activity's manager as its parent.
        assertSame(m, f.getManager().getParent());
        assertEquals("init f", events.poll());
        m.sendContextMessage(5, "f");
        // The message to tag "f" is only posted, so nothing runs until idle.
        assertNull(events.peek());
        idle();
        assertEquals("ping f", events.poll());
    }

    @Test // F2 F3
    public void layoutAndViewsFromAnnotations() {
        FormActivity a = start(FormActivity.class);
        assertSame(a.findViewById(R.id.tv_loading), a.tv);
        AppFragment f = show(a, AppFragment.class, "f");
        assertNotNull(f.image);
        assertSame(f.getView(), f.image);
    }

    @Test // F4
    public void clickMethodWithIntervalAndNotEmptyCheck() {
        FormActivity a = start(FormActivity.class);
        // Empty text blocks the click with the message and does not start the interval. The two
        // later clicks then fall within 60 s, so only one of them runs.
        a.tv.setText("");
        a.tv.performClick();
        assertEquals("need text", ShadowToast.getTextOfLatestToast());
        a.tv.setText("x");
        a.tv.performClick();
        a.tv.performClick();
        assertEquals(Collections.singletonList("submit " + R.id.tv_loading), a.calls);
    }

    @Test // F4: an id without its own message uses the first; a blocked click leaves the interval alone
    public void notEmptyMessageAndIntervalRules() throws Exception {
        FormActivity a = start(FormActivity.class);
        View send = a.findViewById(R.id.progress_loading);
        ((TextView) a.findViewById(E1)).setText("x");
        // E2 is still empty, so the click is refused with the one shared message.
        send.performClick();
        assertEquals("fill in", ShadowToast.getTextOfLatestToast());
        assertTrue(a.calls.isEmpty());
        ((TextView) a.findViewById(E2)).setText("y");
        send.performClick();
        // The second click comes within 300 ms and is dropped.
        send.performClick();
        assertEquals(1, a.calls.size());
        Thread.sleep(400);
        send.performClick();
        assertEquals(Arrays.asList("send", "send"), a.calls);
    }

    @Test // F5
    public void textWatcherFromAnnotationGetsTheScreensManager() throws Exception {
        FormActivity a = start(FormActivity.class);
        a.tv.setText("typed");
        // Watcher events may arrive off the main thread, so the test awaits them instead of
        // polling once.
        assertTrue(await("after typed by main").contains("after typed by main"));
    }

    @Test // F6
    public void controllerMethodsForClickTouchItemsAndRadio() throws Exception {
        CtrlFragment f = show(start(AppActivity.class), CtrlFragment.class, "c");
        View btn = f.findViewById(BTN);
        // ACTION_DOWN is 0, which gives the "touch 0" event.
        btn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        btn.performClick();
        btn.performClick();
        ListView list = (ListView) f.findViewById(LIST);
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The long click is called directly at position 0, and its true result is checked.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
        ((Spinner) f.findViewById(SPIN)).setSelection(1);
        // The spinner's selection is delivered only after the looper runs.
        idle();
        f.findViewById(106).performClick();
        String[] wanted = {"touch 0", "long 0", "click " + BTN, "item 1", "select 1", "radio 106"};
        List<String> got = await(wanted);
        assertTrue(got.toString(), got.containsAll(Arrays.asList(wanted)));
        // The 60 s interval lets one of the two clicks through.
        assertEquals(1, Collections.frequency(got, "click " + BTN));
    }

    @Test // F7
    public void screenDataPooledByTagAndFilledFromViews() {
        FormActivity a = start(FormActivity.class);
        a.tv.setText("abc");
        assertEquals("abc", a.getData().getText());
        // The data pool keys screen data by tag, and this activity's tag is "main".
        assertSame(a.getData(), BrilezoDataPool.getInstance().get("main"));
        FormActivity same = start(FormActivity.class);
        FormActivity other = Robolectric.buildActivity(FormActivity.class, new Intent().putExtra("tag", "other")).setup().get();
        // Screens with the same tag share one data object, while a different tag gets its own.
        assertSame(a.getData(), same.getData());
        assertNotSame(a.getData(), other.getData());
        CtrlFragment f = show(a, CtrlFragment.class, "c");
        ((CheckBox) f.findViewById(CHECK)).setChecked(true);
        // Checking the box pushes true into CtrlData.on.
        assertTrue(f.getData().isOn());
    }

    @Test // F8
    public void handlerMethodsWithAndWithoutDataAndByTagPath() {
        FormActivity a = start(FormActivity.class);
        AppFragment f = show(a, AppFragment.class, "f");
        events.clear();
        Bundle b = new Bundle();
        b.putString("k", "v");
        a.getManager().sendContextMessage(2, b);
        // The fragment has no handler for 1, yet the activity's plain method runs, as the calls
        // check shows.
        f.getManager().sendMessage(1);
        a.getManager().sendContextMessage(5, "f");
        // An unknown tag delivers nothing.
        a.getManager().sendContextMessage(5, "nobody");
        idle();
        assertEquals(Arrays.asList("data v", "plain"), a.calls);
        assertEquals(Collections.singletonList("ping f"), new ArrayList<>(events));
    }
}
