package com.zalmerel.dialer;

import android.os.Handler;
import android.os.Message;

/**
 * Closes the call screen once "Call Terminated" has been shown (message 0).
 */
final class CallEndHandler extends Handler
{
    final IncallActivity activity;

    CallEndHandler(IncallActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        if (msg.what == 0 && !AccountState.callActive)
            this.activity.finish();
    }
}
