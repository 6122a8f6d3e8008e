package com.zalmerel.dialer.view;

/**
 * Told of each dialpad press: the key (a KeyEvent key code or one of DialerFragment's action codes)
 * and the tone to play, -1 for none.
 */
public interface DialpadListener
{
    void onClick(int buttonCode, int toneCode);
}
