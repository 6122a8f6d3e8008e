/*
 * Callback shape for a received RTP buffer together with its size.
 */
package com.zalmerel.dialer.ckslib;

public interface RtpListener {
	void onRtpResponse(byte[] buf, int sz);
}
