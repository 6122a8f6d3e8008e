package com.zalmerel.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.zalmerel.dialer.ckslib.CksNativeLibrary;
import com.zalmerel.dialer.device.DeviceUtils;
import com.component.ComponentState;

/**
 * Joins the account to the screens and to the device. CksTabService registers it for
 * connectivity, data and phone state; created by the service, it starts the account.
 */
public final class ContactManager extends BroadcastReceiver
{
    private static ContactManager instance = null;
    private static AccountState account = null;
    /** The dialer, told of registration, balance and contact states. */
    public DialpadKeyListener listener = null;

    public ContactManager()
    {
        if (instance != null)
            this.listener = instance.listener;
        instance = this;
        // Only the service's context lets the account reach the engine.
        if (CksTabService.getAppContext() != null)
        {
            account = new AccountState(CksNativeLibrary.getInstance());
            account.authManager.authenticate();
        }
    }

    public static synchronized ContactManager getInstance()
    {
        if (instance == null)
            new ContactManager();
        return instance;
    }

    public static synchronized AccountState getAccountState()
    {
        if (account == null)
            account = new AccountState(null);
        return account;
    }

    public static synchronized void clear()
    {
        if (account != null)
            account.authManager.cancelRetry();
        account = null;
        instance = null;
    }

    public void dial(String number)
    {
        getAccountState().dial(number);
    }

    public void sendEvent(ComponentState state, String text)
    {
        if (this.listener != null)
            this.listener.onStateChanged(state, text);
    }

    /** Signs in again. */
    public void refresh()
    {
        AccountState as = getAccountState();
        as.authManager.cancelRetry();
        as.authManager.resetPending = true;
        as.authManager.authenticate();
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        CksNativeLibrary engine = AccountState.callEngine;
        if (engine == null || intent.getAction() == null)
            return;
        if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED))
        {
            // A phone call ringing or taken during a VoIP call puts it on hold until the phone is idle.
            String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (AccountState.callActive && phoneState != null)
                engine.SetHold(!TelephonyManager.EXTRA_STATE_IDLE.equals(phoneState));
        }
        else if (DeviceUtils.isNetworkConnected(context))
        {
            engine.ConnectionStablished();
            refresh();
        }
        else
        {
            engine.ConnectionLost();
        }
    }
}
