package com.zalmerel.dialer.codecs;

import java.util.Collections;

import javax.media.Buffer;
import javax.media.Codec;

import org.jitsi.impl.neomedia.codec.audio.g729.JavaDecoder;
import org.jitsi.impl.neomedia.codec.audio.g729.JavaEncoder;

/**
 * G.729 at 8000 Hz over libjitsi's codec: 80 samples (10 ms) encode to 10 bytes and back.
 */
public final class G729 implements AudioCodec {
	private static final int SAMPLES = 80;
	private static final int FRAME_BYTES = 10;
	private JavaEncoder encoder;
	private JavaDecoder decoder;

	public G729() {
		reset();
	}

	/** The sample rate, which the audio threads use to open the recorder and the track. */
	@Override
	public int getSampleRate() {
		return 8000;
	}

	/** Encodes size samples from lin[offset], whole 80-sample frames; returns the bytes written. */
	@Override
	public synchronized int encode(short[] lin, int offset, byte[] encoded, int size) {
		int written = 0;
		for (int start = offset; start + SAMPLES <= offset + size && written + FRAME_BYTES <= encoded.length; start += SAMPLES) {
			byte[] pcm = new byte[SAMPLES * 2];
			for (int s = 0; s < SAMPLES; s++) {
				pcm[2 * s] = (byte) lin[start + s];
				pcm[2 * s + 1] = (byte) (lin[start + s] >> 8);
			}
			byte[] out = process(encoder, pcm, FRAME_BYTES);
			System.arraycopy(out, 0, encoded, written, out.length);
			written += out.length;
		}
		return written;
	}

	/** Decodes size bytes, whole 10-byte frames; returns the samples written to lin. */
	@Override
	public synchronized int decode(byte[] encoded, short[] lin, int size) {
		int samples = 0;
		for (int start = 0; start + FRAME_BYTES <= size && samples + SAMPLES <= lin.length; start += FRAME_BYTES) {
			byte[] frame = new byte[FRAME_BYTES];
			System.arraycopy(encoded, start, frame, 0, FRAME_BYTES);
			byte[] pcm = process(decoder, frame, SAMPLES * 2);
			for (int s = 0; s < pcm.length / 2; s++)
				lin[samples++] = (short) ((pcm[2 * s] & 0xff) | (pcm[2 * s + 1] << 8));
		}
		return samples;
	}

	private static byte[] process(Codec codec, byte[] data, int outLength) {
		Buffer in = new Buffer();
		in.setData(data);
		in.setLength(data.length);
		Buffer out = new Buffer();
		out.setData(new byte[outLength]);
		codec.process(in, out);
		byte[] result = new byte[out.getLength()];
		System.arraycopy((byte[]) out.getData(), out.getOffset(), result, 0, result.length);
		return result;
	}

	@Override
	public synchronized void reset() {
		close();
		encoder = new JavaEncoder();
		encoder.setAdvancedAttributes(Collections.singletonMap("ptime", "10"));
		decoder = new JavaDecoder();
		try {
			encoder.open();
			decoder.open();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public synchronized void close() {
		if (encoder != null)
			encoder.close();
		if (decoder != null)
			decoder.close();
		encoder = null;
		decoder = null;
	}
}
