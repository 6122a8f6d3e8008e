/*
 * Delayed retry: marks a reset pending, waits four seconds, then authenticates; an interrupt
 * during the wait ends it.
 */
package com.zalmerel.dialer.auth;

final class AuthRetryTask implements Runnable {
	final AuthManager manager;

	AuthRetryTask(AuthManager manager) {
		this.manager = manager;
	}


	@Override
	public final void run() {
		try {
			manager.resetPending = true;
			Thread.sleep(4000);

			manager.authenticate();
		} catch (Exception e) {
		}
	}

}
