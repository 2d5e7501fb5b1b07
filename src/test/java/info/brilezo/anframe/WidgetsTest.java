/*
 * Robolectric tests for the framework's list adapters, load-more adapters, start guide,
 * preferences, raw-file reader and click edit. setUp gives every test a plain activity to host
 * views. Rows have fixed pixel heights and lists are 300 px high, so how many rows fit on screen
 * and when the end is reached are known in advance. log gathers the callback strings of one test
 * and starts empty for each test instance.
 */
package info.brilezo.anframe;

import static info.brilezo.anframe.ScreensTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.CircularArray;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import info.brilezo.anframe.adapter.*;
import info.brilezo.anframe.app.BrilezoApplication;
import info.brilezo.anframe.inject.BrilezoBindView;
import info.brilezo.anframe.utils.*;
import info.brilezo.anframe.widget.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;

/** Adapters, widgets and utilities (F19-F24). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BrilezoApplication.class)
public class WidgetsTest {
    /**
     * View id given to every row's TextView; the Names holder binds its field through the same id.
     */
    static final int TEXT = 7;
    Activity a;
    final List<String> log = new ArrayList<>();

    @Before
    public void setUp() {
        a = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Width -1 is MATCH_PARENT. With the 300 px list, 50 px rows show six at once and 100 px rows
     * show three.
     */
    static TextView row(Context c, int height) {
        TextView tv = new TextView(c);
        tv.setId(TEXT);
        tv.setLayoutParams(new RecyclerView.LayoutParams(-1, height));
        return tv;
    }

    /**
     * rows(3) gives "r0", "r1", "r2".
     */
    static List<String> rows(int n) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < n; i++) rows.add("r" + i);
        return rows;
    }

    /** Puts the list, 300 px high, on the screen. */
    RecyclerView list(RecyclerView.Adapter<?> adapter) {
        // idle() runs the pending layout, so the holders for the visible rows exist when this
        // returns.
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        rv.setAdapter(adapter);
        FrameLayout box = new FrameLayout(a);
        box.addView(rv, new FrameLayout.LayoutParams(-1, 300));
        a.setContentView(box);
        idle();
        return rv;
    }

    static String text(RecyclerView rv, int position) {
        // The position must be laid out on screen; otherwise no holder is found.
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(TEXT)).getText().toString();
    }

    public static class Names extends BrilezoRecyclerAdapter<String> {
        public Names(Activity a, List<String> d) { super(a, d); }
        public class Holder extends BrilezoRecyclerHolder {
            @BrilezoBindView(TEXT) public TextView text;
            public Holder(View v) { super(v); }
        }
        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int type) { return new Holder(row(activity, 50)); }
        @Override public void onBindViewHolder(RecyclerView.ViewHolder h, int i) { ((Holder) h).text.setText(getItem(i)); }
    }

    /**
     * The head value is "head" and takes position 0. The test expects getItem(2) to give "y", the
     * second data item, so item positions count the head row.
     */
    public static class Heads extends BrilezoRecyclerAdapterHead<String, String> {
        public Heads(Activity a, List<String> d) { super(a, d, "head"); }
        @Override public RecyclerView.ViewHolder onCreateHeadHolder(ViewGroup p, int type) { return new BrilezoRecyclerHolder(row(activity, 50)); }
        @Override public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup p, int type) { return new BrilezoRecyclerHolder(row(activity, 50)); }
        @Override public void onBindViewHolder(RecyclerView.ViewHolder h, int i) {
            ((TextView) h.itemView).setText(i == 0 ? getHeadItem() : getItem(i));
        }
    }

    /**
     * Builds a new TextView on every call and ignores the recycled view.
     */
    public static class Plain extends BrilezoAdapter<String> {
        public Plain(Activity a, List<String> d) { super(a, d); }
        @Override public View getView(int i, View view, ViewGroup parent) {
            TextView tv = new TextView(activity);
            tv.setText(getItem(i));
            return tv;
        }
    }

    @Test // F19
    public void listAdaptersWithHolderAndHeadRow() {
        List<String> data = new ArrayList<>(Arrays.asList("a", "b"));
        Plain plain = new Plain(a, data);
        ListView lv = new ListView(a);
        lv.setAdapter(plain);
        a.setContentView(lv);
        idle();
        data.add("c");
        // The item was added without notifying the adapter, so the ListView still has two children
        // until setDatas refreshes it.
        assertEquals(2, lv.getChildCount());
        plain.setDatas(data);
        idle();
        assertEquals("c", ((TextView) lv.getChildAt(2)).getText().toString());

        Names names = new Names(a, Arrays.asList("a", "b"));
        // The listener gets the clicked row view and logs the text of its TEXT child.
        names.setOnItemClickListener(v -> log.add(((TextView) v.findViewById(TEXT)).getText().toString()));
        RecyclerView rv = list(names);
        Names.Holder holder = (Names.Holder) rv.findViewHolderForAdapterPosition(1);
        assertSame(holder.itemView.findViewById(TEXT), holder.text);
        holder.itemView.performClick();
        assertEquals(Collections.singletonList("b"), log);

        rv = list(new Heads(a, Arrays.asList("x", "y")));
        // Two items plus the head row.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("head", text(rv, 0));
        assertEquals("y", text(rv, 2));
    }

    /**
     * With 100 px rows, ten rows are 1000 px, well past the 300 px list, so scrolling has an end
     * to reach.
     */
    public static class More extends BrilezoRecyclerMoreAdapter<String> {
        /**
         * The rows are set after super(), which takes the RecyclerView.
         */
        public More(Activity a, RecyclerView rv, List<String> rows) { super(a, rv); setDataList(rows); }
        @Override public RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup p) { return new FrameRecyclerHolder(row(activity, 100)); }
        @Override public void onBindNormalViewHolder(RecyclerView.ViewHolder h, int i) { ((TextView) h.itemView).setText(getItem(i)); }
    }

    public static class More2 extends BrilezoRecyclerMoreAdapter2<String> {
        public More2(Activity a, RecyclerView rv, CircularArray<String> rows) { super(a, rv, rows); }
        @Override public RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup p) { return new FrameRecyclerHolder(row(activity, 100)); }
        @Override public void onBindNormalViewHolder(RecyclerView.ViewHolder h, int i) { ((TextView) h.itemView).setText(getItem(i)); }
    }

    static CircularArray<String> circular(int n) {
        CircularArray<String> rows = new CircularArray<>();
        for (String r : rows(n)) rows.addLast(r);
        return rows;
    }

    /** The list (made with the adapter's RecyclerView) scrolled to its end, and on to the footer. */
    void scrollToEnd(RecyclerView rv, RecyclerView.Adapter<?> adapter) {
        rv.setAdapter(adapter);
        FrameLayout box = new FrameLayout(a);
        box.addView(rv, new FrameLayout.LayoutParams(-1, 300));
        a.setContentView(box);
        idle();
        for (int i = 0; i < 2; i++) {
            rv.scrollBy(0, 5000);
            idle();
        }
    }

    /** Up a little, then down to the end again. */
    void scrollAgain(RecyclerView rv) {
        rv.scrollBy(0, -200);
        idle();
        rv.scrollBy(0, 5000);
        idle();
    }

    @Test // F20
    public void loadMoreAdaptersShowFooterAtTheEnd() {
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        More more = new More(a, rv, rows(10));
        more.setOnLoadingListener(() -> log.add("load " + more.getItemCount()));
        scrollToEnd(rv, more);
        // The listener sees 11 items, the ten rows plus the footer, and the footer position has no
        // item.
        assertEquals(Collections.singletonList("load 11"), log);
        assertNull(more.getItem(10));
        assertEquals("正在加载...", ((TextView) rv.findViewById(R.id.tv_loading)).getText().toString());
        more.setLoadingNoMore();
        // After setLoadingNoMore, reaching the end again must not call the listener.
        scrollAgain(rv); // no more: the bottom asks for nothing
        assertEquals(1, log.size());
        more.setLoadingComplete();
        // setLoadingComplete takes the footer away, leaving the ten rows.
        assertEquals(10, more.getItemCount());

        RecyclerView rv2 = new RecyclerView(a);
        rv2.setLayoutManager(new LinearLayoutManager(a));
        More2 more2 = new More2(a, rv2, circular(10));
        more2.setOnLoadingListener(() -> log.add("load2 " + more2.getItemCount()));
        scrollToEnd(rv2, more2);
        assertEquals("load2 11", log.get(1));
        more2.setLoadingNoMore();
        // The footer shows the no-more text right away and keeps it after another scroll to the
        // end.
        assertEquals("已加载完！", ((TextView) rv2.findViewById(R.id.tv_loading)).getText().toString());
        scrollAgain(rv2);
        assertEquals(2, log.size());
        assertEquals("已加载完！", ((TextView) rv2.findViewById(R.id.tv_loading)).getText().toString());
        more2.setLoadingComplete();
        assertEquals(10, more2.getItemCount());
    }

    @Test // F20: loading complete takes away only the footer, never a real row
    public void loadingCompleteKeepsRealRows() {
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        More more = new More(a, rv, rows(3));
        more.setLoadingComplete();
        // Nothing has been loaded, so there is no footer, and the last real row ("r2") must stay.
        assertEquals("r2", more.getItem(more.getItemCount() - 1));
        More2 more2 = new More2(a, rv, circular(3));
        more2.setLoadingComplete();
        assertEquals("r2", more2.getItem(more2.getItemCount() - 1));
    }

    @Test // F21
    public void startGuideWithDotsShownOnFirstRunOnly() throws Exception {
        // Marks this as a first run, so the guide's first start reports true; the test expects the
        // second start to report false.
        new BrilezoUtilsPreferences(a).saveBoolean("is_first_run", true);
        FrameLayout root = new FrameLayout(a);
        a.setContentView(root);
        BrilezoStartGuideLayout guide = guide(root);
        // Two pages, using the dot drawable as page images; after setNextClick, clicking the last
        // page is expected to remove the guide and call onNext.
        guide.addGuidePageImage(R.drawable.shap_guide_dot_default).addGuidePageImage(R.drawable.shap_guide_dot_default).setNextClick();
        guide.setSelectedListener(position -> log.add("page " + position));
        guide.start();
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.ll_sgl_dot_container);
        // The dot row becomes visible only later, so this polls for up to 5 s.
        for (int i = 0; i < 200 && dots.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(25);
            idle();
        }
        // dotOf gives the resource id the dot's drawable was made from.
        assertEquals(R.drawable.shap_guide_dot_selected, dotOf(dots, 0));
        ((ViewPager) guide.findViewById(R.id.sgp_sgl_page_container)).setCurrentItem(1);
        idle();
        assertEquals(R.drawable.shap_guide_dot_default, dotOf(dots, 0));
        assertEquals(R.drawable.shap_guide_dot_selected, dotOf(dots, 1));
        guide.findPageByPosition(1).performClick();
        assertNull(guide.getParent());
        assertEquals(Arrays.asList("start true", "page 1", "next"), log);

        log.clear();
        BrilezoStartGuideLayout again = guide(root);
        again.addGuidePageImage(R.drawable.shap_guide_dot_default);
        again.start();
        // On a later run the guide is expected to remove itself without any click, so this polls
        // until it has no parent.
        for (int i = 0; i < 200 && again.getParent() != null; i++) {
            Thread.sleep(25);
            idle();
        }
        assertEquals(Arrays.asList("start false", "next"), log);
    }

    BrilezoStartGuideLayout guide(ViewGroup root) {
        BrilezoStartGuideLayout guide = new BrilezoStartGuideLayout(a);
        root.addView(guide);
        return guide.init(new BrilezoStartGuideLayout.StartListener() {
            public void onNext() { log.add("next"); }
            public void onStart(BrilezoStartGuideLayout layout, boolean first) { log.add("start " + first); }
        });
    }

    static int dotOf(ViewGroup dots, int i) {
        return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    @Test // F22
    public void preferencesPlainAndDesEncrypted() {
        BrilezoUtilsPreferences p = new BrilezoUtilsPreferences(a);
        p.saveString("k", "v");
        // The test expects neither the encrypted keys nor their values to appear in plain text in
        // the stored "app_data" preferences.
        p.saveStringEncrypt("secret", "open sesame");
        p.saveIntEncrypt("pin", 42);
        assertEquals("v", p.getString("k"));
        assertEquals("open sesame", p.getStringEncrypt("secret"));
        assertEquals(42, p.getIntEncrypt("pin"));
        // A key that was never saved gives the default passed in.
        assertEquals("none", p.getStringEncrypt("missing", "none"));
        String stored = a.getSharedPreferences("app_data", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(stored, stored.contains("secret") || stored.contains("open sesame") || stored.contains("pin"));
    }

    @Test // F23
    public void textFileFromPathOrAssets() throws Exception {
        File f = File.createTempFile("text", ".txt");
        Files.write(f.toPath(), "hello\nworld".getBytes(StandardCharsets.UTF_8));
        assertEquals("hello\nworld", BrilezoUtilsRawFile.getStringFromPath(a, f.getAbsolutePath()));
        // A relative path that is not a file on disk is read from the assets; the expected text is
        // the same asset's bytes decoded as UTF-8.
        assertEquals(new String(Files.readAllBytes(Paths.get("src/main/assets/generalSounds/please.mp3")), StandardCharsets.UTF_8),
                BrilezoUtilsRawFile.getStringFromPath(a, "generalSounds/please.mp3"));
        // A missing file or asset gives an empty string.
        assertEquals("", BrilezoUtilsRawFile.getStringFromPath(a, "/no/such/file"));
        assertEquals("", BrilezoUtilsRawFile.getStringFromPath(a, "no/such/asset"));
    }

    @Test // F24: one click per tap, also when the edit cannot take focus in touch mode; none when disabled
    public void clickEditReportsEachTapAsOneClick() {
        LinearLayout box = new LinearLayout(a);
        // One edit as it comes, one that cannot take focus in touch mode, and one disabled.
        BrilezoClickEdit edit = new BrilezoClickEdit(a), unfocusable = new BrilezoClickEdit(a), disabled = new BrilezoClickEdit(a);
        unfocusable.setFocusableInTouchMode(false);
        disabled.setEnabled(false);
        box.addView(edit);
        box.addView(unfocusable);
        box.addView(disabled);
        a.setContentView(box);
        idle();
        List<Integer> clicks = new ArrayList<>();
        for (BrilezoClickEdit e : new BrilezoClickEdit[]{edit, unfocusable, disabled}) {
            clicks.add(0);
            // clicks gets a new counter just before each listener is set, so the last counter
            // always belongs to the edit being tapped.
            e.setOnClickListener(v -> clicks.set(clicks.size() - 1, clicks.get(clicks.size() - 1) + 1));
            for (int tap = 1; tap <= 2; tap++) {
                // Each tap is a down, a 1 px move and an up 10 ms later; idle() runs any click
                // posted by the up event. Two taps each should give counts 2, 2 and 0.
                e.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
                e.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 6, 5, 0));
                e.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 6, 5, 0));
                idle();
            }
        }
        assertEquals(Arrays.asList(2, 2, 0), clicks);
    }
}
