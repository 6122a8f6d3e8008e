/*
 * Robolectric tests of the settings form: fill() types the opcode, username and password and
 * clicks save. They check what is stored in preferences, which tab is shown, the dialog messages
 * for rejected input, and that the echo-cancel setting persists after leaving the tab.
 */
package com.zalmerel.dialer;

import android.content.DialogInterface;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.ckssocial.dialer.R;

import org.junit.Test;

import static org.junit.Assert.*;

public class SettingsTest extends AppTest
{
    private static void fill(Main main, String opcode, String username, String password)
    {
        ((TextView) main.findViewById(R.id.opcode)).setText(opcode);
        ((TextView) main.findViewById(R.id.username)).setText(username);
        ((TextView) main.findViewById(R.id.password)).setText(password);
        // Save runs validation; the later checks read the preferences or the dialog shown.
        main.findViewById(R.id.save).performClick();
        idle(10);
    }

    @Test
    public void saveStoresTheAccountGoesToTheDialerAndSignsIn()
    {
        startService();
        Main main = startMain();
        fill(main, "12", "0551234567", "secret");
        // Opcode "12" is stored as the integer 12.
        assertTrue(PrefKeys.isConfigured(app()));
        assertEquals(12, PrefsHelper.getInt(app(), PrefKeys.OPCODE, 0));
        // A numeric username doubles as the phone when none is given.
        assertEquals("0551234567", PrefsHelper.getString(app(), PrefKeys.PHONE, ""));
        assertEquals("Dialer", main.tabHost.getCurrentTabTag());
        waitFor("Registered", () -> "Registered".equals(text(main, R.id.dialerState)));
        // The sign-in property begins with the username and password joined by "|".
        assertTrue(System.getProperty("ckslibrary.signin").startsWith("0551234567|secret|"));
    }

    @Test
    public void emptyUsernameIsRefusedAndCancelAsksToExitWhileUnconfigured()
    {
        Main main = startMain();
        // An empty username is rejected first; the second fill, with "1a", fails only on the
        // opcode, so nothing is stored.
        fill(main, "12", "", "secret");
        assertEquals("Please enter Username", dialogMessage());
        fill(main, "1a", "bob", "secret");
        assertEquals("Opcode must be numeric", dialogMessage());
        assertFalse(PrefKeys.isConfigured(app()));
        main.findViewById(R.id.cancel).performClick();
        assertEquals("Want to exit?", dialogMessage());
    }

    @Test
    public void echoCancelToggleSurvivesLeavingSettingsAndDemoRowOpensTheForm()
    {
        startService();
        Main main = startMain();
        CheckedTextView echo = (CheckedTextView) main.findViewById(R.id.echoCancel);
        // Echo cancel starts checked on a fresh install.
        assertTrue(echo.isChecked());
        echo.performClick();
        main.tabHost.setCurrentTab(4);
        main.tabHost.setCurrentTab(1);
        // The view is looked up again after moving to tab 4 and back to tab 1, so the check reads
        // the shown state, not the old reference.
        assertFalse(((CheckedTextView) main.findViewById(R.id.echoCancel)).isChecked());
        main.findViewById(R.id.reqDemoLayout).performClick();
        assertEquals(DemoActivity.class.getName(), nextActivity().getComponent().getClassName());
    }
}
