package com.brinevan.ogawa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stub.server.StubServer;

/** Runs the app as a device would: the main looper in real time, each started activity built in turn. */
public class AppDriver {
    public static StubServer server;
    private static Application serverApp;
    public Activity current;

    /** Starts the backend stand-in, fresh for each test, and points the app's HTTP at it. */
    public static StubServer server() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a new Application. Comparing it tells a new test from a
        // repeat call in the same test, so the server is restarted once per test and reused within
        // it.
        if (server == null || serverApp != app) {
            if (server != null) {
                server.stop();
            }
            // Port 0 lets the system choose a free port.
            server = StubServer.start(0);
            serverApp = app;
            useProxy(server.port());
        }
        return server;
    }

    public static void useProxy(int port) {
        for (String p : new String[] {"http", "https"}) {
            // Both HTTP and HTTPS go through the proxy at this port. The trust store below lets
            // TLS through it be accepted.
            System.setProperty(p + ".proxyHost", "127.0.0.1");
            System.setProperty(p + ".proxyPort", "" + port);
        }
        System.setProperty("javax.net.ssl.trustStore", "target/stub.jks");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    }

    public <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume, and makes it visible.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        current = a;
        return a;
    }

    /** Builds the activity that the current one started, if any; returns it or null. */
    @SuppressWarnings("unchecked")
    public Activity follow() throws Exception {
        // getNextStartedActivity takes the intent off the queue, so each started activity is
        // followed only once.
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        return start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    /** Runs the main looper for the given time, in real time, so that HTTP answers arrive. */
    public static void run(long millis) throws InterruptedException {
        long last = System.currentTimeMillis(), end = last + millis;
        // Idles the looper by the real time that passed, capped at end. run(800) idles exactly 800
        // ms over roughly forty 20 ms steps.
        while (last < end) {
            Thread.sleep(20);
            long now = Math.min(System.currentTimeMillis(), end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
    }

    /** The texts that a person sees on the activity. */
    public static String texts(Activity a) {
        StringBuilder b = new StringBuilder();
        texts(a.getWindow().getDecorView(), b);
        return b.toString().trim();
    }

    private static void texts(View v, StringBuilder b) {
        // A hidden view's subtree is skipped, so dialogs that were dismissed add no text.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // The " | " separators let tests match neighbouring texts, such as "按摩中心 | 已连接 |".
            b.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }
}
