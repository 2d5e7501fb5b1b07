/*
 * Robolectric tests that drive the framework's main service, service manager, crash handler,
 * thread pools, async tasks and database table, mostly through their static entry points. The test
 * doubles (Sockets, Tasks, Db) and the crash listener append to the shared static log, and each
 * test asserts on its contents. Service commands arrive as started intents, so each static helper
 * call is followed by deliver() before the next one. tearDown clears the activity managers, closes
 * the database and empties log and ScreensTest's events, so no state carries from one test into
 * the next.
 */
package info.brilezo.anframe;

import static info.brilezo.anframe.ScreensTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import info.brilezo.anframe.app.*;
import info.brilezo.anframe.database.*;
import info.brilezo.anframe.exception.*;
import info.brilezo.anframe.listener.*;
import info.brilezo.anframe.manager.*;
import info.brilezo.frame.excetion.BrilezoExceptionHandler;
import info.brilezo.frame.reflection.BrilezoClassReflection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

/** Service, crash handler, pools and data (F14-F18). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BrilezoApplication.class)
public class ServicesTest {
    /**
     * A copy-on-write list, because the crash handler, the pools and the async task append from
     * worker threads while the test thread reads it.
     */
    static final List<String> log = new CopyOnWriteArrayList<>();
    static Application app() { return RuntimeEnvironment.getApplication(); }

    /**
     * Records every call in log. Only tag "c" counts as an existing client and no server tag ever
     * exists, and the expected log in the F14 test is written against these answers.
     */
    public static class Sockets implements BrilezoSocketManager {
        public void setService(BrilezoMainService s) { log.add("service"); }
        public void shutDown() { log.add("shutDown"); }
        public boolean existServer(String tag) { return false; }
        public boolean existClient(String tag) { return "c".equals(tag); }
        public void startServer(String tag) { log.add("startServer " + tag); }
        public void startClient(String tag) { log.add("startClient " + tag); }
        public void stopServer(String tag) { log.add("stopServer " + tag); }
        public void stopClient(String tag) { log.add("stopClient " + tag); }
    }

    /**
     * Logs the action and the first parameter, so at least one parameter must be passed. It then
     * sends a message carrying the same action and "f", which the F17 test expects to reach the
     * fragment shown under tag "f".
     */
    public static class Tasks extends BrilezoAsyncTasks {
        public Object doTask(int action, Object... params) {
            log.add("task " + action + " " + params[0]);
            sendMessage(action, "f");
            return null;
        }
    }

    /**
     * Element type of Row.items; the column-type test checks that its name survives a save and
     * reload.
     */
    public static class Item {
        private String name;
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }

    /**
     * Bean mapped onto the Row table by reflection, one getter/setter pair per column. The fields
     * are boxed, so a column such as count can be saved as NULL and read back as null.
     */
    public static class Row {
        private Long _id; private String name; private Integer count; private ArrayList<Item> items; private List<String> tags;
        public Long get_id() { return _id; }
        public void set_id(Long v) { _id = v; }
        public String getName() { return name; }
        public void setName(String v) { name = v; }
        public Integer getCount() { return count; }
        public void setCount(Integer v) { count = v; }
        public ArrayList<Item> getItems() { return items; }
        public void setItems(ArrayList<Item> v) { items = v; }
        public List<String> getTags() { return tags; }
        public void setTags(List<String> v) { tags = v; }
    }

    /**
     * Static because the framework calls Db.onCreate itself and can pass no path; each database
     * test sets it before openDatabase.
     */
    static String sqlPath;

    public static class Db extends BrilezoDatabaseManager {
        public Db(Context c, String name, int version) {
            super(c, name, version);
            // Each new instance queues exactly one task. The F18 test expects hasNextTask() to be
            // true before doTask() and false after it, with "db task" logged once.
            addDatabaseTask(b -> log.add("db task"));
        }
        @Override public void onCreate(SQLiteDatabase db) { db.execSQL(getSqlString(sqlPath)); }
    }

    @After
    public void tearDown() {
        // The database is closed here as well as in the tests, so a failed assertion cannot leave
        // an open instance for the next test.
        BrilezoActivityManagers.clearAllManager();
        BrilezoDatabaseManager.closeDB();
        log.clear();
        events.clear();
    }

    /** Runs the intent that the last static helper started, as the system would. */
    static BrilezoMainService deliver() {
        // Takes the next intent queued by the static helpers and runs it through a newly built
        // service's create and onStartCommand, as the system would.
        return Robolectric.buildService(BrilezoMainService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1).get();
    }

    @Test // F14
    public void serviceRunsSocketCommandsForTheNamedManagerAndShowsToast() {
        // Drops any socket manager left by an earlier test.
        BrilezoMainService.nullManager();
        BrilezoMainService.initSocketManager(app(), Sockets.class);
        deliver();
        BrilezoMainService.startSocketServer(app(), "s");
        deliver();
        BrilezoMainService.startSocketClient(app(), "c");
        deliver();
        BrilezoMainService.resetSocketManager(app(), Sockets.class); // the old one is shut down
        deliver();
        BrilezoMainService.resetSocketClient(app(), "c");
        deliver();
        BrilezoMainService.stopSocketClient(app(), "c");
        deliver();
        BrilezoMainService.stopService(app());
        deliver();
        // Expected log per step: init gives "service"; starting server "s" gives "startServer s";
        // starting client "c" adds nothing; resetting the manager gives "service" then "shutDown";
        // resetting client "c" gives "startClient c"; stopping it gives "stopClient c"; stopping
        // the service gives "shutDown".
        assertEquals(Arrays.asList("service", "startServer s", "service", "shutDown", "startClient c", "stopClient c", "shutDown"), log);
        // The message is set on a newly built service's toast data and shown through the static
        // showToast; idle() then runs the posted main-looper work before the toast text is read.
        Robolectric.buildService(BrilezoMainService.class).create().get().getToastData().setMessage("hello");
        BrilezoMainService.showToast();
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test // F15
    public void serviceManagerKeepsDialogStackAndResettableDataPacks() {
        // The dialogs form a stack: the last one set is peeked and popped first, and popping an
        // empty stack gives null.
        BrilezoServiceManager sm = new BrilezoServiceManager();
        Dialog d1 = new Dialog(app()), d2 = new Dialog(app());
        sm.setDialog(d1);
        sm.setDialog(d2);
        assertSame(d2, sm.peekDialog());
        assertSame(d2, sm.popDialog());
        assertSame(d1, sm.popDialog());
        assertNull(sm.popDialog());
        // Setters return the data pack for chaining, and reset() puts back the defaults: the
        // default title and style 1 for the alert, not cancelable for the progress, an empty
        // message for the toast.
        assertEquals("标题", sm.getAlertData().setTitle("t").setStyle(4).reset().getTitle());
        assertEquals(1, sm.getAlertData().getStyle());
        assertFalse(sm.getProgressData().setCancelable(true).reset().isCancelable());
        assertEquals("", sm.getToastData().setMessage("m").reset().getMessage());
    }

    /**
     * The listener logs "submit" and ends the calling thread's looper; it logs the package name
     * plus the first line of the exception text; and it intercepts only
     * UnsupportedOperationException. The F16 test expects the factory to install the returned
     * handler as the default one.
     */
    static BrilezoExceptionHandler crashHandler(String message) {
        return BrilezoExceptionHandlerFactory.createCrashHandler((BrilezoApplication) app(), message, new BrilezoExceptionListener() {
            public void onSubmit() { log.add("submit"); Looper.myLooper().quitSafely(); }
            public void doWithException(HashMap<String, String> info) {
                log.add(info.get("packageName") + " " + info.get("exception").split("\n")[0]);
            }
            public boolean interceptException(Thread t, Throwable e) { return e instanceof UnsupportedOperationException; }
        });
    }

    static void crash() throws InterruptedException {
        crash(new IllegalStateException("boom"));
    }

    static void crash(RuntimeException e) throws InterruptedException {
        // The exception escapes run(), so the JVM hands it to the default uncaught handler on that
        // same thread; join() returns only after that handler has finished.
        Thread t = new Thread(() -> { throw e; });
        t.start();
        t.join();
    }

    @Test // F16
    public void crashHandlerReportsPackageInfoAndPromptsToSubmit() throws Exception {
        start(AppActivity.class);
        // Saved and restored in finally, so later tests do not run with the crash handler
        // installed.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        try {
            assertSame(crashHandler("crashed"), Thread.getDefaultUncaughtExceptionHandler());
            // An exception that the app's listener intercepts is neither reported nor prompted.
            crash(new UnsupportedOperationException("kept"));
            assertTrue(log.isEmpty());
            assertNull(ShadowDialog.getLatestDialog());
            crash();
            // Package name, then the first line of the trace, which is the exception's class and
            // message.
            assertEquals("info.brilezo.tvcall java.lang.IllegalStateException: boom", log.get(0));
            AlertDialog d = null;
            // The dialog is not ready as soon as crash() returns, so this polls every 25 ms for up
            // to 200 rounds (5 s) until it has a positive button.
            for (int i = 0; i < 200 && (d == null || d.getButton(DialogInterface.BUTTON_POSITIVE) == null); i++) {
                Thread.sleep(25);
                d = (AlertDialog) ShadowDialog.getLatestDialog();
            }
            assertEquals("提示", shadowOf(d).getTitle());
            assertEquals("crashed", shadowOf(d).getMessage());
            assertEquals("提交", d.getButton(DialogInterface.BUTTON_POSITIVE).getText());
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The click reaches onSubmit asynchronously, so this waits up to 5 s for a second log
            // entry.
            for (int i = 0; i < 200 && log.size() < 2; i++) Thread.sleep(25);
            assertEquals("submit", log.get(1));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test // F16: a crash before any screen exists is reported once, with no dialog
    public void crashWithoutScreenIsReportedOnce() throws Exception {
        // Precondition: no activity is registered, so the handler has no screen to show a dialog
        // on.
        assertTrue(BrilezoActivityManagers.isEmpty());
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        try {
            crashHandler("crashed");
            crash();
            // A fixed wait gives any second report time to appear before checking that the log
            // holds exactly one entry.
            Thread.sleep(500);
            assertEquals(Collections.singletonList("info.brilezo.tvcall java.lang.IllegalStateException: boom"), log);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test // F17
    public void poolsAndPluggableAsyncTasks() throws Exception {
        CountDownLatch ran = new CountDownLatch(2);
        // Both pools should run their task on a thread with the pool's own name; the latch counts
        // the two runs.
        BrilezoTaskManager.doController(() -> { log.add(Thread.currentThread().getName()); ran.countDown(); });
        BrilezoTaskManager.doFixedTask(() -> { log.add(Thread.currentThread().getName()); ran.countDown(); });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertTrue(log.toString(), log.containsAll(Arrays.asList("brilezo-single-controller-1", "brilezo-fixed-task-1")));
        // The fragment is shown under tag "f", the tag Tasks sends to; events is cleared
        // afterwards, so only the async task's event is left to check.
        show(start(AppActivity.class), AppFragment.class, "f");
        events.clear();
        BrilezoAsyncTasksManager.initAsyncTasks(Tasks.class);
        BrilezoAsyncTasksManager.doTask(5, "x");
        // The task runs on another thread and its message is posted to the main looper, so each
        // round sleeps and then idles, for at most 5 s.
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(log.contains("task 5 x"));
        assertEquals("ping f", events.poll());
    }

    @Test // F18
    public void databaseManagerAndTable() throws Exception {
        File sql = File.createTempFile("rows", ".sql");
        // The table is named Row to match the reflected class; Db.onCreate reads this SQL through
        // sqlPath.
        Files.write(sql.toPath(), "create table Row (_id integer primary key autoincrement, name text, count integer, items text, tags text)".getBytes());
        sqlPath = sql.getAbsolutePath();
        // The manager is a single instance: after closeDB, getInstance() returns null.
        Db db = BrilezoDatabaseManager.openDatabase(app(), "t.db", 1, Db.class);
        assertTrue(db.hasNextTask());
        db.doTask();
        assertFalse(db.hasNextTask());
        assertEquals(Collections.singletonList("db task"), log);
        BrilezoTable<Row> t = new BrilezoTable<>(new BrilezoClassReflection(Row.class));
        for (String name : new String[]{"ann", "bob", "bea"}) {
            Row r = new Row();
            r.setName(name);
            // "ann" and "bob" get a count of 3 (their name length); "bea" gets null to check the
            // NULL round trip.
            r.setCount("bea".equals(name) ? null : name.length());
            t.addData(r);
        }
        assertEquals(3, t.getDatabaseCount());
        assertEquals("ann", t.getFirstData().getName());
        assertEquals("bea", t.getLastData().getName());
        assertNull(t.getLastData().getCount()); // saved as NULL, read back as null
        Row bob = t.findDataByKey("name", "bob");
        bob.setCount(9);
        // The generated id is turned into a string for the "_id = ?" argument.
        t.update(bob, "_id = ?", new String[]{"" + bob.get_id()});
        assertEquals(Integer.valueOf(9), t.findDataById("" + bob.get_id()).getCount());
        // The LIKE pattern "b%" matches "bob" and "bea".
        assertEquals(2, t.findDataListLikeKey(new String[]{"name"}, new String[]{"b%"}).size());
        // Autoincrement gave ids 1, 2 and 3 in insert order; the map is keyed by the _id column.
        assertEquals(new HashSet<>(Arrays.asList(1L, 2L, 3L)), t.getAllHashDataLongKey("_id", "_id").keySet());
        t.deleteTableData("name = ?", new String[]{"ann"});
        assertEquals(2, t.getDatabaseCount());
        // The reset builds a new manager instance; setWriter and setReader are called on the table
        // after it and before the table is used again.
        Db reset = BrilezoDatabaseManager.resetDatabase(Db.class);
        assertNotSame(db, reset);
        t.setWriter();
        t.setReader();
        t.clearTableData();
        assertEquals(0, t.getDatabaseCount());
        BrilezoDatabaseManager.closeDB();
        assertNull(BrilezoDatabaseManager.getInstance());
    }

    @Test // F18: each column type comes back as it was stored
    public void tableColumnsKeepTheirTypes() throws Exception {
        File sql = File.createTempFile("rows", ".sql");
        // No autoincrement here, so the explicit id 7 is stored and used for the lookup.
        Files.write(sql.toPath(), "create table Row (_id integer primary key, name text, count integer, items text, tags text)".getBytes());
        sqlPath = sql.getAbsolutePath();
        BrilezoDatabaseManager.openDatabase(app(), "types.db", 1, Db.class);
        BrilezoTable<Row> t = new BrilezoTable<>(new BrilezoClassReflection(Row.class));
        Row r = new Row();
        r.set_id(7L);
        r.setName("ann");
        r.setCount(3);
        Item item = new Item();
        item.setName("tea");
        // The list of Item and the list of strings go into text columns; the test expects both to
        // come back with equal contents.
        r.setItems(new ArrayList<>(Collections.singletonList(item)));
        r.setTags(Arrays.asList("x", "y"));
        t.addData(r);
        Row back = t.findDataById("7");
        assertEquals(Long.valueOf(7), back.get_id());
        assertEquals("ann", back.getName());
        assertEquals(Integer.valueOf(3), back.getCount());
        assertEquals("tea", back.getItems().get(0).getName());
        assertEquals(Arrays.asList("x", "y"), back.getTags());
    }
}
