package com.zalmerel.dialer;

import com.component.ComponentState;

/**
 * Told of the account's registration, balance and contact states.
 */
public interface DialpadKeyListener
{
    void onStateChanged(ComponentState state, String message);
}
