/*
 * Wraps an encoded packet buffer, recording its length when constructed.
 */
package com.zalmerel.dialer.audio;

public final class AudioFrame {
	byte[] data;
	int length;

	public AudioFrame(byte[] buffer) {
		data = buffer;
		length = buffer.length;
	}
}
