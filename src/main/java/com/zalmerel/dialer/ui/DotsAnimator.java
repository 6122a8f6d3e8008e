/*
 * Advances one step of the status-text dots: bumps dotCount, wrapping back to 1 after maxDotCount,
 * writes dotsPrefix followed by that many dots, and reposts itself every 700 ms until dotsRunnable
 * is removed from dotsHandler.
 */
package com.zalmerel.dialer.ui;

final class DotsAnimator implements Runnable {

    final DialerFragment fragment;

    DotsAnimator(DialerFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        if (this.fragment.dotCount == this.fragment.maxDotCount) {
            this.fragment.dotCount = 1;
        } else {
            this.fragment.dotCount++;
        }
        StringBuilder newText = new StringBuilder();
        newText.append(this.fragment.dotsPrefix);
        for (int i = 0; i < this.fragment.dotCount; i++) {
            newText.append(".");
        }
        try {
            this.fragment.stateText.setText(newText.toString());
        } catch (Exception e) {
        }
        this.fragment.dotsHandler.postDelayed(this, 700L);
    }

}
