/*
 * Captures call audio from the microphone. It puts the device into communication mode, opens an
 * AudioRecord with the platform effects attached, and then loops while running, reading 80-sample
 * frames. Each frame is amplified by gain with clamping, encoded by the codec into a 10-byte
 * buffer, optionally replaced by the bundled alerting sound, and passed to the native library's
 * SendRtp. Setting restartRequested makes the loop release and rebuild the recorder, and clearing
 * running ends the loop and returns the device audio to normal.
 */
package com.zalmerel.dialer.audio;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import com.zalmerel.dialer.CksTabService;
import com.zalmerel.dialer.AccountState;
import com.zalmerel.dialer.ckslib.CksNativeLibrary;
import com.zalmerel.dialer.codecs.AudioCodec;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class RecordThread extends Thread
{

    AudioCodec codec;
    int framesize;
    boolean running = false;
    public static boolean enabled = true;
    /**
     * A static flag checked on each pass. When set, the current recorder is released, the mode is
     * set again, the ring stream is soloed and a new recorder is built, and then the flag is
     * cleared.
     */
    public static boolean restartRequested;

    /**
     * Multiplier applied to every captured sample: 3 on Lenovo, Sony and Asus devices and 2
     * elsewhere.
     */
    public float gain = 2.f;

    private CksNativeLibrary library;

    /**
     * Only an initialised record is stopped, and only in that case are the shared audio effects
     * released too. A null record is ignored.
     */
    private static void releaseRecord(AudioRecord record)
    {
        if (record != null && record.getState() == AudioRecord.STATE_INITIALIZED)
        {
            record.stop();
            record.release();
            AudioEffects.releaseAll();
        }
        else if (record != null && record.getState() != AudioRecord.STATE_INITIALIZED)
        {
            record.release();
        }
    }

    /**
     * Writes each sample low byte first, so 0x1234 becomes 0x34, 0x12. Each source sample is
     * zeroed as it is copied, and the whole array is converted regardless of how much was read.
     */
    private static byte[] toBytes(short[] buffer)
    {
        int shortIndex, byteIndex;
        int shortValue;
        int bufferLen = buffer.length;
        byte[] bytes = new byte[bufferLen * 2];
        for (shortIndex = byteIndex = 0; shortIndex < bufferLen; ++shortIndex)
        {
            shortValue = buffer[shortIndex];
            bytes[byteIndex] = (byte) (shortValue & 0xff);
            bytes[byteIndex + 1] = (byte) ((shortValue >> 8) & 0xff);
            byteIndex += 2;
            buffer[shortIndex] = 0;
        }
        return bytes;
    }

    public RecordThread(AudioCodec codec, CksNativeLibrary library)
    {
        this.codec = codec;
        // run replaces this value with 80 before any frame is read.
        framesize = 20 * 8;
        this.library = library;
        if (Build.MANUFACTURER.toLowerCase().contains("lenovo")
                || Build.MANUFACTURER.toLowerCase().contains("sony")
                || Build.MANUFACTURER.toLowerCase().contains("asus")
                ) {
            gain = 3.f;
        }
    }

    @Override
    public final void run()
    {

        byte[] frameBuffer = null;
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        short[] lin = null;


        AudioRecord record = null;
        // Any reported minimum of 4096 bytes or less is raised to 6144.
        int minBuffer = AudioRecord.getMinBufferSize(codec.getSampleRate(),    
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);


        if (minBuffer <= 4096)
            minBuffer = 6144;
        
        // VOICE_COMMUNICATION needs API 11; older versions record from the plain microphone.
        int inputMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.MIC;
        PlaybackThread.isSamsung = Build.MODEL.contains("SAMSUNG") ||Build.MODEL.contains("SPH-") || Build.MODEL.contains("SGH-") || Build.MODEL.contains("GT-");
        PlaybackThread.isLenovo = Build.MODEL.contains("Lenovo") || Build.MODEL.contains("lenovo");

        final Context context = CksTabService.getAppContext();

        
        if (context != null)
        {
            AudioManager audioManager = (AudioManager) context
            .getSystemService(Context.AUDIO_SERVICE);
             
            // Capture starts with the speakerphone off and the system in call or communication
            // mode, depending on API level.
            if (audioManager.isSpeakerphoneOn())
                audioManager.setSpeakerphoneOn(false);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);        // in API 11+
            else
                audioManager.setMode(AudioManager.MODE_IN_CALL);
        }

        // With 80 samples per frame the codec output buffer holds 10 bytes. lin holds 160 samples,
        // and one read asks for at most 80 of them.
        framesize = 80;
        frameBuffer = new byte[framesize / 8];
        lin = new short[framesize * 2];

        InputStream alertStream = null;
        boolean ringSoloed = false;
        
        try {
            final Context ctx = CksTabService.getAppContext();
            
            if (ctx != null)
            {
                final AssetManager assetManager = ctx.getAssets();
                // The alerting asset is opened once and later looped over outgoing frames. If
                // there is no context or the open fails, alertStream stays null and alerting is
                // skipped.
                alertStream =  assetManager.open("alerting");
            }
            
        } catch (IOException e1) {
        
        }        
        

        codec.reset();
        

        while (running)
        {
            
            // Runs when no recorder exists yet, after a failed attempt, or on a restart request. A
            // failure leaves record null, so the next pass tries again at once.
            if (record == null || restartRequested)
            {
                try
                {
                    if (restartRequested)
                    {
                        releaseRecord(record);
                        record = null;
                        restartRequested = false;
                        
                        final Context context2 = CksTabService.getAppContext();
                        
                        if (context2 != null)
                        {
                            AudioManager audioManager = (AudioManager) context2
                            .getSystemService(Context.AUDIO_SERVICE);
                                
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            else
                                audioManager.setMode(AudioManager.MODE_IN_CALL);


                            // Soloing the ring stream is remembered in ringSoloed so the exit path
                            // can undo it.
                            audioManager.setStreamSolo(AudioManager.STREAM_RING, true);
                            ringSoloed = true;
                        }

                        record = null;
                    }

                    // Every attempt uses the same source, rate and enlarged buffer size computed
                    // before the loop.
                    record = new AudioRecord(inputMode, codec.getSampleRate(), AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBuffer);

                    // A recorder that did not initialise is released and left null for a retry.
                    if (record != null && record.getState() != AudioRecord.STATE_INITIALIZED)
                    {
                        releaseRecord(record);
                        record = null;
                    }
                    
                    if (record != null)
                    {
                        AudioEffects.attach(record);
                        // Capture starts one second after the effects are attached.
                        sleep(1000);
                        record.startRecording();
                        // A recorder that did not enter the recording state is discarded and
                        // rebuilt on the next pass.
                        if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
                        {
                            releaseRecord(record);
                            record = null;                            
                        }                
                    }

                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    releaseRecord(record);
                    record = null;
                }
            }

            if (record != null)
            {
                /* gather frame from audio input */
                int count = record.read(lin, 0, framesize);
                // Only ERROR_BAD_VALUE is rejected. toBytes then converts all 160 samples of lin
                // whatever count is, giving 320 bytes and 160 shorts.
                if (count != AudioRecord.ERROR_BAD_VALUE)
                {                
                    byte[] bytes = toBytes(lin);
                    int value;
                    int j;
                    for (j = 0; j < bytes.length; j += 2)
                    {
                        // Each sample is multiplied by gain and saturated to 16 bits. For example,
                        // with a gain of 2, 20000 becomes 40000 and clamps to 32767 (0xFF, 0x7F),
                        // and -20000 becomes -32768 (0x00, 0x80). The sign-extended high byte keeps
                        // negative samples negative.
                        value = (int) (gain
                                * ((bytes[j] & 0x00ff) | (bytes[j + 1] << 8))
                        );
                        if (value >= Short.MAX_VALUE)
                        {
                            bytes[j] = -1;
                            bytes[j + 1] = Byte.MAX_VALUE;
                        }
                        else if (value <= Short.MIN_VALUE)
                        {
                            bytes[j] = 0;
                            bytes[j + 1] = Byte.MIN_VALUE;
                        }
                        else
                        {
                            value += 0.5f;
                            bytes[j] = (byte) value;
                            // The unsigned shift followed by the byte cast keeps bits 8 to 15, so
                            // the high byte also comes out right for negative values.
                            bytes[j + 1] = (byte) (value >>> 8);
                        }
                    }

                    short[] shorts = new short[bytes.length / 2];
                    // turn the bytes back into little-endian shorts
                    ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(
                        shorts);

                    /* encode audio into rtp frame buffer */
                    codec.encode(shorts, 0, frameBuffer, count);

                    
                    // While AccountState.playAlerting is set, the encoded voice in frameBuffer is
                    // overwritten by the next 10 bytes of the alerting stream.
                    if (AccountState.playAlerting && alertStream != null)
                    {
                        
                        try {
                            
                            
                            // When less than a frame remains, the stream is rewound so the alert
                            // loops.
                            if (alertStream.available() < frameBuffer.length)                            
                                alertStream.reset();

                            
                            alertStream.read(frameBuffer, 0, frameBuffer.length);
                        } catch (Exception ex) {
                
                        }
                    }
                    
                    // Exactly one 10-byte buffer is sent per accepted read, whether it holds voice
                    // or alert data.
                    library.SendRtp(frameBuffer);
                 

                }
            }
        }

        // On exit the device audio mode returns to normal, the speaker is switched off and a
        // soloed ring stream is released.
        releaseRecord(record);
        // Closes the codec, which AudioControlImpl also hands to the playback thread.
        codec.close();
        try {
            if (alertStream != null)
                alertStream.close();
        } catch (IOException e) {
        }

        final Context context2 = CksTabService.getAppContext();

        if (context2 != null)
        {
            AudioManager audioManager = (AudioManager) context2
            .getSystemService(Context.AUDIO_SERVICE);

            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            if (ringSoloed)
                audioManager.setStreamSolo(AudioManager.STREAM_RING, false);
        }
        
     
    }

}
