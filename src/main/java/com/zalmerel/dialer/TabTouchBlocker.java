package com.zalmerel.dialer;

import android.view.MotionEvent;
import android.view.View;

/**
 * Sits on each tab while the app is unconfigured: it takes every touch, so the tab can't be chosen.
 */
final class TabTouchBlocker implements View.OnTouchListener
{
    final Main activity;

    TabTouchBlocker(Main activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        return true;
    }
}
