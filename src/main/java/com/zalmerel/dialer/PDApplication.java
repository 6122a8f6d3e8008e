/*
 * Installs CrashHandler as the default uncaught exception handler before the application's own
 * startup runs.
 */
package com.zalmerel.dialer;

import android.app.Application;

public class PDApplication extends Application
{
    @Override
    public void onCreate()
    {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        super.onCreate();
    }
}
