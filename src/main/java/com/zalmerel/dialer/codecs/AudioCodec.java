/*
 * Contract for a codec that converts between short sample arrays and encoded byte arrays, and
 * reports its sample rate.
 */
package com.zalmerel.dialer.codecs;

public interface AudioCodec {
	public int getSampleRate();
	
	public int encode(short[] lin, int offset, byte[] encoded, int size);
	
	public int decode(byte[] encoded, short[] lin, int size);
	
	public void reset();
	
	public void close();
}
