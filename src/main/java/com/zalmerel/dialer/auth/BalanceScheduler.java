/*
 * Handles the balance URL reply from the native library. A reply made only of ASCII characters is
 * stored and a BalanceFetchThread fetches the balance; otherwise a timer asks the library for the
 * URL again. Timer state is guarded by this object's lock, which BalancePollTask also takes.
 */
package com.zalmerel.dialer.auth;

import com.zalmerel.dialer.CksTabService;
import com.zalmerel.dialer.PrefKeys;
import com.zalmerel.dialer.PrefsHelper;
import com.zalmerel.dialer.ckslib.BalanceListener;

import java.util.Timer;
import java.util.TimerTask;

public final class BalanceScheduler implements BalanceListener {
	Timer pollTimer;
	private Timer fallbackTimer;
	int pollCount = 0;

	/**
	 * Also resets pollCount, so each new polling run gets two requests again.
	 */
	public final synchronized void cancelTimers() {
		pollCount = 0;
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer.purge();
			pollTimer = null;
		}
		if (fallbackTimer != null) {
			fallbackTimer.cancel();
			fallbackTimer.purge();
			fallbackTimer = null;
		}
	}

	@Override
	public final synchronized void onBalanceUrlResponse(String response) {
		cancelTimers();
		boolean isPureAscii = response.matches("\\A\\p{ASCII}*\\z");
		if (isPureAscii) {
			PrefsHelper.putString(
					CksTabService.getAppContext(),
					PrefKeys.BALANCE_URL, response);
			Thread balanceFetchThread = new BalanceFetchThread(this);
			balanceFetchThread.start();
		} else {
			// Unusable URL: request it again from the native library
			pollTimer = new Timer();
			TimerTask pollTimerTask = new BalancePollTask(this);
			// First request at once, then every 2000 ms; BalancePollTask cancels the timer after
			// the second request.
			pollTimer.scheduleAtFixedRate(pollTimerTask, 0, 2000);
		}
	}

	@Override
	public final void onBalanceURLRequestTimeout() {
	}

}
