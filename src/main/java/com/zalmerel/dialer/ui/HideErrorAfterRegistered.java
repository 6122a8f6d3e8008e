/*
 * Delayed task that StateHandler posts 5000 ms after an ERegistered message text to hide the
 * banner.
 */
package com.zalmerel.dialer.ui;

final class HideErrorAfterRegistered implements Runnable {

    final StateHandler stateHandler;

    HideErrorAfterRegistered(StateHandler stateHandler) {
        this.stateHandler = stateHandler;
    }

    public final void run() {
        this.stateHandler.fragment.hideError();
    }

}
