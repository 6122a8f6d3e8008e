package com.zalmerel.dialer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import com.zalmerel.dialer.AccountState;

/**
 * The in-call keypad: each of its twelve keys sends its DTMF event through the call engine (0-9,
 * 10 for '*' and 11 for '#', as RTP telephone events number them).
 */
public class Dtmfpad extends GridLayout implements View.OnClickListener
{
    static final String[] LABELS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#" };
    static final int[] DIGITS = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 0, 11 };

    public Dtmfpad(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        Dialpad.addKeys(this, LABELS, this);
    }

    @Override
    public void onClick(View key)
    {
        if (AccountState.callEngine != null)
            AccountState.callEngine.SendDtmf(DIGITS[(Integer) key.getTag()]);
    }
}
