/*
 * Checks the More tab's buttons on a registered account. Reconnect signs in again and returns to
 * the Dialer, IVR dials the number the library supplies, and About opens AboutActivity with the
 * version and a working link. Each test selects More as tab index 4.
 */
package com.zalmerel.dialer;

import android.content.Intent;
import android.widget.TextView;

import com.ckssocial.dialer.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MoreTest extends AppTest
{
    @Test
    public void reconnectSignsInAgainAndReturnsToTheDialer()
    {
        Main main = registeredMain();
        // Clearing the recorded sign-in first means that only a sign-in after Reconnect can
        // satisfy the wait.
        System.clearProperty("ckslibrary.signin");
        main.tabHost.setCurrentTab(4);
        main.findViewById(R.id.more_reconnect).performClick();
        assertEquals("Dialer", main.tabHost.getCurrentTabTag());
        waitFor("a new sign-in", () -> System.getProperty("ckslibrary.signin") != null);
    }

    @Test
    public void ivrDialsTheNumberTheEngineSent()
    {
        // Set before sign-in, so the library reports 1800 as the IVR number for this account.
        System.setProperty("ckslibrary.ivr", "1800");
        Main main = registeredMain();
        main.tabHost.setCurrentTab(4);
        main.findViewById(R.id.more_ivr).performClick();
        // A short idle lets the looper place the IVR call and start the call screen before the
        // checks.
        idle(10);
        assertEquals("1800", AccountState.activeCall.number);
        assertEquals(IncallActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheVersionAndOpensItsLinks()
    {
        Main main = registeredMain();
        main.tabHost.setCurrentTab(4);
        main.findViewById(R.id.more_about).performClick();
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("Version 1.0.7", ((TextView) activity.findViewById(R.id.version)).getText().toString());
        activity.findViewById(R.id.gplus).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
