/*
 * Plays received call audio. A loop polls encoded frames from the native library's shared RTP
 * queue, decodes them with the codec and writes the samples to a voice-call AudioTrack in slices
 * of at most 80. While nothing arrives during ringing it restarts a ringback tone about every five
 * seconds, and the first frame afterwards stops the tone and starts the track. Each pass also
 * keeps the proximity, CPU and Wi-Fi locks held and matches the speakerphone to the in-call
 * screen's flag. Clearing running ends the loop, which then releases the locks, the track and the
 * tone generator.
 */
package com.zalmerel.dialer.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.ToneGenerator;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.view.KeyEvent;

import com.zalmerel.dialer.CksTabService;
import com.zalmerel.dialer.IncallActivity;
import com.zalmerel.dialer.PrefsHelper;
import com.zalmerel.dialer.AccountState;
import com.zalmerel.dialer.ckslib.CksNativeLibrary;
import com.zalmerel.dialer.codecs.AudioCodec;
import com.component.ComponentState;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public final class PlaybackThread extends Thread {

	private AudioCodec codec;
	private AudioTrack track;
	private int samplesWritten;
	private ToneGenerator toneGenerator;
	/**
	 * Set by AudioControlImpl before start and cleared by stop. It is checked once per pass, so
	 * the loop ends within about one poll timeout.
	 */
	boolean running;
	boolean needsWake;
	boolean wakeReleased;
	/**
	 * Set to 1 whenever a new track is built and cleared after each frame's start-up step. It is
	 * static, so every playback thread shares it.
	 */
	public static int playbackReady;
	static boolean isSamsung = false;
	static boolean isLenovo = false;

	private AudioFrame frame;
	private PowerManager.WakeLock proximityLock;
	private PowerManager.WakeLock cpuLock;
	private WifiManager.WifiLock wifiLock;
	private AudioManager audioManager;
	CksNativeLibrary library;

	/**
	 * Raises the voice-call stream for the volume-up key and lowers it for any other key code,
	 * showing the system volume UI.
	 */
	public static void adjustVolume(int keyCode) {
		final Context context = CksTabService.getAppContext();

		if (context != null) {
			AudioManager am = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			am.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
					keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE
							: AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		}
	}

	/**
	 * When acquiring, the proximity lock is taken only if wakeReleased or needsWake is set; a
	 * recursive release of every lock runs first, so the CPU and Wi-Fi locks are retaken below
	 * because cpuLock is null again. Releasing sets wakeReleased, so the next acquire takes the
	 * proximity lock again.
	 */
	private void setWakeLocks(boolean acquire) {
		try {
			if (acquire) {
				if (wakeReleased || needsWake) {
					needsWake = false;
					setWakeLocks(false);
					// Reset after the recursive call has set it, so later passes skip this branch
					// while the locks stay held.
					wakeReleased = false;
					if (proximityLock == null) {
						final Context context = CksTabService.getAppContext();
						if (context != null) {
							PowerManager pm = (PowerManager) context
									.getSystemService(Context.POWER_SERVICE);
							proximityLock = pm
									.newWakeLock(
											PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
											"Sipdroid.Receiver");
							proximityLock.acquire(); // Turn the screen off
						}
					}
				}

			} else {
				wakeReleased = true;
				if (proximityLock != null) {
					proximityLock.release();
					proximityLock = null;
				}
			}
		} catch (Exception ex) {

		}

		if (acquire) {
			if (cpuLock == null) {
				final Context context = CksTabService.getAppContext();
				if (context != null) {
					PowerManager pm = (PowerManager) context
							.getSystemService(Context.POWER_SERVICE);
					WifiManager wm = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);

					cpuLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
							"Sipdroid.Receiver");
					cpuLock.acquire();
					wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF,
							"Sipdroid.Receiver");
					wifiLock.acquire();
				}
			}
		} else if (cpuLock != null) {
			cpuLock.release();
			cpuLock = null;
			wifiLock.release();
		}
	}

	/*
	 * Write samples to audio track
	 */
	private synchronized void writeSamples(short samples[], int bytesRead) {

		// bytesRead is used as a sample count. Anything above the 2048-sample buffer is dropped
		// whole, and otherwise the samples go out in 80-sample slices: for example, 200 becomes
		// 80, 80 and 40.
		final int averageSampleCount = 2048;
		

		int amountLeft = bytesRead;
		int offset;

		if (averageSampleCount < (bytesRead)) {
			return;
		}

		for (offset = 0; offset < amountLeft;) {
			final int sampleCount;

			sampleCount = offset + 80 <= amountLeft ? 80 : amountLeft - offset;

			try {
				short[] samp = Arrays.copyOfRange(samples, offset, offset
						+ sampleCount);

				// samplesWritten adds up what write returns. Any exception abandons the rest of
				// this frame.
				samplesWritten += track.write(samp, 0, sampleCount);

				offset += 80;
			} catch (ArrayIndexOutOfBoundsException ex) {

				return;
			}

			catch (Exception ex) {
				return;
			}
		}
	}

	@Override
	public final void run() {

		int consecutiveRingCount = 0, playbackCount = 0;

		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);

		// The track is built under the same lock that writeSamples takes, with twice the minimum
		// buffer size for mono 16-bit audio at the codec's rate.
		synchronized (this) {
			/* Create audioTrack object */
			int minBufferSize = AudioTrack.getMinBufferSize(codec
					.getSampleRate(), AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT)
					* 2;

			if (track != null) {
				track.stop();
				track.release();

			}
			final float maxVolume = AudioTrack.getMaxVolume();
			track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, codec
					.getSampleRate(), AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, minBufferSize,
					AudioTrack.MODE_STREAM);

			track.setStereoVolume(maxVolume, maxVolume);

			// Marks the new track as not yet started, so the first received frame runs the
			// start-up branch.
			playbackReady = 1;

			samplesWritten = 0;
		}

		final Context context = CksTabService.getAppContext();
		if (context != null) {
			audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);

		}

		final short samples[] = new short[2048];

		try {
			toneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL,
					ToneGenerator.MAX_VOLUME);
		} catch (Exception ex) {
			toneGenerator = null;
		}

		System.gc();
		// Frames queued before this thread began are discarded, so playback starts from fresh
		// packets.
		CksNativeLibrary.rtpQueue.clear();

		// Forces the first setWakeLocks(true) to take the proximity lock.
		wakeReleased = true;
	
		while (running) {

			setWakeLocks(true);

			
			/* Retrieve audio packets from the RTP queue */

			try {
				frame = CksNativeLibrary.rtpQueue.poll(1, TimeUnit.SECONDS);

			
				if (frame == null) {

					if (AccountState.state != null
							&& AccountState.state == ComponentState.ERinging) {

						// Each empty poll waits up to one second and adds 1000, so the tone
						// restarts after five empty polls in a row while the account is ringing.
						consecutiveRingCount += 1000;

						if (consecutiveRingCount >= 5000 && toneGenerator != null) {
							
							// If the tone cannot start, the generator is released and nulled, and
							// no further ringback plays.
							try {
								toneGenerator.startTone(
										ToneGenerator.TONE_SUP_RINGTONE);
							} catch (Exception ex) {
								toneGenerator.stopTone();
								toneGenerator.release();
								toneGenerator = null;
							}

							consecutiveRingCount = 0;
						}

					} 
					continue;
				}

				/* first frame after start: stop the tone and start the track */
				if (playbackReady != 0) {

					if (toneGenerator != null) {
						toneGenerator.stopTone();
						toneGenerator.release();
						toneGenerator = null;
					}

					// On the first frame after the call is established, the track is paused,
					// flushed and played once to discard buffered audio; playbackCount keeps this
					// to a single time per thread.
					if (AccountState.state != null
							&& AccountState.state == ComponentState.ECallEstablished
							&& playbackCount == 0) {					
						track.pause();
						track.flush();
						track.play();
						playbackCount = 1;
					}

					// A track that failed to initialise cancels the call and skips this frame.
					if (track != null && track.getState() != AudioTrack.STATE_INITIALIZED)
					{
						CksNativeLibrary.getInstance().CancelCall();
						continue;
					}
					else if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {				
						track.play();

					}
				}

				/* turn on/off speaker */

				playbackReady = 0;
				{
					if (IncallActivity.speakerOn != audioManager
							.isSpeakerphoneOn()) {

						if (IncallActivity.speakerOn) {
							audioManager.setSpeakerphoneOn(true);

						} else {
							audioManager.setSpeakerphoneOn(false);
						}

					}
				}
				

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			

			// If an exception fired before playbackReady was cleared, this frame is not decoded.
			if (running == false || playbackReady != 0) {
				continue;

			}

			/*
			 * Decode and write frame to audioTrack
			 */

			try {

				if (frame.data == null)
					continue;
				// The value decode returns becomes the slice length used by writeSamples.
				int bytesRead = codec.decode(frame.data, samples,
						frame.length);
				writeSamples(samples, bytesRead);

				final Context ctx = CksTabService.getAppContext();

				if (ctx != null)
					if (PrefsHelper.getBoolean(ctx, "enable_loop_back", false)) {
						library.SendRtp(frame.data);
					}

			} catch (Exception ex) {

			}
		}

		
		// After the loop, every lock is released. The track is stopped only if it had initialised;
		// otherwise it is just released.
		setWakeLocks(false);

		if (track != null && track.getState() == AudioTrack.STATE_INITIALIZED) {
			track.stop();
			track.release();
		} else if (track != null
				&& track.getState() != AudioTrack.STATE_INITIALIZED) {
			track.release();
		}
		track = null;

		if (toneGenerator != null) {
			toneGenerator.stopTone();
			toneGenerator.release();
		}

	}

	/**
	 * The thread does nothing until running is set and start is called, as AudioControlImpl does.
	 */
	public PlaybackThread(AudioCodec codec, CksNativeLibrary library) {
		this.codec = codec;
		this.library = library;
	}
}
