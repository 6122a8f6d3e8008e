package com.zalmerel.dialer;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Keeps the stack trace of an uncaught exception under "bug_details", which the next sign-in
 * reports, then hands the exception on to the handler that was there before.
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler
{
    final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    CrashHandler(Context context)
    {
        this.context = context;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable)
    {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        PrefsHelper.putString(this.context, "bug_details", trace.toString());
        if (this.previous != null)
            this.previous.uncaughtException(thread, throwable);
    }
}
