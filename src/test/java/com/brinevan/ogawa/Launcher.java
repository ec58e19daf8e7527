package com.brinevan.ogawa;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts the app under Robolectric (its host here): `mvn -q test-compile exec:java`. */
public class Launcher {
    public static void main(String[] args) {
        Result r = new JUnitCore().run(Request.method(StartApp.class, "run"));
        for (Failure f : r.getFailures()) {
            System.out.println(f.getTrace());
        }
        // Exits with status 1 when any test failed, so a calling shell sees it; traces print
        // first.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
