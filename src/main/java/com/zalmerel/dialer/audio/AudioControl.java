/*
 * Contract for starting, stopping and querying call recording and playback.
 */
package com.zalmerel.dialer.audio;

public interface AudioControl {
	public boolean stop();

	public boolean start(int mode);

	public boolean isRecording();

	public boolean isPlaying();
}
