/*
 * Finishes the error banner's fade-out started by hideError. When the animation ends it sets the
 * banner GONE, which lets showError slide it in again, and clears the error text.
 */
package com.zalmerel.dialer.ui;

import android.view.View;
import android.view.animation.Animation;

final class ErrorHideListener implements Animation.AnimationListener {

    final DialerFragment fragment;

    ErrorHideListener(DialerFragment fragment) {
        this.fragment = fragment;
    }

    public final void onAnimationEnd(Animation animation) {
        this.fragment.errorLayout.setVisibility(View.GONE);
        this.fragment.errorText.setText("");
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationRepeat(Animation animation) {
    }

}
