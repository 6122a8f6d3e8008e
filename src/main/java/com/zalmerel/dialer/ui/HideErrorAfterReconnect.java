/*
 * Delayed task that StateHandler posts 2000 ms after an EReconnecting error to hide the banner.
 */
package com.zalmerel.dialer.ui;

final class HideErrorAfterReconnect implements Runnable {

    final StateHandler stateHandler;

    HideErrorAfterReconnect(StateHandler stateHandler) {
        this.stateHandler = stateHandler;
    }

    public final void run() {
        this.stateHandler.fragment.hideError();
    }

}
