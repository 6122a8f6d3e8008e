/*
 * Timer task that asks the native library for the balance URL again and, under the scheduler's
 * lock, stops polling once two requests have gone out.
 */
package com.zalmerel.dialer.auth;

import com.zalmerel.dialer.ckslib.CksNativeLibrary;

import java.util.TimerTask;

final class BalancePollTask extends TimerTask {
	final BalanceScheduler scheduler;

	BalancePollTask(BalanceScheduler scheduler) {
		super();
		this.scheduler = scheduler;
	}

	@Override
	public final void run() {
		CksNativeLibrary nativeLibrary = CksNativeLibrary
				.getInstance();
		nativeLibrary.RequestBalanceUrl();
		synchronized (scheduler) {
			scheduler.pollCount += 1;
			if ((scheduler.pollCount >= 2)
					&& (scheduler.pollTimer != null)) {
				scheduler.cancelTimers();
			}
		}
	}

}
