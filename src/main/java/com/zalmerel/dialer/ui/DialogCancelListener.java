/*
 * Dialog button handler whose onClick cancels the dialog that delivered the click, whatever button
 * index it gets.
 */
package com.zalmerel.dialer.ui;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
    final SettingsFragment settings;

    DialogCancelListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
