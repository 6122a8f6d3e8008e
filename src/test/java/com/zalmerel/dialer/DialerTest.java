/*
 * Exercises the dialer tab on a registered account: key entry, dialing and redial, and star-hash
 * codes. These codes show information, toggle loop back, override network values, switch test
 * authentication or clear the account. Most codes act only after *#000777# turns the hot key on,
 * and *#000770# turns it off again. The call helper types each code, presses Call and then runs
 * the looper for 1200 ms.
 */
package com.zalmerel.dialer;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ckssocial.dialer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DialerTest extends AppTest
{
    private static String number(Main main)
    {
        return text(main, R.id.EditTextPhoneNumber);
    }

    @Test
    public void keysTypeDeleteAndClearWithPlusOnlyAtTheStart()
    {
        Main main = registeredMain();
        press(main, "5");
        // A plus after a digit is ignored, so the field stays "5"; a plus is accepted only into an
        // empty field.
        press(main, "+");
        assertEquals("5", number(main));
        press(main, "Clear");
        press(main, "+");
        press(main, "1");
        press(main, "2");
        // After Clear the plus is taken as the first character, giving "+12"; Del then removes
        // only the last character.
        assertEquals("+12", number(main));
        press(main, "Del");
        assertEquals("+1", number(main));
    }

    @Test
    public void callDialsWhenRegisteredAndAnEmptyCallRedialsTheLastNumber()
    {
        Main main = registeredMain();
        call(main, "5550100");
        assertEquals(IncallActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals("5550100", AccountState.activeCall.number);
        AccountState.endCall();
        waitFor("the end of the call", () -> AccountState.state == com.component.ComponentState.ERegistered);
        // Moves to More and back to the Dialer tab; pressing Call with the field empty then fills
        // in the last number dialed.
        main.tabHost.setCurrentTab(4);
        main.tabHost.setCurrentTab(2);
        call(main, "");
        assertEquals("5550100", number(main));
    }

    @Test
    public void hashCodesWorkOnlyWhileTheHotKeyIsOn()
    {
        Main main = registeredMain();
        // Before the hot key is on, a code is answered with the same provider message that the
        // failed licence check shows.
        call(main, "*#02#");
        assertEquals("Please contact with your provider", dialogMessage());
        call(main, "*#000777#");
        assertEquals("Hot key Enabled", ShadowToast.getTextOfLatestToast());
        call(main, "*#000000#");
        // *#000000# lists the codes, and the first entry is the hot key's own code.
        assertTrue(((TextView) latestDialog().findViewById(R.id.formattedText)).getText().toString().contains("1. *#000777# --> "));
        // *#021# and *#020# switch loop back on and off, each confirmed with the positive button;
        // *#02# reports the current state, and off is saved as false under enable_loop_back.
        call(main, "*#021#");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        call(main, "*#02#");
        assertEquals("Loop Back is currently enable.", dialogMessage());
        call(main, "*#020#");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(PrefsHelper.getBoolean(app(), "enable_loop_back", true));
        call(main, "*#03#");
        // *#03# gathers network details in the background, so the looper runs until a dialog
        // starting with the auth IP line appears.
        waitFor("network info", () -> latestDialog() != null && dialogMessage().startsWith("Auth Ip : "));
        call(main, "*#00*1#");
        assertTrue(((TextView) latestDialog().findViewById(R.id.formattedText)).getText().toString().contains("Component version : 7"));
        call(main, "*#00*2#");
        assertTrue(((TextView) latestDialog().findViewById(R.id.formattedText)).getText().toString().contains("Username : alice"));
        call(main, "*#000770#");
        assertEquals("Hot key Disabled", ShadowToast.getTextOfLatestToast());
        call(main, "*#000777#");
        call(main, "*#0101#");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // After confirmation *#0101# clears the configured flag and sends the user to the Settings
        // tab.
        assertFalse(PrefKeys.isConfigured(app()));
        assertEquals("Settings", main.tabHost.getCurrentTabTag());
    }

    @Test
    public void networkOverrideCodesChangeWhatTheNextSignInSends()
    {
        Main main = registeredMain();
        call(main, "*#000777#");
        // *#06*1*310*260# sets values that the next sign-in is expected to end with "|310|260";
        // *#06*0# goes back to the device's own values.
        call(main, "*#06*1*310*260#");
        waitFor("a sign-in with 310/260", () -> System.getProperty("ckslibrary.signin").endsWith("|310|260"));
        call(main, "*#06*0#");
        waitFor("a sign-in with the device's values", () -> !System.getProperty("ckslibrary.signin").endsWith("|310|260"));
    }

    @Test
    public void testAuthenticationShowsTheAuthIpRowAndSavesItsAddress()
    {
        Main main = registeredMain();
        call(main, "*#000777#");
        // *#05*3# turns test authentication on, which shows the auth1 row on the Settings tab
        // (index 1); *#05*0# hides that row again.
        call(main, "*#05*3#");
        main.tabHost.setCurrentTab(1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.auth1Container).getVisibility());
        ((TextView) main.findViewById(R.id.auth1ET)).setText("127.0.0.1");
        ((TextView) main.findViewById(R.id.opcode)).setText("7");
        main.findViewById(R.id.save).performClick();
        assertEquals("127.0.0.1", PrefsHelper.getString(app(), "auth_ip_1", ""));
        call(main, "*#05*0#");
        main.tabHost.setCurrentTab(1);
        assertEquals(View.GONE, main.findViewById(R.id.auth1Container).getVisibility());
    }
}
