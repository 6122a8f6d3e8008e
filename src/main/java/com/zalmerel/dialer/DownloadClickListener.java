package com.zalmerel.dialer;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Update dialog's Download: opens the store page of this package.
 */
final class DownloadClickListener implements DialogInterface.OnClickListener
{
    final Main activity;

    DownloadClickListener(Main activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The dialog and which arguments are ignored, so the same store page opens whichever
        // button this listener is attached to.
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.activity.getPackageName())));
    }
}
