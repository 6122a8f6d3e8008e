/*
 * Shows the next footer hint, wrapping hintIndex to 0 past the end of hints. It marks the footer
 * selected, which a TextView needs before it will marquee, and reposts itself every ten seconds.
 */
package com.zalmerel.dialer.ui;

final class HintRotator implements Runnable {

    final DialerFragment fragment;

    HintRotator(DialerFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        if (this.fragment.hintIndex >= this.fragment.hints.length) {
            this.fragment.hintIndex = 0;
        }
        this.fragment.footerText.setText(this.fragment.hints[this.fragment.hintIndex]);
        this.fragment.footerText.setSelected(true);
        this.fragment.hintIndex++;
        this.fragment.hintHandler.postDelayed(this, 10000);
    }

}
