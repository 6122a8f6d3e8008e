/*
 * Fragment for a menu of account actions. a(LayoutInflater, ViewGroup) inflates more_fragment, and
 * a(Bundle) looks up the buttons and makes this fragment their shared listener; onClick then
 * dispatches on the view id. Reconnect zeroes the retry count, refreshes the account state
 * handler, restarts authentication and leaves through Main.onBackPressed(). IVR dials the stored
 * IVR number, and About opens AboutActivity.
 */
package com.zalmerel.dialer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.zalmerel.dialer.AboutActivity;
import com.zalmerel.dialer.AccountState;
import com.zalmerel.dialer.ContactManager;
import com.zalmerel.dialer.CksTabService;
import com.zalmerel.dialer.Main;
import com.zalmerel.dialer.PrefKeys;
import com.zalmerel.dialer.PrefsHelper;
import com.zalmerel.dialer.auth.AuthManager;
import com.ckssocial.dialer.R;

public class MoreFragment extends android.support.a.a.i implements View.OnClickListener  {

    /**
     * Null until a(Bundle) assigns them; onClick never reads them and tells buttons apart by view
     * id instead.
     */
    private ImageButton reconnectButton = null;
    private ImageButton ivrButton = null;
    private ImageButton vasButton = null;
    private ImageButton aboutButton = null;

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the view comes back unattached and container is used only for
        // layout parameters.
        return inflater.inflate(R.layout.more_fragment, container, false);
    }

    @Override
    public final void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        a(true);

        // None of the lookups is null-checked, so a missing id makes the matching
        // setOnClickListener call below throw NullPointerException.
        reconnectButton = J.findViewById(R.id.more_reconnect);
        ivrButton = J.findViewById(R.id.more_ivr);
        vasButton = J.findViewById(R.id.more_vas);
        aboutButton = J.findViewById(R.id.more_about);

        reconnectButton.setOnClickListener(this);
        ivrButton.setOnClickListener(this);
        vasButton.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_reconnect:
                // Each case returns early when u is null or finishing, so no preference is written
                // and nothing is dialed or started.
                if (u == null || u.isFinishing()) return;

                // The retry counter goes back to 0 before authentication restarts.
                PrefsHelper.putInt(u, PrefKeys.RETRY_COUNT, 0);
                AccountState as = ContactManager.getAccountState();
                // stateHandler and authManager are each optional and skipped when null; the
                // fragment still navigates back afterwards.
                if (as.stateHandler != null) as.stateHandler.refresh();
                if (as.authManager != null) {
                    AuthManager am = as.authManager;
                    // cancelRetry(), the reloaded address count and resetPending are all set
                    // before authenticate() is called, which comes last.
                    am.cancelRetry();
                    // With no stored AUTH_ADDRESS_COUNT the count becomes 0.
                    am.serverAddressCount = PrefsHelper.getInt(CksTabService.getAppContext(), PrefKeys.AUTH_ADDRESS_COUNT, 0);
                    am.resetPending = true;
                    am.authenticate();
                }

                // The cast needs u to be a Main; any other type throws ClassCastException.
                Main main = (Main) u;
                main.onBackPressed();
                break;

            case R.id.more_ivr:
                if (u == null || u.isFinishing()) return;

                // The empty-string default means that with no stored IVR number nothing is dialed.
                String ivrNumber = PrefsHelper.getString(u, PrefKeys.IVR_NUMBER, "");
                if (!ivrNumber.equals("")) {
                    ContactManager.getAccountState().dial(ivrNumber);
                }
                break;

            case R.id.more_about:
                if (u == null || u.isFinishing()) return;

                // Explicit intent naming AboutActivity; it carries no extras.
                Intent intent = new Intent();
                intent.setClass(u, AboutActivity.class);
                a(intent);
                break;

            default:

        }
    }
}
