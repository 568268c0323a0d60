package com.galdarix.naichong;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.naichong.base.BaseActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every run shares: a fresh shop server stand-in per test, the setting that points the app at it,
 * and idling the main looper until the screen shows the server's answer.
 */
public abstract class ShopRun {
    protected ShopServer server;
    /**
     * Set only by answerAll; stopped after each test.
     */
    private HttpServer fixed;
    /**
     * Bumped on the HttpServer's thread, read on the test thread.
     */
    private final AtomicInteger answered = new AtomicInteger();

    @Before
    public void startServer() {
        server = ShopServer.start(0);
        // Set before any screen is built, so the app's first request reaches this server.
        System.setProperty("naichong.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        if (fixed != null) {
            fixed.stop(0);
        }
        System.clearProperty("naichong.server");
    }

    /** From now on the app's requests go to a server that answers each of them with this body. */
    protected void answerAll(String body) throws IOException {
        if (fixed != null) {
            fixed.stop(0);
        }
        answered.set(0);
        // Port 0: the system picks a free port; backlog 0: its default.
        fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fixed.createContext("/", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Counted before the body is written, so n counted does not yet mean n read by the
            // app.
            answered.incrementAndGet();
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        fixed.start();
        System.setProperty("naichong.server", "http://127.0.0.1:" + fixed.getAddress().getPort());
    }

    /** How many requests the answerAll server has answered. */
    protected int answered() {
        return answered.get();
    }

    /** Idles until the answerAll server has answered n requests and the app has had the answers. */
    protected void idleUntilAnswered(int n) {
        idleUntil(n + " answers", () -> answered.get() >= n);
        // Give the last reply real time to reach the app, then run what it queued on the main
        // looper.
        pause();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        // idle() does not wait for other threads, so the deadline is real time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so one that holds on the last pass still passes.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The seeded account 10001 (13800000001), as LoginActivity leaves the session after a login. */
    public static void loggedIn() {
        BaseActivity.accountId = "10001";
        BaseActivity.token = "tok_10001";
        BaseActivity.inviteCode = "NC8K2Q";
        BaseActivity.is_login = true;
    }

    /** Waits out ButtonUtils' guard against a second click within 500 ms (real time). */
    public static void pause() {
        try {
            // 100 ms past the 500 ms guard.
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Starts the screen that `from` has just asked for, as the system would, and checks that it is `screen`. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Robolectric removes the intent it returns, so each call sees the next start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands the result that `callee` finished with back to `caller`, as the system would. */
    public static void returnResult(Activity caller, Activity callee) {
        // The callee's starting intent finds the request code the caller used, so it must be the
        // intent the caller started.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
    }

    /** The names on the result or label cards shown (srv_list), in grid order. */
    public static List<String> cards(Activity a) {
        SwipeMenuRecyclerView list = a.findViewById(R.id.srv_list);
        List<String> names = new ArrayList<>();
        // Only laid-out children are read; cards scrolled out of view are missing.
        for (int k = 0; k < list.getChildCount(); k++) {
            names.add(((TextView) list.getChildAt(k).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** The texts of the shown TextViews below root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // An invisible or gone view hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
