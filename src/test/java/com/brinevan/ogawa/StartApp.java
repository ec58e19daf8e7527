/*
 * Starts the app from its splash screen with no assertions and runs it for run.seconds of
 * wall-clock time (6 by default), with requests sent through a proxy on stub.port (8989 by
 * default). Every 200 ms it follows any newly opened activity and prints the screen's class name
 * and texts, but only when they differ from the last screen printed. The app's "ogawa" shared
 * preferences are restored from PREFS before the start and written back at the end, so the app's
 * saved settings carry over from one run to the next.
 */
package com.brinevan.ogawa;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.brinevan.ogawa.loading.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Properties;

/** The app's start (see Launcher): SplashActivity, then each screen it reaches, printed. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * A relative path, resolved against the working directory of the test run.
     */
    static final File PREFS = new File("target/device-prefs.properties");

    @Test
    public void run() throws Exception {
        AppDriver.useProxy(Integer.getInteger("stub.port", 8989));
        ChairTest.placeChair(RuntimeEnvironment.getApplication()); // the chair in Bluetooth range, the app's services bindable
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("ogawa", Context.MODE_PRIVATE);
        Properties saved = new Properties();
        if (PREFS.exists()) {
            saved.load(new FileInputStream(PREFS));
        }
        for (String k : saved.stringPropertyNames()) {
            String v = saved.getProperty(k);
            // Only the values "true" and "false" are restored as booleans; any other value,
            // numbers included, is restored as a string.
            if (v.equals("true") || v.equals("false")) {
                sp.edit().putBoolean(k, Boolean.parseBoolean(v)).commit();
            } else {
                sp.edit().putString(k, v).commit();
            }
        }
        AppDriver d = new AppDriver();
        Activity a = d.start(SplashActivity.class);
        long end = System.currentTimeMillis() + Long.getLong("run.seconds", 6) * 1000;
        String shown = "";
        while (System.currentTimeMillis() < end) {
            AppDriver.run(200);
            // follow gives null when no new activity opened, so the current screen is kept.
            Activity next = d.follow();
            if (next != null) {
                a = next;
            }
            String screen = a.getClass().getSimpleName() + ": " + AppDriver.texts(a);
            if (!screen.equals(shown)) {
                System.out.println("SCREEN " + screen);
                shown = screen;
            }
        }
        Properties out = new Properties();
        // String.valueOf turns every stored value into text, whatever its type.
        for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
            out.setProperty(e.getKey(), String.valueOf(e.getValue()));
        }
        out.store(new FileOutputStream(PREFS), "the app's saved settings between starts");
    }
}
