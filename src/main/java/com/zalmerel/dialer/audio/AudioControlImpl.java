/*
 * Pairs one recording thread with one playback thread that share a single G729 codec and the
 * native library. It starts each thread according to the mode and stops both by clearing their
 * running flags.
 */
package com.zalmerel.dialer.audio;

import com.zalmerel.dialer.ckslib.CksNativeLibrary;
import com.zalmerel.dialer.codecs.AudioCodec;
import com.zalmerel.dialer.codecs.G729;

public final class AudioControlImpl implements AudioControl {
	RecordThread recorder = null;
	PlaybackThread player = null;
	int mode;

	public AudioControlImpl(CksNativeLibrary library) {

		AudioCodec codec = new G729();

		try {

			mode = 0;
			if (mode >= 0)
				recorder = new RecordThread(codec, library);
			if (mode <= 0)
				player = new PlaybackThread(codec, library);
			codec.reset();
		} catch (Exception e) {
		}
	}

	@Override
	public final boolean stop() {
		// Clearing the flag only asks the thread's loop to exit. The reference is also dropped, so
		// a later start finds null and starts nothing.
		if (recorder != null) {
			recorder.running = false;
			recorder = null;
		}
		if (player != null) {
			player.running = false;
			player = null;
		}
		return true;
	}

	@Override
	public final boolean start(int mode) {
		try {
			if (mode >= 0 && recorder != null && recorder.running == false) {
				recorder.running = true;
				recorder.start();
			}
			if (mode <= 0 && player != null && player.running == false) {
				player.running = true;
				player.start();
			}
		} catch (IllegalThreadStateException e) {
		}
		return true;
	}

	@Override
	public final boolean isRecording() {
		return recorder != null ? recorder.running : false;
	}

	@Override
	public final boolean isPlaying() {
		return player != null ? player.running : false;
	}
}
