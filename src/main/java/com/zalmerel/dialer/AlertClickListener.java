/*
 * Dialog button handler that always dismisses the dialog, and also finishes the owning
 * DemoActivity when the message it was built with equals Success.
 */
package com.zalmerel.dialer;

import android.content.DialogInterface;

final class AlertClickListener
        implements DialogInterface.OnClickListener
{
    final DemoActivity activity;
    final String message;

    AlertClickListener(DemoActivity activity, String message)
    {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Case-sensitive comparison; a null message throws.
        if (this.message.equals("Success"))
        {
            dialog.dismiss();
            this.activity.finish();
            return;
        }
        dialog.dismiss();
    }
}
