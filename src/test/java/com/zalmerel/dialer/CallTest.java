/*
 * Runs call scenarios on a registered account: an outgoing call through the dialer, an incoming
 * call pushed in through the library's state callback, G729 frame sizes, frames queued during a
 * call, and duplex audio. The call screen is built from the last activity intent the app started.
 * Its state text is read again after a pause and resume cycle. Each call test ends its own call
 * and waits for AccountState.callActive to drop before returning.
 */
package com.zalmerel.dialer;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ckssocial.dialer.R;
import com.component.ComponentState;
import com.zalmerel.dialer.audio.AudioControlImpl;
import com.zalmerel.dialer.ckslib.CksNativeLibrary;
import com.zalmerel.dialer.codecs.G729;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;

public class CallTest extends AppTest
{
    /** The call screen as the system shows it for the account's latest start of it. */
    private static ActivityController<IncallActivity> callScreen()
    {
        // Drains every queued started-activity intent and keeps only the last, so earlier starts
        // do not decide which screen is built; the intent stays null if nothing was started.
        Intent intent = null;
        for (Intent next = nextActivity(); next != null; next = nextActivity())
            intent = next;
        return Robolectric.buildActivity(IncallActivity.class, intent).setup();
    }

    private static String state(ActivityController<IncallActivity> screen)
    {
        return ((TextView) screen.get().findViewById(R.id.incall_state)).getText().toString();
    }

    @Test
    public void aDialedCallIsEstablishedAndEndsBackOnTheDialer()
    {
        Main main = registeredMain();
        call(main, "5550100");
        ActivityController<IncallActivity> screen = callScreen();
        assertEquals("Call Established", state(screen));
        assertEquals("5550100", ((TextView) screen.get().findViewById(R.id.incall_number)).getText().toString());
        screen.get().findViewById(R.id.button_end_call).performClick();
        waitFor("the call's end", () -> !AccountState.callActive);
        // The end is first confirmed in AccountState, then the screen goes through pause and
        // resume before its state text is checked.
        screen.pause().resume();
        assertEquals("Call Terminated", state(screen));
        // 2100 ms of looper time gives the screen its chance to finish itself after showing the
        // terminated state.
        idle(2100);
        assertTrue(screen.get().isFinishing());
        assertEquals("Registered", text(main, R.id.dialerState));
    }

    @Test
    public void anIncomingCallIsAcceptedAndTheKeypadSendsDtmf()
    {
        registeredMain();
        // Drives the ringing state straight through the library's UpdateDialerState with the
        // ECallReceiving code and the caller's number, with no remote party involved.
        CksNativeLibrary.getInstance().UpdateDialerState(ComponentState.ECallReceiving.code, "5550142");
        waitFor("the ringing", () -> AccountState.callState == ComponentState.ECallReceiving);
        ActivityController<IncallActivity> screen = callScreen();
        assertEquals("Ringing...", state(screen));
        View accept = screen.get().findViewById(R.id.button_accept_call);
        assertEquals(View.VISIBLE, accept.getVisibility());
        accept.performClick();
        waitFor("the established call", () -> AccountState.callState == ComponentState.ECallEstablished);
        screen.pause().resume();
        assertEquals("Call Established", state(screen));
        screen.get().findViewById(R.id.dtmf).performClick();
        ViewGroup pad = (ViewGroup) screen.get().findViewById(R.id.dtmfpad);
        assertEquals(View.VISIBLE, pad.getVisibility());
        // Child 4 is the fifth key: in Dtmfpad's tables LABELS[4] is "5" and DIGITS[4] is 5, which
        // the library records in the ckslibrary.dtmf property as "5,".
        pad.getChildAt(4).performClick();
        assertEquals("5,", System.getProperty("ckslibrary.dtmf"));
        // The dtmf button toggles the pad: this second click hides it, and the third click shows
        // it again before hanging up.
        screen.get().findViewById(R.id.dtmf).performClick();
        assertEquals(View.GONE, pad.getVisibility());
        screen.get().findViewById(R.id.dtmf).performClick();
        screen.get().findViewById(R.id.button_end_call).performClick();
        waitFor("the call's end", () -> !AccountState.callActive);
    }

    @Test
    public void g729TurnsEightySamplesIntoTenBytesAndBack()
    {
        G729 codec = new G729();
        short[] samples = new short[80];
        for (int index = 0; index < samples.length; index++)
            samples[index] = (short) (8000 * Math.sin(index / 3.0));
        byte[] frame = new byte[10];
        // 80 samples (10 ms at 8 kHz) go into one 10-byte frame: 80 × 16 bits = 1280 bits become
        // 80 bits, a 16:1 ratio. The decode buffer holds 160, but only 80 samples are expected
        // back.
        assertEquals(10, codec.encode(samples, 0, frame, 80));
        short[] decoded = new short[160];
        assertEquals(80, codec.decode(frame, decoded, 10));
        codec.close();
    }

    @Test
    public void anEstablishedCallsRecordedFramesComeBackThroughTheQueue()
    {
        Main main = registeredMain();
        call(main, "5550100");
        // Frames recorded during the call are expected to reach CksNativeLibrary.rtpQueue; the
        // call is then ended through AccountState instead of the call screen.
        waitFor("echoed frames", () -> CksNativeLibrary.rtpQueue.size() > 0);
        AccountState.endCall();
        waitFor("the call's end", () -> !AccountState.callActive);
    }

    @Test
    public void aDuplexStartRunsTheRecorderAndThePlayer()
    {
        registeredMain();
        AudioControlImpl audio = new AudioControlImpl(CksNativeLibrary.getInstance());
        // start(0) is expected to bring up both the recorder and the player together; stop() ends
        // them before the test returns.
        audio.start(0);
        assertTrue(audio.isRecording());
        assertTrue(audio.isPlaying());
        audio.stop();
    }
}
