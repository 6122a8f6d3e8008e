package com.zalmerel.dialer;

import android.content.DialogInterface;

/**
 * Update dialog's Cancel: records the decline, so later offers show only a toast until the
 * installed version changes.
 */
final class UpdateCancelClickListener implements DialogInterface.OnClickListener
{
    final Main activity;
    final String version;

    UpdateCancelClickListener(Main activity, String version)
    {
        this.activity = activity;
        this.version = version;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        int declined = PrefsHelper.getInt(this.activity.getApplicationContext(), PrefKeys.counterKey, 0);
        PrefsHelper.putInt(this.activity.getApplicationContext(), PrefKeys.counterKey, declined + 1);
        PrefsHelper.putLong(this.activity.getApplicationContext(), PrefKeys.timestampKey, System.currentTimeMillis());
        dialog.cancel();
    }
}
