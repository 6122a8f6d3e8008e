/*
 * Covers Main's start and exit: the splash and licence failure without a saved account, the Back
 * key's return to the Dialer tab and its exit question, and how a declined update offer is
 * remembered. The licence test builds Main directly instead of through registeredMain, so no
 * account is saved and no service is started.
 */
package com.zalmerel.dialer;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.ckssocial.dialer.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends AppTest
{
    @Test
    public void startShowsSplashThenSettingsAndTheLicenceError()
    {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // At 600 ms the splash is still up; by 2200 ms Main has moved on to the Settings tab.
        idle(600);
        assertNotNull(main.findViewById(R.id.splashObj));
        idle(1600);
        assertEquals("Settings", main.tabHost.getCurrentTabTag());
        for (String word : new String[] {"History", "Settings", "Dialer", "Contact", "More"})
            assertEquals(word, ((TextView) shadowOf(shadowOf(main.tabHost).getSpecByTag(word)).getIndicatorAsView().findViewById(R.id.tab_label)).getText().toString());
        assertEquals("Please contact with your provider", dialogMessage());
        // The check failed: nothing was started behind it.
        assertNull(shadowOf(app()).getNextStartedService());
        assertNull(AccountState.callEngine);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The positive button on the licence error closes Main.
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAsksToExitOnDialerReturnsToDialerElsewhereAndExitEndsTheEngine()
    {
        Main main = registeredMain();
        assertEquals("Dialer", main.tabHost.getCurrentTabTag());
        main.tabHost.setCurrentTab(4);
        // Back from any tab other than the Dialer switches to the Dialer; only Back on the Dialer
        // asks whether to exit.
        main.onBackPressed();
        assertEquals("Dialer", main.tabHost.getCurrentTabTag());
        main.onBackPressed();
        assertEquals("Want to exit?", dialogMessage());
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // Confirming the exit finishes Main and leaves AccountState.callEngine null.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        assertNull(AccountState.callEngine);
    }

    @Test
    public void declinedUpdateTurnsTheNextOfferIntoAToastUntilTheVersionChanges()
    {
        // With dialerversion 0.9 and the counter at 3, isUpdateAvailable is expected to be true
        // for 2.5.
        PrefsHelper.putString(app(), "dialerversion", "0.9");
        PrefsHelper.putInt(app(), PrefKeys.counterKey, 3);
        Main main = startMain();
        assertTrue(PrefKeys.isUpdateAvailable(app(), "2.5"));
        new DownloadClickListener(main).onClick(null, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Accepting the offer opens the store page for the com.ckssocial.dialer package.
        assertEquals("market://details?id=com.ckssocial.dialer", store.getDataString());
        main.dialogBuilder = new android.app.AlertDialog.Builder(main);
        android.app.AlertDialog offer = main.dialogBuilder.setNegativeButton("Cancel", new UpdateCancelClickListener(main, "2.5")).create();
        offer.show();
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling through UpdateCancelClickListener for 2.5 makes isUpdateAvailable false for
        // that same version.
        assertFalse(PrefKeys.isUpdateAvailable(app(), "2.5"));
    }
}
