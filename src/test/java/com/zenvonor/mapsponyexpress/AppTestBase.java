package com.zenvonor.mapsponyexpress;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app under Robolectric against the stand-in server (stubs/server.py), started on a free
 * port with the data file the test class gives, the server setting pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Process server;
    protected File dataFile;
    private BufferedReader serverLog;
    private final List<String> requests = new ArrayList<String>();

    /** The server's data file for this test class. */
    protected abstract String data();

    @Before
    public void startAppAndServer() throws Exception {
        dataFile = File.createTempFile("server-data", ".json");
        Files.write(dataFile.toPath(), data().getBytes(StandardCharsets.UTF_8));
        int port;
        // Port 0 lets the system pick a free port. The socket closes before the server process
        // binds it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = new ProcessBuilder("python3", "stubs/server.py", String.valueOf(port), dataFile.toString())
                .redirectErrorStream(true).start();
        serverLog = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        // Blocks until the server's first line. A null line, from a process that ended, fails too.
        if (!String.valueOf(serverLog.readLine()).startsWith("listening"))
            fail("stand-in server did not start");
        // Every request URL is rewritten to this address when its job is submitted.
        System.setProperty("mapsponyexpress.server", "http://127.0.0.1:" + port);
        // a new process: Robolectric keeps static fields from the test before
        BA.applicationContext = RuntimeEnvironment.getApplication();
        main._process_globals();
        syncservice._process_globals();
        // With no service recorded, main's start timer waits until a test starts the service.
        syncservice.processBA = null;
        syncservice.mostCurrent = null;
    }

    @After
    public void stopServer() {
        // Cleared so code running after the test builds URLs from the links again.
        System.clearProperty("mapsponyexpress.server");
        server.destroy();
    }

    /** Opens main as the launcher does. */
    protected main startMain() {
        main activity = Robolectric.buildActivity(main.class).setup().get();
        idle();
        return activity;
    }

    /** Creates and starts syncservice as Android does for the intent the app sent. */
    protected void startSyncService() {
        // startId 1, no flags.
        Robolectric.buildService(syncservice.class).create().startCommand(0, 1);
    }

    /** What a valid licence check sets (no key is made), and a logged-in rider. */
    protected void behindLicence(String riderId, String pin) {
        main._company_id = 5;
        main._disp_seriale_id = 123;
        main._accesso_id = riderId;
        main._accesso_pin = pin;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advances the app's clock, running the timers due. */
    protected void advance(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** Runs the main looper while the HTTP jobs run off it, until the condition holds. */
    protected void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 15 seconds. The short sleep lets the HTTP threads progress between looper
        // runs.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            idle();
            Thread.sleep(10);
        }
    }

    /** The server's requests whose log line contains the text (it logs a request before replying). */
    protected List<String> requestsWith(String text) {
        try {
            // Reads only lines already waiting, so it never blocks. Lines read earlier stay in
            // requests.
            while (serverLog.ready())
                requests.add(serverLog.readLine());
        } catch (java.io.IOException e) {
            // the server was stopped: its log ends here
        }
        List<String> found = new ArrayList<String>();
        for (String r : requests)
            if (r.contains(text))
                found.add(r);
        return found;
    }

    protected JSONObject serverData() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
    }

    /** The first column of each row the query gives, as text. */
    protected List<String> column(String sql, String... args) {
        List<String> values = new ArrayList<String>();
        try (Cursor c = main._ssql.ExecQuery2(sql, args)) {
            while (c.moveToNext())
                values.add(c.getString(0));
        }
        return values;
    }

    /** A caller given to the app's classes as their callback: records each sub raised on it. */
    public static class Recorder extends B4AClass.ImplB4AClass implements BA.SubDelegator {
        public final HashMap<String, Object[]> events = new HashMap<String, Object[]>();

        public Recorder(BA parent) {
            ba = new BA(parent, this, null, "Recorder");
        }

        @Override
        public Object callSub(String sub, Object sender, Object[] args) {
            // Keys are lowercased, and a repeated sub replaces the earlier arguments.
            events.put(sub.toLowerCase(), args);
            return null;
        }
    }
}
