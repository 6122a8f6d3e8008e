/*
 * Builds a three-column grid of 17 buttons from LABELS at construction, each tagged with its
 * index. A press looks that index up in CODES and TONES and passes both values to the registered
 * DialpadListener. The three arrays are parallel: entry i of each belongs to the same key.
 */
package com.zalmerel.dialer.view;

import android.content.Context;
import android.media.ToneGenerator;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

/**
 * The dialer's keys: 0-9, *, #, +, and the actions add contact, delete, clear and call, whose codes
 * DialerFragment.onClick reads.
 */
public class Dialpad extends GridLayout implements View.OnClickListener
{
    /**
     * LABELS, CODES and TONES must keep the same length and order; a label without a code and tone
     * throws ArrayIndexOutOfBoundsException when pressed.
     */
    static final String[] LABELS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#", "+", "Del", "Clear", "Add", "Call" };
    static final int[] CODES = { KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4,
            KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9,
            KeyEvent.KEYCODE_STAR, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_POUND, KeyEvent.KEYCODE_PLUS, -110324, -110323, -1324, -15624 };
    /**
     * The + key plays the 0 tone, and the four action keys use -1 for no tone.
     */
    static final int[] TONES = { ToneGenerator.TONE_DTMF_1, ToneGenerator.TONE_DTMF_2, ToneGenerator.TONE_DTMF_3,
            ToneGenerator.TONE_DTMF_4, ToneGenerator.TONE_DTMF_5, ToneGenerator.TONE_DTMF_6, ToneGenerator.TONE_DTMF_7,
            ToneGenerator.TONE_DTMF_8, ToneGenerator.TONE_DTMF_9, ToneGenerator.TONE_DTMF_S, ToneGenerator.TONE_DTMF_0,
            ToneGenerator.TONE_DTMF_P, ToneGenerator.TONE_DTMF_0, -1, -1, -1, -1 };

    private DialpadListener listener;

    public Dialpad(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        addKeys(this, LABELS, this);
    }

    /** Adds a button a label, three to a row, each tagged with its index. */
    static void addKeys(GridLayout pad, String[] labels, View.OnClickListener onClick)
    {
        // 17 keys in 3 columns give 6 rows, with Add and Call alone in the last row.
        pad.setColumnCount(3);
        for (int index = 0; index < labels.length; index++)
        {
            Button key = new Button(pad.getContext());
            key.setText(labels[index]);
            // The tag is a boxed Integer that onClick unboxes to find the key's entry.
            key.setTag(index);
            key.setOnClickListener(onClick);
            pad.addView(key);
        }
    }

    public void setOnDialpadKeyListener(DialpadListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(View key)
    {
        int index = (Integer) key.getTag();
        // Presses made before a listener is set are ignored.
        if (this.listener != null)
            this.listener.onClick(CODES[index], TONES[index]);
    }
}
