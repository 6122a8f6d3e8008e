/*
 * Account settings screen. a(Bundle) binds the views: save, cancel and the demo request row are
 * handled by this fragment's onClick, and the echo-cancel checkbox by EchoCancelListener. Each
 * time i() runs it refills every field from preferences, shows the demo row only while the account
 * is not configured, and shows the auth IP row only when AccountState.authIpEnabled is set. Save
 * validates the input, compares it with the stored values, and writes only when something differs;
 * it then reloads the account state, and every path except a failed check leaves through
 * Main.onBackPressed().
 */
package com.zalmerel.dialer.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmerel.dialer.AccountState;
import com.zalmerel.dialer.ContactManager;
import com.zalmerel.dialer.CksTabService;
import com.zalmerel.dialer.DemoActivity;
import com.zalmerel.dialer.Main;
import com.zalmerel.dialer.PrefKeys;
import com.zalmerel.dialer.PrefsHelper;
import com.zalmerel.dialer.auth.AuthManager;
import com.ckssocial.dialer.R;

import java.math.BigInteger;
import java.util.Random;

public class SettingsFragment extends android.support.a.a.i implements View.OnClickListener {
    private TextView demoTextView;
    private LinearLayout demoLayout;
    /**
     * Its visibility decides whether the opcode is validated, compared and saved; this class reads
     * it but never changes it.
     */
    private LinearLayout opcodeLayout;
    private View opcodeSeparator;

    private EditText opcodeEdit;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private EditText phoneEdit;
    /**
     * Package-private so EchoCancelListener can read and toggle it.
     */
    CheckedTextView echoCancelCheck;
    private Button saveButton;
    private Button cancelButton;

    /**
     * Character pool for the random fallback phone number; each of the nine positions picks one
     * entry uniformly.
     */
    private static char[] DIGITS = "0123456879".toCharArray();

    /**
     * Builds and shows a cancelable dialog in one chain; its single OK button cancels it through
     * DialogCancelListener.
     */
    private void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(u);
        builder.setMessage(message)
                .setTitle(title)
                .setPositiveButton("OK", new DialogCancelListener(this))
                .setCancelable(true)
                .show();
    }

    /**
     * matches() must cover the whole string and "+" needs at least one digit, so "" and "12a" fail
     * and "007" passes; a null argument throws NullPointerException.
     */
    private static boolean isNumeric(String inStr) {
        return inStr.matches("[0-9]+");
    }

    private void goBack() {
        Main main = (Main) u;
        main.onBackPressed();
    }

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.settings_fragment, container, false);
    }

    @Override
    public final void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        a(true);

        demoTextView = J.findViewById(R.id.reqDemoTextView);
        demoLayout = J.findViewById(R.id.reqDemoLayout);
        opcodeLayout = J.findViewById(R.id.opcodeLayout);
        opcodeSeparator = J.findViewById(R.id.opcodSeparator);
        opcodeEdit = J.findViewById(R.id.opcode);
        usernameEdit = J.findViewById(R.id.username);
        passwordEdit = J.findViewById(R.id.password);
        phoneEdit = J.findViewById(R.id.phone);
        echoCancelCheck = J.findViewById(R.id.echoCancel);
        saveButton = J.findViewById(R.id.save);
        cancelButton = J.findViewById(R.id.cancel);

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        demoLayout.setOnClickListener(this);

        // The checkbox gets its own listener, so its clicks never reach the switch in onClick.
        echoCancelCheck.setOnClickListener(new EchoCancelListener(this));
    }

    @Override
    public final void i() {
        super.i();

        // Values are reread on every i() call, so any unsaved edits in the fields are overwritten;
        // missing keys give 0, "" or ECHO_CANCEL_DEFAULT.
        boolean configured = PrefsHelper.getBoolean(CksTabService.getAppContext(), PrefKeys.CONFIGURED, false);
        int opcode = PrefsHelper.getInt(CksTabService.getAppContext(), PrefKeys.OPCODE, 0);
        String username = PrefsHelper.getString(CksTabService.getAppContext(), PrefKeys.USERNAME, "");
        String password = PrefsHelper.getString(CksTabService.getAppContext(), PrefKeys.PASSWORD, "");
        String phone = PrefsHelper.getString(CksTabService.getAppContext(), PrefKeys.PHONE, "");
        boolean echoCancel = PrefsHelper.getBoolean(CksTabService.getAppContext(), PrefKeys.ECHO_CANCEL, PrefKeys.ECHO_CANCEL_DEFAULT);
        // SETTINGS_STATUS is written on every i() call, not only when settings are saved.
        PrefsHelper.putString(CksTabService.getAppContext(), PrefKeys.SETTINGS_STATUS, PrefKeys.SETTINGS_STATUS_VALUE);

        if (configured) {
            demoTextView.setVisibility(View.GONE);
            demoLayout.setVisibility(View.GONE);
        } else {
            demoTextView.setVisibility(View.VISIBLE);
            demoLayout.setVisibility(View.VISIBLE);
        }

        // 0 means unset and is shown as blank, so a stored 0 and a missing opcode look the same.
        opcodeEdit.setText((opcode == 0) ? "" : Integer.toString(opcode));
        usernameEdit.setText(username);
        passwordEdit.setText(password);
        phoneEdit.setText(phone);
        echoCancelCheck.setChecked(echoCancel);

        // The auth IP row shows only when the static flag is set, and its text comes from the
        // "auth_ip_1" preference.
        if (AccountState.authIpEnabled) {
            String ip = PrefsHelper.getString(u, "auth_ip_1",
                    "");
            View authIpLayout = J.findViewById(R.id.auth1Container);
            authIpLayout.setVisibility(View.VISIBLE);
            if (ip != null)
                ((TextView) J.findViewById(R.id.auth1ET)).setText(ip);
        } else {
            View authIpLayout = J.findViewById(R.id.auth1Container);
            authIpLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                // Checks run in order and stop at the first failure; a failure shows one alert and
                // leaves valid false, so nothing is saved and the screen stays open.
                boolean valid = true;

                if (opcodeLayout.getVisibility() == View.VISIBLE) {
                    if (opcodeEdit.getText().toString().length() <= 0) {
                        showAlert("Error", "Please enter Opcode");
                        valid = false;
                    } else if (!isNumeric(opcodeEdit.getText().toString())) {
                        showAlert("Error", "Opcode must be numeric");
                        valid = false;
                    } else if (new BigInteger(opcodeEdit.getText().toString()).compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) > 0) {
                        showAlert("Error", "Opcode is too large");
                        valid = false;
                    }
                }
                // Username and password must be non-empty; the phone may stay empty, but a
                // non-empty phone must be all digits.
                if (valid) {
                    if (usernameEdit.getText().toString().length() <= 0) {
                        showAlert("Error", "Please enter Username");
                        valid = false;
                    } else if (passwordEdit.getText().toString().length() <= 0) {
                        showAlert("Error", "Please enter Password");
                        valid = false;
                    } else if (phoneEdit.getText().toString().length() > 0
                            && !isNumeric(phoneEdit.getText().toString())) {
                        showAlert("Error", "Phone number must be numeric");
                        valid = false;
                    }
                }

                if (valid) {
                    boolean changed = false;

                    // An edited IP counts as a change even when every other field matches; changed
                    // is never reset to false afterwards.
                    if (AccountState.authIpEnabled) {
                        String ip1 = PrefsHelper.getString(u, "auth_ip_1", "");
                        String currentIP1 = ((TextView) J.findViewById(R.id.auth1ET)).getText().toString();
                        if (!currentIP1.equals(ip1)) changed = true;
                    }

                    // Stored values are read again here with the same defaults as in i(), so the
                    // comparison is against what is saved now.
                    int opcode = PrefsHelper.getInt(CksTabService.getAppContext(),
                            PrefKeys.OPCODE, 0);
                    String username = PrefsHelper.getString(CksTabService.getAppContext(),
                            PrefKeys.USERNAME, "");
                    String password = PrefsHelper.getString(CksTabService.getAppContext(),
                            PrefKeys.PASSWORD, "");
                    String phone = PrefsHelper.getString(CksTabService.getAppContext(),
                            PrefKeys.PHONE, "");

                    // With the opcode row visible the opcode is compared as a number, so "007"
                    // matches a stored 7; strings are compared exactly, including case and spaces.
                    if ((opcodeLayout.getVisibility() == View.VISIBLE)
                            && (Integer.parseInt(opcodeEdit.getText().toString()) != opcode
                            || !usernameEdit.getText().toString().equals(username)
                            || !passwordEdit.getText().toString().equals(password)
                            || !phoneEdit.getText().toString().equals(phone))) {
                        changed = true;
                    } else if ((opcodeLayout.getVisibility() != View.VISIBLE)
                            && (!usernameEdit.getText().toString().equals(username)
                            || !passwordEdit.getText().toString().equals(password)
                            || !phoneEdit.getText().toString().equals(phone))) {
                        changed = true;
                    }

                    // When nothing differs the screen closes without writing anything or calling
                    // reload().
                    if (changed) {
                        PrefsHelper.putString(CksTabService.getAppContext(), PrefKeys.SETTINGS_STATUS,
                                PrefKeys.SETTINGS_STATUS_VALUE);

                        // A hidden opcode row keeps the stored opcode.
                        PrefsHelper.putInt(CksTabService.getAppContext(), PrefKeys.OPCODE,
                                opcodeLayout.getVisibility() == View.VISIBLE ? Integer.parseInt(opcodeEdit.getText().toString()) : opcode);
                        PrefsHelper.putString(CksTabService.getAppContext(), PrefKeys.USERNAME,
                                usernameEdit.getText().toString());
                        PrefsHelper.putString(CksTabService.getAppContext(), PrefKeys.PASSWORD,
                                passwordEdit.getText().toString());
                        // Phone choice: an entered phone is kept; if the phone is empty, an
                        // all-digit username such as "5551234" is used; otherwise, for example
                        // with "abc", nine random characters from DIGITS are used.
                        String newPhone;
                        String tempPhone = usernameEdit.getText().toString();
                        if (phoneEdit.getText().toString().length() <= 0) {
                            if (isNumeric(tempPhone)) {
                                newPhone = tempPhone;
                            } else {
                                Random random = new Random();
                                char[] phn = new char[9];
                                for (int i = 0; i < 9; i++) {
                                    phn[i] = DIGITS[random.nextInt(DIGITS.length)];
                                }
                                newPhone = new String(phn);
                            }
                        } else {
                            newPhone = phoneEdit.getText().toString();
                        }
                        PrefsHelper.putString(CksTabService.getAppContext(), PrefKeys.PHONE,
                                newPhone);
                        // The field is updated so a generated or copied number is visible before
                        // goBack runs.
                        phoneEdit.setText(newPhone);
                        // With CONFIGURED set to true, the next i() call hides the demo request
                        // views.
                        PrefsHelper
                                .putBoolean(CksTabService.getAppContext(), PrefKeys.CONFIGURED, true);

                        PrefsHelper.putInt(CksTabService.getAppContext(), PrefKeys.RETRY_COUNT, 0);
                        if (AccountState.authIpEnabled) {
                            String key = "auth_ip_1";
                            String current = ((TextView) J.findViewById(R.id.auth1ET)).getText().toString();
                            // An invalid IP only shows a toast and keeps the stored IP; the other
                            // settings are still saved, and the reload and navigation still
                            // happen.
                            if (AuthManager.isIpAddress(current)) {
                                PrefsHelper.putString(u, key, current);
                            } else {
                                Toast.makeText(u, "Please Enter valid IP Address", Toast.LENGTH_LONG).show();
                            }
                        }

                        Toast.makeText(u, "Settings Updated",
                                Toast.LENGTH_SHORT).show();
                        // reload() runs only after every preference above has been written.
                        ContactManager.getAccountState().reload();
                        goBack();
                    } else {
                        goBack();
                    }
                }
                break;
            case R.id.cancel:
                goBack();
                break;
            // The demo request row can only be clicked while i() leaves it visible, that is, while
            // the account is not configured.
            case R.id.reqDemoLayout:
                Intent intent = new Intent(u, DemoActivity.class);
                a(intent);
                break;
            default:
        }
    }
}
