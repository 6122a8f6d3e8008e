/*
 * Stand-in for the notification builder of the support library that the app carried in shrunk
 * form. Written for this project: B is the notification, c its content text, d its content
 * intent, and a() builds it.
 */
package android.support.a.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public final class at
{
    public final Notification B = new Notification();
    public CharSequence c;
    public PendingIntent d;

    public at(Context context)
    {
    }

    public Notification a()
    {
        this.B.when = System.currentTimeMillis();
        this.B.contentIntent = this.d;
        this.B.tickerText = this.c;
        this.B.extras.putCharSequence(Notification.EXTRA_TEXT, this.c);
        return this.B;
    }
}
