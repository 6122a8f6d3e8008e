/*
 * Applies the state messages that DialerFragment.onStateChanged posts, with the state code in what
 * and text or data in obj. Each message may first raise the error banner. It is then switched on
 * its state to set the status text, colour, light, balance or contact fields. The latest self-hide
 * runnable is kept, so a newer error cancels an older timer. States without a case make the
 * fragment ContactManager's listener and report a missing network back through onStateChanged.
 */
package com.zalmerel.dialer.ui;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.zalmerel.dialer.ContactManager;
import com.zalmerel.dialer.device.DeviceUtils;
import com.ckssocial.dialer.R;
import com.component.ComponentState;

final class StateHandler extends Handler {

    final DialerFragment fragment;
    /** The banner's pending self-hide; a newer error cancels it. */
    private Runnable pendingHide;

    StateHandler(DialerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what = msg.what;
        String errorMessage = (String) msg.obj;
        // Any non-empty text is treated as an error, except on balance and contact messages, where
        // obj carries data. The older hide is cancelled first. For example, an ERegistered text at
        // 0 s schedules a hide at 5 s, but an EUnregistered error at 3 s cancels it and stays up.
        if (errorMessage != null && !errorMessage.equals("") && what != ComponentState.JBalanceReceived.code && what != ComponentState.JContact.code) {
            removeCallbacks(this.pendingHide);
            this.fragment.errorText.setText(errorMessage);
            this.fragment.showError();
            // Only these three states hide their banner on a timer, after 5, 4 and 2 seconds.
            // Other errors stay until hideError runs, for instance on ERegistering.
            if (what == ComponentState.ERegistered.code && errorMessage != null && !errorMessage.isEmpty()) {
                postDelayed(this.pendingHide = new HideErrorAfterRegistered(this), 5000);
            }
            if (what == ComponentState.EAuthTrying.code && errorMessage != null && !errorMessage.isEmpty()) {
                postDelayed(this.pendingHide = new HideErrorAfterAuth(this), 4000);
            }
            if (what == ComponentState.EReconnecting.code && errorMessage != null && !errorMessage.isEmpty()) {
                postDelayed(this.pendingHide = new HideErrorAfterReconnect(this), 2000);
            }
        }
        switch (ComponentState.fromCode(what)) {
            case EAuthenticating:
                this.fragment.stateText.setTextColor(Color.WHITE);
                this.fragment.showStatus("Authenticating");
                this.fragment.stateLight.setImageResource(R.drawable.offline);
                break;
            // Unlike EAuthenticating, EAuthTrying also wipes the fields.
            case EAuthTrying:
                this.fragment.stateText.setTextColor(Color.WHITE);
                this.fragment.showStatus("Authenticating");
                this.fragment.stateLight.setImageResource(R.drawable.offline);
                this.fragment.clearFields();
                break;
            // Blanks the status text in black; the light keeps its previous image.
            case EReconnecting:
                this.fragment.stateText.setTextColor(Color.BLACK);
                this.fragment.stateText.setText("");
                break;
            case EAccessPoint:
                break;
            case EConnectionError:
                this.fragment.dotsHandler.removeCallbacks(this.fragment.dotsRunnable);
                this.fragment.stateText.setTextColor(Color.RED);
                this.fragment.stateText.setText("Unregistered");
                this.fragment.stateLight.setImageResource(R.drawable.offline);
                break;
            // Registering also hides any banner and starts the footer hints.
            case ERegistering:
                this.fragment.stateText.setTextColor(Color.WHITE);
                this.fragment.showStatus("Registering");
                this.fragment.stateLight.setImageResource(R.drawable.waiting);
                this.fragment.hideError();
                this.fragment.startHintRotation();
                break;
            case ERegistered:
                this.fragment.dotsHandler.removeCallbacks(this.fragment.dotsRunnable);
                this.fragment.stateText.setTextColor(Color.WHITE);
                this.fragment.stateText.setText("Registered");
                this.fragment.stateLight.setImageResource(R.drawable.online);
                this.fragment.startHintRotation();
                break;
            case EUnregistered:
                this.fragment.dotsHandler.removeCallbacks(this.fragment.dotsRunnable);
                this.fragment.stateText.setTextColor(Color.RED);
                this.fragment.stateText.setText("Unregistered");
                this.fragment.stateLight.setImageResource(R.drawable.offline);
                break;
            case EAuthenticationError:
                this.fragment.dotsHandler.removeCallbacks(this.fragment.dotsRunnable);
                this.fragment.stateText.setTextColor(Color.RED);
                this.fragment.stateText.setText("Unregistered");
                this.fragment.stateLight.setImageResource(R.drawable.offline);
                break;
            // Here obj is the balance itself, so "3.20" shows "Balance: 3.20".
            case JBalanceReceived:
                this.fragment.balanceText.setText("Balance: " + errorMessage);
                break;
            case JContact:
                // Payload is "name-number"
                if (errorMessage != null) {
                    // Both fields are emptied first, and only parts 0 and 1 are used. "Ann-555"
                    // shows Ann and dials 555, and "-555" dials without a name. "Ann-" yields one
                    // part, since trailing empty strings are dropped, so nothing is dialed.
                    String[] nameNumber = errorMessage.split("-");
                    this.fragment.contactText.setText("");
                    this.fragment.phoneNumberEdit.getText().clear();
                    if (nameNumber.length >= 2) {
                        if (!nameNumber[0].equals("")) {
                            this.fragment.contactText.setText(nameNumber[0]);
                        }
                        if (!nameNumber[1].equals("")) {
                            this.fragment.phoneNumberEdit.setText(nameNumber[1]);
                            // The pair is stored before dialing, so the empty-field call press can
                            // recall it.
                            this.fragment.saveContact(this.fragment.contactText.getText().toString(), this.fragment.phoneNumberEdit.getText().toString());
                            ContactManager.getInstance().dial(nameNumber[1]);
                        }
                    }
                }
                break;
            // When the network check fails, EConnectionError goes back through onStateChanged and
            // arrives here again a second later.
            default:
                ContactManager.getInstance().listener = this.fragment;
                if (!DeviceUtils.isNetworkConnected(this.fragment.u)) {
                    this.fragment.onStateChanged(ComponentState.EConnectionError, "No Internet Connection");
                }
                break;
        }
    }

}
