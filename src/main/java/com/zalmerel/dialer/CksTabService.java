package com.zalmerel.dialer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.a.a.at;
import android.widget.RemoteViews;

import com.ckssocial.dialer.R;
import com.component.ComponentState;

public class CksTabService extends Service
{
    private static Context appContext = null;
    private NotificationManager notificationManager;
    private ContactManager receiver;
    private at notificationBuilder;
    private PowerManager.WakeLock wakeLock;
    private WifiManager.WifiLock wifiLock;

    /**
     * Returns null if anything throws; onStartCommand then posts nothing.
     */
    private Notification buildNotification(String state, long base)
    {
        CharSequence text = state;
        Notification notification;
        try
        {
            RemoteViews views = new RemoteViews(getPackageName(), R.layout.layout_notification);
            // A positive base shows a running chronometer from that base. Otherwise the timer is
            // made INVISIBLE (4), which keeps its layout space.
            if (base > 0L)
            {
                views.setViewVisibility(R.id.callTime, 0);
                views.setChronometer(R.id.callTime, base, null, true);
            }
            else
            {
                views.setViewVisibility(R.id.callTime, 4);
            }
            views.setTextViewText(R.id.dialerState, state);
            // The builder, icon and launch intent are set up once and reused. Later calls only
            // swap the content view and text.
            if (this.notificationBuilder == null)
            {
                this.notificationBuilder = new at(this);
                this.notificationBuilder.B.icon = R.drawable.icon;
                Intent intent = new Intent(getApplicationContext(), Main.class);
                intent.setAction("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                this.notificationBuilder.d = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
            }
            this.notificationBuilder.B.contentView = views;
            // The text is cut to at most 5120 characters
            this.notificationBuilder.c = state != null && state.length() > 5120 ? state.subSequence(0, 5120) : text;
            notification = this.notificationBuilder.a();
            // Overwrites every flag the builder set; 32 is FLAG_NO_CLEAR, so the user cannot swipe
            // the notification away.
            notification.flags = 32;
        }
        catch (Exception e)
        {
            notification = null;
        }
        return notification;
    }

    /**
     * Null before onCreate runs and again after onDestroy.
     */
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
        appContext = getApplicationContext();
        if (this.receiver == null)
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("android.intent.action.ANY_DATA_STATE");
            filter.addAction("android.intent.action.PHONE_STATE");
            try
            {
                this.receiver = new ContactManager();
                registerReceiver(this.receiver, filter);
            }
            catch (Exception e)
            {
            }
            // The wake and wifi locks are taken together and released together in onDestroy. Both
            // must be non-null for the release to happen.
            if (this.wakeLock == null && this.wifiLock == null)
            {
                PowerManager powerManager = (PowerManager)getSystemService("power");
                WifiManager wifiManager = (WifiManager)getSystemService("wifi");
                // 1 is a partial wake lock: the CPU stays on while the screen may turn off.
                this.wakeLock = powerManager.newWakeLock(1, "Sipdroid.Receiver");
                this.wakeLock.acquire();
                this.wifiLock = wifiManager.createWifiLock(3, "Sipdroid.Receiver");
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
        if (this.notificationManager != null)
            this.notificationManager.cancel(R.string.service_running);
        appContext = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if ((intent != null) && (intent.getExtras() != null))
        {
            // Missing extras read as 0. A base of 0 hides the call timer.
            int state = intent.getExtras().getInt("state");
            long base = intent.getExtras().getLong("base");
            String text = ComponentState.getStatusText(state);
            // An empty status text posts nothing.
            if ((text.length() > 0) && (0 != text.length()))
            {
                Notification notification = buildNotification(text, base);
                if (notification != null)
                {
                    if (this.notificationManager == null)
                        this.notificationManager = ((NotificationManager)getSystemService("notification"));
                    // A fixed id means each new state replaces the previous notification instead
                    // of adding one.
                    this.notificationManager.notify(R.string.service_running, notification);
                }
            }
        }
        // START_STICKY: the system may restart the service with a null intent, which the check
        // above tolerates.
        return 1;
    }
}
