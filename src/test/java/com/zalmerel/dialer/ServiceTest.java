/*
 * Robolectric tests of the dialer's background service, each driving it through CksNativeLibrary
 * calls, system properties, broadcasts or started-service intents and then checking the screen
 * text, the stored preferences or the posted notification. Most tests begin from registeredMain(),
 * and tests that later wait for a fresh sign-in clear the ckslibrary.signin property first,
 * because its reappearance is the signal they wait for. The network test swaps the active network
 * out and back, and the sign-in test stops its local HTTP server in a finally block.
 */
package com.zalmerel.dialer;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ckssocial.dialer.R;
import com.component.ComponentState;
import com.sun.net.httpserver.HttpServer;
import com.zalmerel.dialer.ckslib.CksNativeLibrary;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ServiceTest extends AppTest
{
    @Test
    public void signInShowsRegisteredTheDialerInformationTheBalanceAndTheNotification() throws Exception
    {
        List<String> requests = new ArrayList<String>();
        // The local server answers "USD 12.5" and records each request path into the list, so the
        // test can check both the balance the dialer shows and the URL it called.
        HttpServer server = DemoActivityTest.serve("USD 12.5", requests);
        try
        {
            System.setProperty("ckslibrary.name", "Acme");
            System.setProperty("ckslibrary.footer", "Call cheap|Top up");
            // The <pin> placeholder is expected to be replaced, giving "/balance?pin=alice " as
            // the first recorded path.
            System.setProperty("ckslibrary.balanceUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/balance?pin=<pin>");
            Main main = registeredMain();
            // The reply "USD 12.5" is expected to show as "Balance: 12.50", with two decimals and
            // no currency.
            waitFor("the balance", () -> text(main, R.id.dialerBalance).equals("Balance: 12.50"));
            assertEquals("/balance?pin=alice ", requests.get(0));
            assertEquals("Acme", text(main, R.id.dialerName));
            // The footer property holds "|"-separated hints, and the first one, "Call cheap", is
            // expected to be shown.
            waitFor("a hint", () -> text(main, R.id.dialerFooter).equals("Call cheap"));

            Intent started;
            Intent registered = null;
            // Drains every service start recorded so far and keeps the last one whose "state"
            // extra equals the registered code; -1 stands for a missing extra and matches nothing.
            while ((started = shadowOf(app()).getNextStartedService()) != null)
                if (started.getIntExtra("state", -1) == ComponentState.ERegistered.code)
                    registered = started;
            // Replays that registered intent into the service so that it updates the notification
            // posted under the service_running id.
            this.service.withIntent(registered).startCommand(0, 1);
            NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = shadowOf(manager).getNotification(R.string.service_running);
            assertEquals("Registered", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
        finally
        {
            server.stop(0);
        }
    }

    @Test
    public void aTimeoutShowsRetryingAndSignsInAgainWithTheStoredAddressesWhenTheLookupFails()
    {
        Main main = registeredMain();
        CksNativeLibrary.getInstance().StoreServerAddress(new byte[] { 10, 0, 0, 7 }, 1);
        // Cleared so that the wait below sees only a sign-in started after the timeout.
        System.clearProperty("ckslibrary.signin");
        CksNativeLibrary.getInstance().AuthenticationTimeout();
        waitFor("the retry message", () -> text(main, R.id.dialerError).equals("Connection Timeout. Retrying.."));
        waitFor("a new sign-in", () -> System.getProperty("ckslibrary.signin") != null);
        waitFor("Registered", () -> "Registered".equals(text(main, R.id.dialerState)));
        assertEquals(1, PrefsHelper.getInt(app(), PrefKeys.AUTH_ADDRESS_COUNT, 0));
        assertEquals("10.0.0.7", CksNativeLibrary.getInstance().GetAuthAddress());
    }

    @Test
    public void aReRegisterStoresItsCountsWithItsSettingsAndSignsInAgain()
    {
        Main main = registeredMain();
        System.clearProperty("ckslibrary.signin");
        // Only the second, third and fourth counts (5, 6, 7) are checked, against FLAGS, AD_COUNT
        // and PD_COUNT.
        CksNativeLibrary.getInstance().ReRegister(3, new byte[] { 1 }, 5, new byte[] { 2 }, 6, new byte[] { 3 }, 7, new byte[] { 4 });
        assertEquals(5, PrefsHelper.getInt(app(), PrefKeys.FLAGS, 0));
        assertEquals(6, PrefsHelper.getInt(app(), PrefKeys.AD_COUNT, 0));
        assertEquals(7, PrefsHelper.getInt(app(), PrefKeys.PD_COUNT, 0));
        waitFor("a new sign-in", () -> System.getProperty("ckslibrary.signin") != null);
    }

    @Test
    public void losingTheNetworkUnregistersAndItsReturnSignsInAgain()
    {
        Main main = registeredMain();
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored after the loss.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("Unregistered", () -> "Unregistered".equals(text(main, R.id.dialerState)));
        System.clearProperty("ckslibrary.signin");
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("Registered", () -> "Registered".equals(text(main, R.id.dialerState)));
        assertNotNull(System.getProperty("ckslibrary.signin"));
    }

    @Test
    public void aWrongPasswordLeavesTheAccountUnregistered()
    {
        // Set before the account is saved and the service started, so that the first sign-in
        // already fails.
        System.setProperty("ckslibrary.password", "other");
        saveAccount();
        Main main = startMain();
        startService();
        waitFor("Unregistered", () -> "Unregistered".equals(text(main, R.id.dialerState)));
        assertEquals("Authentication Failed", text(main, R.id.dialerError));
    }
}
