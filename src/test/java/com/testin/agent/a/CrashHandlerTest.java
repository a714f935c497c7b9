/*
 * Checks crash reporting against a local HTTP server that records each POST to /cpi/crash as its
 * query plus body, and answers with whatever JSON is in answer. Each case installs a fresh handler
 * through SdkImp on top of a recording handler, then crashes a thread. It reads the posted batch
 * and checks that crashes the server does not accept are kept in the stored file and resent with
 * the next report.
 */
package com.testin.agent.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lua.SdkImp;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Crash reports to the crash server, a stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    private final BlockingQueue<String> posts = new LinkedBlockingQueue<String>();
    private final BlockingQueue<Throwable> handedOn = new LinkedBlockingQueue<Throwable>();
    /**
     * volatile because the server thread reads it while test code changes it; {"en":0} is the
     * answer after which the stored file is gone.
     */
    private volatile String answer = "{\"en\":0}";
    private HttpServer server;
    private Application app;
    private File stored;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when setting testin.server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cpi/crash", exchange -> {
            posts.add(exchange.getRequestURI().getQuery() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            byte[] body = answer.getBytes("UTF-8");
            // An empty answer is sent with length -1, meaning no body at all.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("testin.server", "http://127.0.0.1:" + server.getAddress().getPort());
        app = RuntimeEnvironment.getApplication();
        stored = new File(app.getFilesDir(), com.testin.agent.d.a.STORE);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("testin.server");
    }

    /** A new handler installed as the app installs it, over a handler that records the crash. */
    private CrashHandler install() throws Exception {
        Field instance = CrashHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears the cached instance by reflection, so each install gets a new handler rather than
        // one from an earlier case.
        instance.set(null, null);
        // This is set first so the new handler finds it as the previous default; crashes passed on
        // land in handedOn.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        SdkImp.sdkInitialize(app);
        return (CrashHandler) Thread.getDefaultUncaughtExceptionHandler();
    }

    private void crash(String message) throws Exception {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        thread.start();
        thread.join(30000);
        // The recorded throwable shows the crash was passed on; poll gives null after a second,
        // which fails here with a NullPointerException.
        assertEquals(message, handedOn.poll(1, TimeUnit.SECONDS).getMessage());
    }

    private JSONArray batch(String type) throws Exception {
        String post = posts.poll(10, TimeUnit.SECONDS);
        assertTrue(post, post.startsWith("type=" + type + " "));
        // The query has no spaces, so the text after the first space is the JSON body.
        return new JSONArray(post.substring(post.indexOf(' ') + 1));
    }

    @Test
    public void uncaughtCrashIsSentThenHandedOn() throws Exception {
        install();
        crash("boom");
        JSONArray batch = batch("submore");
        assertEquals(1, batch.length());
        assertEquals("submit", batch.getJSONObject(0).getString("type"));
        assertTrue(batch.getJSONObject(0).getString("data").contains("boom"));
        assertFalse(stored.exists());
    }

    @Test
    public void unsentCrashIsStoredThenSentWithNextReport() throws Exception {
        String url = System.getProperty("testin.server");
        // Nothing listens on port 1, so the crash cannot be sent and must be stored.
        System.setProperty("testin.server", "http://127.0.0.1:1");
        install();
        crash("no server");
        assertTrue(read(stored).contains("no server"));
        System.setProperty("testin.server", url);

        // A refusing answer and an empty body both count as not accepted: each batch holds the
        // stored report plus the new crash, and the new crash joins the stored file.
        for (String refusal : new String[] {"{\"en\":1}", ""}) {
            answer = refusal;
            install();
            crash("refused " + refusal.length());
            assertEquals(2, batch("submore").length());
            assertTrue(read(stored).contains("refused " + refusal.length()));
        }

        answer = "{\"en\":0}";
        CrashHandler handler = install();
        handler.submitAsync(1, "handled", "trace");
        JSONArray batch = batch("submore");
        assertEquals("exception", batch.getJSONObject(0).getString("type"));
        assertTrue(batch.getJSONObject(0).getString("data").contains("handled"));
        assertTrue(batch.getJSONObject(1).getString("data").contains("refused "));
        // Waits up to about ten seconds for the handler to mark the exception reported before
        // checking that the file is gone.
        for (int i = 0; i < 1000 && !handler.exceptionReported; i++) {
            Thread.sleep(10);
        }
        assertFalse(stored.exists());
        // Once reported, a further submitAsync posts nothing within a second.
        handler.submitAsync(1, "handled again", "trace");
        assertNull(posts.poll(1, TimeUnit.SECONDS));

        CrashHandler.reportException(new RuntimeException("caught"));
        assertTrue(posts.poll(10, TimeUnit.SECONDS)
                .startsWith("type=sdkcatch {\"et\":\"java.lang.RuntimeException: caught"));
    }

    private static String read(File file) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
