/*
 * Receives either the balance URL or a timeout for that request, both forwarded by
 * CksNativeLibrary.
 */
package com.zalmerel.dialer.ckslib;

public interface BalanceListener {
	void onBalanceUrlResponse(String url);
	void onBalanceURLRequestTimeout();
}
