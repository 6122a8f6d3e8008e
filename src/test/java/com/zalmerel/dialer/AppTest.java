package com.zalmerel.dialer;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ckssocial.dialer.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app's parts as the system would: CksTabService directly (the licence check stays in
 * force, so Main never starts it itself) and Main with the real manifest; the stand-in engine's
 * settings are system properties.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
    ServiceController<CksTabService> service;

    static Application app()
    {
        return RuntimeEnvironment.getApplication();
    }

    static void idle(long millis)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, letting background threads work. */
    static void waitFor(String what, BooleanSupplier condition)
    {
        for (int round = 0; round < 150; round++)
        {
            idle(100);
            if (condition.getAsBoolean())
                return;
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
                break;
            }
        }
        fail("timed out waiting for " + what);
    }

    static void saveAccount()
    {
        PrefsHelper.putString(app(), PrefKeys.USERNAME, "alice");
        PrefsHelper.putString(app(), PrefKeys.PASSWORD, "secret");
        PrefsHelper.putBoolean(app(), PrefKeys.CONFIGURED, true);
    }

    void startService()
    {
        this.service = Robolectric.buildService(CksTabService.class).create();
    }

    /** Main past its splash, on the tab the app chooses. */
    static Main startMain()
    {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        idle(2100);
        return main;
    }

    /** A saved account signed in through the service, started after Main shows the Dialer tab. */
    Main registeredMain()
    {
        saveAccount();
        Main main = startMain();
        startService();
        waitFor("Registered", () -> "Registered".equals(text(main, R.id.dialerState)));
        return main;
    }

    static String text(Main main, int id)
    {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Presses the dialpad key with this label. */
    static void press(Main main, String label)
    {
        ViewGroup pad = (ViewGroup) main.findViewById(R.id.dialerFragmentKeypad);
        for (int index = 0; index < pad.getChildCount(); index++)
            if (((TextView) pad.getChildAt(index)).getText().toString().equals(label))
                pad.getChildAt(index).performClick();
    }

    /** Types a number or code into the dialer and presses Call. */
    static void call(Main main, String number)
    {
        ((TextView) main.findViewById(R.id.EditTextPhoneNumber)).setText(number);
        press(main, "Call");
        idle(1200);
    }

    static AlertDialog latestDialog()
    {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static String dialogMessage()
    {
        return shadowOf(latestDialog()).getMessage().toString();
    }

    static void clickDialog(int button)
    {
        latestDialog().getButton(button).performClick();
        idle(10);
    }

    static Intent nextActivity()
    {
        return shadowOf(app()).getNextStartedActivity();
    }

    @After
    public void stopApp()
    {
        // A call left up keeps its audio threads running into the next test.
        if (AccountState.callActive && AccountState.callEngine != null)
        {
            AccountState.callEngine.CancelCall();
            idle(10);
        }
        if (AccountState.callEngine != null)
            AccountState.callEngine.onExit();
        ContactManager.clear();
        if (this.service != null)
            this.service.destroy();
        AccountState.state = null;
        AccountState.callState = null;
        AccountState.activeCall = null;
        AccountState.callActive = false;
        AccountState.callEngine = null;
        AccountState.balance = null;
        AccountState.errorMessage = null;
        AccountState.actionPending = false;
        AccountState.authIpEnabled = false;
        Main.resetSelection();
        for (String name : System.getProperties().stringPropertyNames())
            if (name.startsWith("ckslibrary."))
                System.clearProperty(name);
    }
}
