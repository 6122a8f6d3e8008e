/*
 * In-call screen driven by the shared AccountState. onResume reads callState and activeCall to set
 * the state text, the accept button and the call timer; when callActive is false, it shows the
 * call as terminated and sends empty message 0 to CallEndHandler after 2000 ms. Buttons toggle
 * Bluetooth SCO, speaker, mute and the DTMF pad, or ask AccountState to accept or end the call.
 * onStart and onStop pair a bright-screen wake lock with a keyguard lock and restart or stop the
 * chronometer. The static speakerOn and bluetoothOn flags are reset on each create and on each
 * termination.
 */
package com.zalmerel.dialer;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmerel.dialer.audio.PlaybackThread;
import com.zalmerel.dialer.device.DeviceUtils;
import com.zalmerel.dialer.view.Dtmfpad;
import com.ckssocial.dialer.R;
import com.component.ComponentState;

public class IncallActivity extends Activity
  implements View.OnClickListener
{

    /**
     * Static, so they can be read from outside this activity. The checks in onClick keep speaker
     * and Bluetooth from being on together.
     */
    public static boolean bluetoothOn = false;
    public static boolean speakerOn = false;
    Chronometer callTimer;
    private Button acceptCallButton;
    private AudioManager audioManager;
    private ImageButton bluetoothButton;
    private ImageView contactIcon;
    private Dtmfpad dtmfPad;
    private Button endCallButton;
    private KeyguardManager.KeyguardLock keyguardLock;
    private ImageButton speakerButton;
    private ImageButton micButton;
    private ImageButton dtmfButton;
    final Handler handler = new CallEndHandler(this);
    private TextView nameView;
    private TextView numberView;

    private boolean muted;
    private int savedState;
    TextView stateView;
    /**
     * Keeps onResume from restarting the chronometer on every resume during an established call;
     * onStart restarts only a timer that has already run.
     */
    boolean timerStarted;
    private PowerManager.WakeLock wakeLock;

    public IncallActivity()
    {
        this.savedState = -1;
        this.muted = false;
    }

    @Override
    public void onClick(View view)
    {
        // While the DTMF pad is shown only its own button and the end-call button work
        if (this.dtmfPad.getVisibility() == View.VISIBLE && view.getId() != R.id.dtmf && view.getId() != R.id.button_end_call)
            return;
        switch (view.getId())
        {
        case R.id.btooth:
            // By operator precedence this reads as not speakerOn and (established or ringing). The
            // null check guards only the established comparison, and ringing is compared on its
            // own.
            if (!speakerOn && (AccountState.callState != null && AccountState.callState == ComponentState.ECallEstablished || AccountState.callState == ComponentState.ERinging))
            {
                if (bluetoothOn)
                {
                    this.audioManager.stopBluetoothSco();
                    bluetoothOn = false;
                    this.bluetoothButton.setImageResource(R.drawable.incall_btooth2);
                    break;
                }
                // Turning Bluetooth on first stops any SCO link, then starts a new one.
                this.audioManager.stopBluetoothSco();
                this.audioManager.startBluetoothSco();
                bluetoothOn = true;
                this.bluetoothButton.setImageResource(R.drawable.incall_btooth);
            }
            break;
        case R.id.dtmf:
            // The pad can only be toggled during an established call; otherwise the click does
            // nothing.
            if (AccountState.callState != null && AccountState.callState == ComponentState.ECallEstablished)
            {
                // Toggles the pad between GONE and VISIBLE.
                if (this.dtmfPad.getVisibility() == View.GONE)
                {
                    this.dtmfPad.setVisibility(View.VISIBLE);
                    break;
                }
                this.dtmfPad.setVisibility(View.GONE);
            }
            break;
        case R.id.mic:
            if (AccountState.callState != null && AccountState.callState == ComponentState.ECallEstablished)
            {
                // muted flips whenever the call is established. The engine and the icon change
                // only when callEngine exists.
                if (this.muted)
                {
                    if (AccountState.callEngine != null)
                    {
                        AccountState.callEngine.SetMute(false);
                        this.micButton.setImageResource(R.drawable.incall_mic2);
                    }
                }
                else if (AccountState.callEngine != null)
                {
                    AccountState.callEngine.SetMute(true);
                    this.micButton.setImageResource(R.drawable.incall_mic);
                }
                this.muted = !this.muted;
            }
            break;
        case R.id.speaker:
            // Same precedence as the Bluetooth case, with bluetoothOn blocking instead. Only the
            // flag and the icon change here; no AudioManager call is made.
            if (!bluetoothOn && (AccountState.callState != null && AccountState.callState == ComponentState.ECallEstablished || AccountState.callState == ComponentState.ERinging))
            {
                if (speakerOn)
                    this.speakerButton.setImageResource(R.drawable.incall_speaker2);
                else
                    this.speakerButton.setImageResource(R.drawable.incall_speaker);
                speakerOn = !speakerOn;
            }
            break;
        case R.id.button_accept_call:
            // Hides the button before accepting, so it cannot be tapped again on this screen.
            this.acceptCallButton.setVisibility(View.GONE);
            AccountState.acceptCall();
            break;
        case R.id.button_end_call:
            AccountState.endCall();
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Dismisses a non-secure keyguard and ignores cheek presses while the phone is held to the
        // ear.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES);
        // Must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.incall_layout);
        this.audioManager = ((AudioManager)getSystemService(Context.AUDIO_SERVICE));
        this.dtmfPad = findViewById(R.id.dtmfpad);
        this.callTimer = findViewById(R.id.callElapsed);
        this.nameView = findViewById(R.id.incall_name);
        this.numberView = findViewById(R.id.incall_number);
        this.stateView = findViewById(R.id.incall_state);
        this.contactIcon = findViewById(R.id.contact_icon);
        this.endCallButton = findViewById(R.id.button_end_call);
        this.acceptCallButton = findViewById(R.id.button_accept_call);
        this.speakerButton = findViewById(R.id.speaker);
        this.dtmfButton = findViewById(R.id.dtmf);
        this.micButton = findViewById(R.id.mic);
        this.bluetoothButton = findViewById(R.id.btooth);
        this.endCallButton.setOnClickListener(this);
        this.acceptCallButton.setOnClickListener(this);
        this.speakerButton.setOnClickListener(this);
        this.dtmfButton.setOnClickListener(this);
        this.bluetoothButton.setOnClickListener(this);
        this.micButton.setOnClickListener(this);
        // Resets per-call state, including the static flags, which otherwise keep values from an
        // earlier call screen.
        this.timerStarted = false;
        this.muted = false;
        speakerOn = false;
        bluetoothOn = false;
        if (AccountState.activeCall != null)
        {
            this.nameView.setText(AccountState.activeCall.name);
            this.numberView.setText(AccountState.activeCall.number);
            // Looks up the contact id from the number, then that contact's photo; the layout's
            // default icon stays when no photo comes back.
            Bitmap photo = DeviceUtils.getContactPhoto(DeviceUtils.getContactId(AccountState.activeCall.number, getApplicationContext()), getApplicationContext());
            if (photo != null)
                this.contactIcon.setImageBitmap(photo);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning true consumes the key. Back therefore never finishes this activity.
        boolean handled = true;
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
            // Back only hides the DTMF pad; it never leaves the call screen
            if (this.dtmfPad.getVisibility() == View.VISIBLE)
                this.dtmfPad.setVisibility(View.GONE);
            break;
        // Volume up and down go to PlaybackThread instead of the default volume
        // handling.
        case KeyEvent.KEYCODE_VOLUME_UP:
            PlaybackThread.adjustVolume(keyCode);
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            PlaybackThread.adjustVolume(keyCode);
            break;
        default:
            handled = false;
            break;
        }
        return handled;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (AccountState.callState != null)
        {
            // ECallReceiving is the only state that shows the accept button; ECalling and ERinging
            // only change the text.
            switch (AccountState.callState)
            {
            case ECalling:
                this.stateView.setText("Calling...");
                break;
            case ERinging:
                this.stateView.setText("Ringing...");
                break;
            case ECallReceiving:
                this.stateView.setText("Ringing...");
                this.acceptCallButton.setVisibility(View.VISIBLE);
                break;
            case ECallEstablished:
                // Chronometer counts from a base on the elapsedRealtime clock, so
                // activeCall.startTime must be on that clock.
                if (AccountState.activeCall != null)
                {
                    if (!this.timerStarted)
                    {
                        this.callTimer.setTextColor(Color.BLUE);
                        this.callTimer.setBase(AccountState.activeCall.startTime);
                        this.callTimer.start();
                        this.timerStarted = true;
                    }
                    this.stateView.setText("Call Established");
                }
                break;
            default:
                break;
            }
        }
        // Runs after the switch, so a terminated call overrides whatever text the switch set. This
        // repeats on every resume while callActive is false.
        if (!AccountState.callActive)
        {
            this.stateView.setTextColor(Color.RED);
            this.stateView.setText("Call Terminated");
            this.callTimer.stop();
            if (bluetoothOn)
                this.audioManager.stopBluetoothSco();
            // The delay leaves the terminated text on screen for 2000 ms before CallEndHandler
            // gets message 0.
            this.handler.sendEmptyMessageDelayed(0, 2000L);
            speakerOn = false;
            bluetoothOn = false;
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // SCREEN_BRIGHT with ACQUIRE_CAUSES_WAKEUP turns the screen on and keeps it bright until
        // onStop releases the lock.
        this.wakeLock = ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "PlDialer.PWLock");
        this.wakeLock.acquire();
        // Disables the lock screen until onStop re-enables it.
        this.keyguardLock = ((KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("PlDialer.KYLock");
        this.keyguardLock.disableKeyguard();
        // Restarts only a timer that onResume already started, from the same base, so elapsed time
        // stays right after the activity was stopped.
        if ((this.callTimer != null) && (AccountState.activeCall != null) && (this.timerStarted))
        {
            this.callTimer.setBase(AccountState.activeCall.startTime);
            this.callTimer.start();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // The isHeld check avoids releasing a lock that is no longer held.
        if ((this.wakeLock != null) && (this.wakeLock.isHeld()))
        {
            this.wakeLock.release();
            this.wakeLock = null;
        }
        if (this.keyguardLock != null)
        {
            this.keyguardLock.reenableKeyguard();
            this.keyguardLock = null;
        }
        if (this.callTimer != null)
            this.callTimer.stop();
    }
}
