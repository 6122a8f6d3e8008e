/*
 * Click handler for the echo-cancel checkbox on the settings screen: it saves the flipped state
 * under PrefKeys.ECHO_CANCEL, then flips the checkbox.
 */
package com.zalmerel.dialer.ui;

import android.view.View;

import com.zalmerel.dialer.CksTabService;
import com.zalmerel.dialer.PrefKeys;
import com.zalmerel.dialer.PrefsHelper;

final class EchoCancelListener implements View.OnClickListener {
    final SettingsFragment settings;

    EchoCancelListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(View v) {
        // Both negations read the state from before the click, so the saved value and the new
        // checked state match; setting the checkbox first would save the old value.
        PrefsHelper.putBoolean(CksTabService.getAppContext(),
                PrefKeys.ECHO_CANCEL, !settings.echoCancelCheck.isChecked());

        settings.echoCancelCheck.setChecked(!settings.echoCancelCheck
                .isChecked());
    }
}
