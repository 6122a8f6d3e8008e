/*
 * Checks four things: CrashHandler is the default uncaught-exception handler; it passes a crash on
 * to the handler that was default when it was constructed; it stores the trace under bug_details;
 * and the next sign-in sends that stored report and empties the key.
 */
package com.zalmerel.dialer;

import org.junit.Test;

import static org.junit.Assert.*;

public class CrashTest extends AppTest
{
    @Test
    public void anUncaughtExceptionIsKeptAndReportedByTheNextSignIn()
    {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        // Installed before CrashHandler is constructed and put back in finally. This recording
        // handler writes the message into a system property, which AppTest's teardown clears with
        // the other ckslibrary properties.
        Thread.UncaughtExceptionHandler previous = (thread, throwable) -> System.setProperty("ckslibrary.test.previous", throwable.getMessage());
        Thread.setDefaultUncaughtExceptionHandler(previous);
        try
        {
            new CrashHandler(app()).uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        }
        finally
        {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals("boom", System.getProperty("ckslibrary.test.previous"));
        assertTrue(PrefsHelper.getString(app(), "bug_details", "").contains("IllegalStateException: boom"));
        registeredMain();
        assertTrue(System.getProperty("ckslibrary.report").contains("IllegalStateException: boom"));
        assertEquals("", PrefsHelper.getString(app(), "bug_details", ""));
    }
}
