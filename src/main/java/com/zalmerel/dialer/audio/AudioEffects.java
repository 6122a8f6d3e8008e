/*
 * Keeps at most one echo canceller, noise suppressor and automatic gain control in static fields.
 * attach binds them to a recorder's audio session and enables them, and releaseAll disables,
 * releases and forgets them together. Because the fields are static, every caller shares the same
 * set of effects, and RecordThread releases them whenever it stops an initialised recorder.
 */
package com.zalmerel.dialer.audio;

import android.annotation.SuppressLint;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;

public final class AudioEffects
{
    private static AcousticEchoCanceler echoCanceler = null;
    private static NoiseSuppressor noiseSuppressor = null;
    private static AutomaticGainControl gainControl = null;

    /**
     * Each present effect is disabled before release and then nulled, so a second call finds
     * nothing to do.
     */
    @SuppressLint("NewApi")
    public static void releaseAll()
    {
        if (echoCanceler != null)
        {
            echoCanceler.setEnabled(false);
            echoCanceler.release();
            echoCanceler = null;
        }
        
        if (noiseSuppressor != null)
        {
            noiseSuppressor.setEnabled(false);
            noiseSuppressor.release();
            noiseSuppressor = null;
        }
        
        if (gainControl != null)
        {
            gainControl.setEnabled(false);
            gainControl.release();
            gainControl = null;
        }
    }
    
    /**
     * Effects need API 16 or later; on older versions, or with a null recorder, nothing is created
     * and the fields keep their previous values.
     */
    @SuppressLint("NewApi")
    public static void attach(AudioRecord recorder)
    {
        // Check for AEC availability
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && recorder != null)
        {
            // Each effect is created only when the device reports it available. create may return
            // null, which leaves that effect unset while the others are still tried.
            if (AcousticEchoCanceler.isAvailable())
            {
                echoCanceler = AcousticEchoCanceler.create(recorder.getAudioSessionId());

                if (echoCanceler != null)
                {
                    if (!echoCanceler.getEnabled())
                        echoCanceler.setEnabled(true);
                }
            }
            
            if (NoiseSuppressor.isAvailable())
            {
                noiseSuppressor = NoiseSuppressor.create(recorder.getAudioSessionId());
                
                if (noiseSuppressor != null)
                {                    
                    if (!noiseSuppressor.getEnabled())
                        noiseSuppressor.setEnabled(true);
                }
            }
            
            if (AutomaticGainControl.isAvailable())
            {
                gainControl = AutomaticGainControl.create(recorder.getAudioSessionId());
                
                if (gainControl != null)
                {
                    // Unlike the two effects above, gain control is enabled without first reading
                    // its current state.
                    gainControl.setEnabled(true);
                }
            }
            
        }
    }
}
