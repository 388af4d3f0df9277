/*
 * Starts the backend through Backend.start when the test run begins, so every test class finds it
 * already serving.
 */
package com.example.yiteng;

import backend.Backend;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Starts the backend stand-in once per test run (Surefire's listener), before any test. */
public class BackendListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        Backend.start();
    }
}
