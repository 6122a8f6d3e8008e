/*
 * Turns the engine's state reports into the app's shared call and account state. onState runs on
 * the engine's threads and only queues the state's code and text on stateHandler. The handler's
 * main-looper thread turns the code back into a state and calls apply. apply updates the statics,
 * forwards non-call states to the dialer listener, starts CksTabService with the state and a
 * call-start base, and opens IncallActivity. Call audio starts once per established call and stops
 * at the first non-call state that follows. reload stores a sign-in action that runs only when
 * runPendingAction is called.
 */
package com.zalmerel.dialer;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.ContactsContract;

import com.zalmerel.dialer.audio.AudioControlImpl;
import com.zalmerel.dialer.auth.AuthManager;
import com.zalmerel.dialer.auth.BalanceScheduler;
import com.zalmerel.dialer.ckslib.CksNativeLibrary;
import com.zalmerel.dialer.ckslib.StatusListener;
import com.component.ComponentState;

/**
 * The account and its call. The engine reports states on its own threads; they are applied on the
 * main thread by stateHandler, which keeps the statics below, passes registration, balance and
 * contact states on to ContactManager's listener, posts the state notification and runs the call
 * screen and the call's audio.
 */
public final class AccountState implements StatusListener
{
    /** The number, name and start (elapsedRealtime) of the current or last call. */
    public static final class ActiveCall
    {
        public final String name;
        public final String number;
        /**
         * Stays 0 until ECallEstablished arrives while this call is current; apply then sets it
         * and sends it to the service as the timer base.
         */
        public long startTime;

        ActiveCall(String name, String number)
        {
            this.name = name;
            this.number = number;
        }
    }

    /**
     * Holds the latest state other than balance and contact reports; callState holds only call
     * states and keeps the last one after the call ends.
     */
    public static ComponentState state = null;
    public static ComponentState callState = null;
    public static ActiveCall activeCall = null;
    /**
     * True from the first call state until the next non-call state; CallEndHandler closes the call
     * screen only once it is false.
     */
    public static boolean callActive = false;
    /**
     * Each constructor replaces it, so the newest AccountState owns the engine; while it is null,
     * dial, acceptCall, endCall, the opcode step of reload and the balance request do nothing.
     */
    public static CksNativeLibrary callEngine = null;
    public static String balance = null;
    public static String errorMessage = null;
    /**
     * Mirrors whether pendingAction is set; both are changed together in reload and
     * runPendingAction.
     */
    public static boolean actionPending = false;
    private static Runnable pendingAction = null;
    public static boolean networkReachable = false;
    public static boolean playAlerting = false;

    /** Set by the network override hash codes (*#06*1*mcc*mnc#, *#06*0#). */
    public static boolean overrideNetworkInfo = false;
    public static String overrideMccMnc = "0";
    public static String overrideMnc = "0";
    /** Test authentication (*#05*3#): the auth IP row of Settings and its address are used. */
    public static boolean authIpEnabled = false;

    public final AuthManager authManager;
    /**
     * Bound to the main looper, so it can be built on any thread and still handle every message on
     * the main thread.
     */
    public final StateHandler stateHandler = new StateHandler();
    /**
     * Non-null only between the first ECallEstablished of a call and the next non-call state.
     */
    private AudioControlImpl audio = null;

    /**
     * With a null engine no listeners are registered, so this instance never receives states.
     */
    AccountState(CksNativeLibrary engine)
    {
        callEngine = engine;
        this.authManager = new AuthManager(engine);
        if (engine != null)
        {
            engine.addStatusListener(this);
            engine.addBalanceListener(new BalanceScheduler());
        }
    }

    @Override
    public void onState(ComponentState newState, String msg)
    {
        // what carries the state's code and obj carries the text; handleMessage rebuilds the state
        // with fromCode, so each code must map back to its state.
        this.stateHandler.obtainMessage(newState.code, msg).sendToTarget();
    }

    /** Applies the engine's states on the main thread. */
    public final class StateHandler extends Handler
    {
        StateHandler()
        {
            super(Looper.getMainLooper());
        }

        /** Shows the current state again. */
        public void refresh()
        {
            // Goes through onState, so the state is queued rather than applied now, and its text
            // is empty: a re-shown non-call state sets errorMessage to "".
            if (state != null)
                onState(state, "");
        }

        @Override
        public void handleMessage(Message msg)
        {
            apply(ComponentState.fromCode(msg.what), (String) msg.obj);
        }
    }

    void apply(ComponentState newState, String msg)
    {
        Context context = CksTabService.getAppContext();
        switch (newState)
        {
            // Leaves state and callActive untouched, so a balance arriving during a call does not
            // end it.
            case JBalanceReceived:
                balance = msg;
                forward(newState, msg);
                return;
            case JContact:
                forward(newState, msg);
                return;
            case ECalling:
            case ERinging:
            case ECallReceiving:
            case ECallEstablished:
                state = newState;
                callState = newState;
                callActive = true;
                // Only incoming calls build activeCall here, from the caller's number in msg;
                // outgoing calls get it in dial before ECalling arrives.
                if (newState == ComponentState.ECallReceiving)
                    activeCall = new ActiveCall(contactName(context, msg), msg);
                long base = 0L;
                if (newState == ComponentState.ECallEstablished && activeCall != null)
                {
                    activeCall.startTime = SystemClock.elapsedRealtime();
                    base = activeCall.startTime;
                    // A repeated ECallEstablished keeps the running audio, because audio is
                    // cleared only by a non-call state.
                    if (this.audio == null)
                    {
                        this.audio = new AudioControlImpl(callEngine);
                        this.audio.start(2);
                        this.audio.start(0);
                    }
                }
                notifyState(context, newState, base);
                showCallScreen(context);
                return;
            default:
                // Computed before state is overwritten, so it is true only on the change into
                // ERegistered; a second ERegistered in a row gives false and requests no balance.
                boolean registeredNow = newState == ComponentState.ERegistered && state != ComponentState.ERegistered;
                state = newState;
                errorMessage = msg;
                forward(newState, msg);
                notifyState(context, newState, 0L);
                // Any non-call state after a call ends it; the screen is started again so it shows
                // the end.
                if (callActive)
                {
                    callActive = false;
                    if (this.audio != null)
                    {
                        this.audio.stop();
                        this.audio = null;
                    }
                    showCallScreen(context);
                }
                if (registeredNow && callEngine != null)
                    callEngine.RequestBalanceUrl();
        }
    }

    private static void forward(ComponentState newState, String msg)
    {
        // If no ContactManager exists yet, getInstance creates one.
        DialpadKeyListener listener = ContactManager.getInstance().listener;
        if (listener != null)
            listener.onStateChanged(newState, msg);
    }

    private static void notifyState(Context context, ComponentState newState, long base)
    {
        if (context != null)
            context.startService(new Intent(context, CksTabService.class).putExtra("state", newState.code).putExtra("base", base));
    }

    private static void showCallScreen(Context context)
    {
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK;
        // SINGLE_TOP reuses the call screen when it is already on top.
        if (context != null)
            context.startActivity(new Intent(context, IncallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /** The device contact's name for a number, or "" when none is known. */
    private static String contactName(Context context, String number)
    {
        String name = "";
        if (context == null || number == null || number.equals(""))
            return name;
        // PhoneLookup matches the number against the device contacts; the number is encoded as a
        // path segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        // Any exception, such as a missing contacts permission, leaves the name "".
        try (Cursor c = context.getContentResolver().query(uri, new String[] { "display_name" }, null, null, null))
        {
            if (c != null && c.moveToFirst())
                name = c.getString(0);
        }
        catch (Exception e)
        {
        }
        return name;
    }

    public void dial(String number)
    {
        if (callEngine == null)
            return;
        // Set before the engine is asked to call, so the call states that follow find the name and
        // number.
        activeCall = new ActiveCall(contactName(CksTabService.getAppContext(), number), number);
        callEngine.CallToNumber(number);
    }

    public static void acceptCall()
    {
        if (callEngine != null)
            callEngine.AcceptCall();
    }

    public static void endCall()
    {
        if (callEngine != null)
            callEngine.CancelCall();
    }

    /** After Save: the opcode goes to the engine, and a fresh sign-in waits for the dialer. */
    public void reload()
    {
        // An unset opcode sends 0.
        if (callEngine != null)
            callEngine.setPlatinumOpcode(PrefsHelper.getInt(CksTabService.getAppContext(), PrefKeys.OPCODE, 0));
        // The sign-in is only stored here; it runs when runPendingAction is called.
        pendingAction = () -> ContactManager.getInstance().refresh();
        actionPending = true;
    }

    public static void runPendingAction()
    {
        // Read and cleared before running, so an action that calls reload again queues a new
        // action instead of having it wiped.
        Runnable action = pendingAction;
        pendingAction = null;
        actionPending = false;
        if (action != null)
            action.run();
    }
}
