/*
 * Background service that keeps a persistent status notification and registers a ContactManager
 * receiver for connectivity, data and phone state changes. It holds CPU and high-performance Wi-Fi
 * locks while alive. Each start intent carries a state code and a chronometer base; ComponentState
 * turns the state into text, and nonempty text is posted as a Notification produced by an at
 * instance that is created once and then reused. onDestroy undoes the receiver, the locks and the
 * notification.
 */
package com.zalmerel.dialer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.a.a.at;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RemoteViews;

import com.ckssocial.dialer.R;
import com.component.ComponentState;

public class CksTabService extends Service
{
    /**
     * Static, so getAppContext returns null before onCreate and after onDestroy.
     */
    private static Context appContext = null;
    private NotificationManager notificationManager;
    private ContactManager receiver;
    private at notificationBuilder;
    private PowerManager.WakeLock wakeLock;
    private WifiManager.WifiLock wifiLock;

    /**
     * Returns null if building fails for any reason, so callers must check.
     */
    private Notification buildNotification(String state, long base)
    {
        CharSequence text = state;
        Notification notification;
        try
        {
            RemoteViews views = new RemoteViews(getPackageName(), R.layout.layout_notification);
            // A positive base shows a running chronometer from that base. Otherwise the timer is
            // made INVISIBLE, which keeps its layout space.
            if (base > 0L)
            {
                views.setViewVisibility(R.id.callTime, View.VISIBLE);
                views.setChronometer(R.id.callTime, base, null, true);
            }
            else
            {
                views.setViewVisibility(R.id.callTime, View.INVISIBLE);
            }
            views.setTextViewText(R.id.dialerState, state);
            // The at instance and its PendingIntent for Main are created only on the first call;
            // later calls only replace the content view and text on it.
            if (this.notificationBuilder == null)
            {
                this.notificationBuilder = new at(this);
                this.notificationBuilder.B.icon = R.drawable.icon;
                Intent intent = new Intent(getApplicationContext(), Main.class);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                this.notificationBuilder.d = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
            }
            this.notificationBuilder.B.contentView = views;
            // The text is cut to at most 5120 characters
            this.notificationBuilder.c = state != null && state.length() > 5120 ? state.subSequence(0, 5120) : text;
            notification = this.notificationBuilder.a();
            // Overwrites every flag the builder set; with FLAG_NO_CLEAR the user cannot swipe the
            // notification away.
            notification.flags = Notification.FLAG_NO_CLEAR;
        }
        catch (Exception e)
        {
            notification = null;
        }
        return notification;
    }

    public static Context getAppContext()
    {
        return appContext;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Set first, so getAppContext is non-null for as long as the service lives.
        appContext = getApplicationContext();
        // The locks are acquired only inside this branch, so a service whose receiver is already
        // set takes no new locks.
        if (this.receiver == null)
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction("android.intent.action.ANY_DATA_STATE");
            filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            try
            {
                this.receiver = new ContactManager();
                // A failure here is swallowed, and the locks below are still taken.
                registerReceiver(this.receiver, filter);
            }
            catch (Exception e)
            {
            }
            // Both locks are taken together, and onDestroy releases them only when both are
            // non-null.
            if (this.wakeLock == null && this.wifiLock == null)
            {
                PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
                WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
                // A partial wake lock: the CPU stays on while the screen may turn off.
                this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Sipdroid.Receiver");
                this.wakeLock.acquire();
                // High-performance Wi-Fi mode keeps the radio out of power-save while the lock is
                // held.
                this.wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "Sipdroid.Receiver");
                this.wifiLock.acquire();
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (this.receiver != null)
        {
            unregisterReceiver(this.receiver);
            this.receiver = null;
        }
        if ((this.wakeLock != null) && (this.wifiLock != null))
        {
            this.wakeLock.release();
            this.wifiLock.release();
        }
        // Same id as the notify call in onStartCommand, so this removes that notification. The
        // manager is null if nothing was ever posted.
        if (this.notificationManager != null)
            this.notificationManager.cancel(R.string.service_running);
        appContext = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Missing extras leave the notification as it is. A missing state or base key reads as 0,
        // and a base of 0 hides the chronometer.
        if ((intent != null) && (intent.getExtras() != null))
        {
            int state = intent.getExtras().getInt("state");
            long base = intent.getExtras().getLong("base");
            String text = ComponentState.getStatusText(state);
            // An empty status text posts nothing.
            if (text.length() > 0)
            {
                Notification notification = buildNotification(text, base);
                if (notification != null)
                {
                    if (this.notificationManager == null)
                        this.notificationManager = ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE));
                    // Reusing one id replaces the previous notification instead of adding another.
                    this.notificationManager.notify(R.string.service_running, notification);
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent, which is handled above.
        return START_STICKY;
    }
}
