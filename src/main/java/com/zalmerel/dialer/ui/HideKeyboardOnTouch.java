/*
 * Handles touches on the phone-number field. It passes each event to the view's own onTouchEvent
 * so cursor placement still works, then hides the soft keyboard and returns true so the event is
 * consumed.
 */
package com.zalmerel.dialer.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardOnTouch implements View.OnTouchListener {

    final DialerFragment fragment;

    HideKeyboardOnTouch(DialerFragment fragment) {
        this.fragment = fragment;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        v.onTouchEvent(event);
        ((InputMethodManager) this.fragment.u.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.fragment.phoneNumberEdit.getWindowToken(), 0);
        return true;
    }

}
