/*
 * Delayed task that StateHandler posts 4000 ms after an EAuthTrying error to hide the banner.
 */
package com.zalmerel.dialer.ui;

final class HideErrorAfterAuth implements Runnable {

    final StateHandler stateHandler;

    HideErrorAfterAuth(StateHandler stateHandler) {
        this.stateHandler = stateHandler;
    }

    public final void run() {
        this.stateHandler.fragment.hideError();
    }

}
