/*
 * Drives a dialer screen: dialpad presses edit a phone-number field, the call key either runs a
 * hidden service code or dials through ContactManager, and the screen shows account status as
 * status text with animated dots, a status light, a balance line, rotating footer hints and an
 * error banner. State updates enter through onStateChanged, which posts them with a delay to
 * stateHandler, and StateHandler then changes the views. a(Bundle) binds the views and the tone
 * generator, i() repaints from the static AccountState snapshot, k() stores the last contact and
 * frees the generator, and l() drops queued messages. DotsAnimator and HintRotator run as
 * self-reposting loops that read and write this fragment's package-private fields.
 */
package com.zalmerel.dialer.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmerel.dialer.AccountState;
import com.zalmerel.dialer.ClearPrefsClickListener;
import com.zalmerel.dialer.ContactManager;
import com.zalmerel.dialer.CksTabService;
import com.zalmerel.dialer.DisableLoopBackClickListener;
import com.zalmerel.dialer.DialpadKeyListener;
import com.zalmerel.dialer.EnableLoopBackClickListener;
import com.zalmerel.dialer.IgnoreClickListener;
import com.zalmerel.dialer.IgnoreNegativeClickListener;
import com.zalmerel.dialer.Main;
import com.zalmerel.dialer.NetworkInfoTask;
import com.zalmerel.dialer.PrefKeys;
import com.zalmerel.dialer.PrefsHelper;
import com.zalmerel.dialer.auth.AuthManager;
import com.zalmerel.dialer.device.UssdCodes;
import com.zalmerel.dialer.view.Dialpad;
import com.zalmerel.dialer.view.DialpadListener;
import com.ckssocial.dialer.R;
import com.component.ComponentState;

/**
 * Key presses arrive in onClick and state updates in onStateChanged. The fragment registers itself
 * on the keypad in a(Bundle), and StateHandler's default branch sets it as ContactManager's
 * listener.
 */
public class DialerFragment extends android.support.a.a.i implements DialpadKeyListener, DialpadListener {

    TextView stateText;
    ImageView stateLight;
    private TextView nameText;
    TextView errorText;
    TextView balanceText;
    TextView contactText;
    TextView footerText;
    FrameLayout errorLayout;
    EditText phoneNumberEdit;

    private Animation slideInAnimation;
    private Animation fadeOutAnimation;
    private ToneGenerator toneGenerator;
    private final int animationDelay = 700;

    /**
     * Number of dots drawn after dotsPrefix. DotsAnimator increments before it draws, so after
     * showStatus resets this to 1 the frames run 2, 3, 4, 5, 1, 2 dots and so on.
     */
    int dotCount = 1;
    int maxDotCount = 5;
    String dotsPrefix = "";

    /**
     * Position of the next hint in hints. HintRotator wraps it to 0 once it passes the end, and
     * startHintRotation leaves it unchanged, so a restarted loop continues where the last one
     * stopped.
     */
    int hintIndex = 0;
    /**
     * Footer messages split on '|'. Only startHintRotation fills this, and hintRunnable is first
     * posted there, so HintRotator never reads it while it is null.
     */
    String[] hints;

    /**
     * Runs the ten-second footer hint loop; clearFields and startHintRotation remove its pending
     * step.
     */
    final Handler hintHandler = new Handler();
    final Runnable hintRunnable = new HintRotator(this);

    /**
     * Receives the delayed state messages from onStateChanged; l() drops everything still queued
     * on it.
     */
    @SuppressLint("HandlerLeak")
    public final Handler stateHandler = new StateHandler(this);

    /**
     * Runs the dots loop. States that show a fixed status text such as Registered remove
     * dotsRunnable first, so the next step does not overwrite that text.
     */
    final Handler dotsHandler = new Handler();
    final Runnable dotsRunnable = new DotsAnimator(this);

    /**
     * Inflates the dialer layout with attachToRoot false, which leaves adding the view to
     * container.
     */
    @Override
    public final View a(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialer_fragment, container, false);
    }

    /**
     * Binds the views, wires the keypad and the number field's touch listener, prepares the
     * animations and the tone generator, and then queues a first state message.
     */
    @Override
    public final void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        a(true);

        stateText = J.findViewById(R.id.dialerState);
        stateLight = J.findViewById(R.id.dialerStateLight);
        nameText = J.findViewById(R.id.dialerName);
        errorText = J.findViewById(R.id.dialerError);
        balanceText = J.findViewById(R.id.dialerBalance);
        contactText = J.findViewById(R.id.dialerContact);
        footerText = J.findViewById(R.id.dialerFooter);
        errorLayout = J.findViewById(R.id.errorLayout);

        phoneNumberEdit = J.findViewById(R.id.EditTextPhoneNumber);
        // Touching the field still moves the cursor but keeps the soft keyboard hidden; digits
        // come in from the on-screen dialpad instead.
        phoneNumberEdit.setOnTouchListener(new HideKeyboardOnTouch(this));

        // The animations are loaded once per fragment instance. The keyboard-hidden window mode is
        // set in the same block, so it is applied only on that first pass.
        if (this.slideInAnimation == null || this.fadeOutAnimation == null) {
            this.slideInAnimation = AnimationUtils.loadAnimation(this.u, R.anim.slide_in_up);
            this.fadeOutAnimation = AnimationUtils.loadAnimation(this.u, android.R.anim.fade_out);
            this.u.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        ((Dialpad) J.findViewById(R.id.dialerFragmentKeypad)).setOnDialpadKeyListener(this);

        // k() releases the generator and nulls it, so it is built again here.
        if (this.toneGenerator == null) {
            // If the generator cannot be created it stays null and onClick skips the tone, so the
            // keypad still works, just silently.
            try {
                this.toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
            } catch (Exception e) {
                this.toneGenerator = null;
            }
        }
        // A message with what -1 and a null obj never raises the error banner; StateHandler acts
        // on whatever ComponentState.fromCode(-1) returns.
        this.stateHandler.sendEmptyMessage(-1);
    }

    /**
     * Packs the state code and text into a Message for stateHandler, and drops a null state.
     * Because the delays differ, a contact or authentication update sent within a second of
     * another state can be handled before it. Messages that share a delay keep their order.
     */
    @Override
    public final void onStateChanged(ComponentState state, String message) {
        if (state != null) {
            Message msg = Message.obtain();
            msg.what = state.code;
            msg.obj = message;
            // Contact and authentication updates are delivered sooner than the rest
            if (state == ComponentState.JContact ||
                    state == ComponentState.EAuthenticating ||
                    state == ComponentState.EAuthTrying) {
                this.stateHandler.sendMessageDelayed(msg, 100);
            } else {
                this.stateHandler.sendMessageDelayed(msg, 1000);
            }
        }
    }

    /**
     * Stores the last contact in app preferences, and the call key with an empty field reads these
     * two keys back. Nothing is written when u is null.
     */
    public final void saveContact(String name, String number) {
        if (this.u != null) {
            PrefsHelper.putString(CksTabService.getAppContext(), "dialerContactName", name);
            PrefsHelper.putString(CksTabService.getAppContext(), "dialerContactNumber", number);
        }
    }

    /**
     * Hides the keyboard, then repaints the status, light, balance and banner from the static
     * AccountState snapshot, using the same texts and colours as StateHandler.
     */
    @Override
    public final void i() {
        super.i();

        ((InputMethodManager) this.u.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.J.getWindowToken(), 0);
        // With no state yet, the EAccessPoint state or a pending action, nothing is repainted. A
        // pending action is run first, then the method returns.
        if (AccountState.state == null || AccountState.state == ComponentState.EAccessPoint || AccountState.actionPending) {
            if (AccountState.actionPending) {
                AccountState.runPendingAction();
                return;
            }
            return;
        }
        if (AccountState.state != null) {
            // Uses the same banner filter as StateHandler: a non-empty error text is shown unless
            // the state is a balance or contact update.
            if ((AccountState.state != ComponentState.JBalanceReceived && AccountState.state != ComponentState.JContact) && AccountState.errorMessage != null && !AccountState.errorMessage.equals("")) {
                this.errorText.setText(AccountState.errorMessage);
                showError();
            }
            // Only these four branches repaint. Any other state keeps whatever the views already
            // show.
            if (AccountState.state == ComponentState.EConnectionError || AccountState.state == ComponentState.EUnregistered) {
                this.dotsHandler.removeCallbacks(this.dotsRunnable);
                this.stateText.setTextColor(Color.RED);
                this.stateText.setText("Unregistered");
                this.stateLight.setImageResource(R.drawable.offline);

            } else if (AccountState.state == ComponentState.EAuthenticating || AccountState.state == ComponentState.EAuthTrying) {
                // Authenticating wipes the name, footer, balance, contact and typed number before
                // the dots start.
                clearFields();
                this.stateText.setTextColor(Color.WHITE);
                showStatus("Authenticating");
                this.stateLight.setImageResource(R.drawable.offline);

            } else if (AccountState.state == ComponentState.ERegistering) {
                this.stateText.setTextColor(Color.WHITE);
                showStatus("Registering");
                this.stateLight.setImageResource(R.drawable.waiting);
                startHintRotation();

            } else if (AccountState.state == ComponentState.ERegistered) {
                this.dotsHandler.removeCallbacks(this.dotsRunnable);
                this.stateText.setTextColor(Color.WHITE);
                this.stateText.setText("Registered");
                this.stateLight.setImageResource(R.drawable.online);
                startHintRotation();
                // A null or empty balance keeps the previous balance text; only clearFields
                // empties it.
                if (AccountState.balance != null) {
                    if (!AccountState.balance.equals("")) {
                        this.balanceText.setText("Balance: " + AccountState.balance);
                    }
                }

            }
        }
    }


    /**
     * Stores the shown contact and number before clearFields empties them; swapping the two calls
     * would store empty strings. The tone generator is released here and rebuilt in a(Bundle).
     */
    @Override
    public final void k() {
        saveContact(this.contactText.getText().toString(), this.phoneNumberEdit.getEditableText().toString());
        clearFields();
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
        super.k();
    }

    /**
     * With a null token, removeCallbacksAndMessages drops every queued state message and runnable
     * on stateHandler, including a pending banner hide. The dots loop runs on its own handler, so
     * it is stopped separately.
     */
    @Override
    public final void l() {
        this.stateHandler.removeCallbacksAndMessages(null);
        this.dotsHandler.removeCallbacks(this.dotsRunnable);
        super.l();
    }

    /**
     * Plays the key's tone for 100 ms unless toneCode is -1 or there is no generator. It then
     * handles four special button codes and forwards any other code to sendKey as a key code.
     */
    public void onClick(int buttonCode, int toneCode) {

        if (this.toneGenerator != null && toneCode != -1) {
            this.toneGenerator.startTone(toneCode, 100);
        }
        switch (buttonCode) {
            // Opens the system show-or-create contact screen for the trimmed number.
            // EXTRA_FORCE_CREATE asks it to create a contact without a confirmation prompt when
            // none matches. A blank field does nothing.
            case -1324:
                String numberToAdd = this.phoneNumberEdit.getText().toString().trim();
                if (!numberToAdd.equals("")) {
                    Intent addContactIntent = new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT);
                    addContactIntent.setData(Uri.parse("tel:" + numberToAdd));
                    addContactIntent.putExtra(ContactsContract.Intents.EXTRA_FORCE_CREATE, true);
                    a(addContactIntent);
                }
                break;
            case -110324:
                sendKey(KeyEvent.KEYCODE_DEL);
                break;
            case -110323:
                this.phoneNumberEdit.getText().clear();
                this.contactText.setText("");
                break;
            case -15624:
                // Call button: hidden service codes first, then dialing or redial of the last saved contact
                String number = this.phoneNumberEdit.getText().toString();
                String name = this.contactText.getText().toString();
                // The contact label is cleared before any branch runs, so a service code or an
                // unregistered press also removes it. The local name keeps the old label for
                // dialing.
                this.contactText.setText("");
                // Read once per press. The report code and the two codes that toggle this flag
                // work whether it is set or not, and every other service code needs it.
                boolean hotKeyEnabled = PrefsHelper.getBoolean(this.u, "hot_key_enable", false);
                if (number.equals("*#000000#")) {
                    Main mainActivity = (Main) this.u;
                    try {
                        if (!mainActivity.isFinishing()) {
                            View scrollView = LayoutInflater.from(mainActivity).inflate(R.layout.scrollable_view, null);
                            TextView formattedText = scrollView.findViewById(R.id.formattedText);
                            UssdCodes.getInstance();
                            formattedText.setText(UssdCodes.buildReport());
                            new AlertDialog.Builder(mainActivity).setTitle("List of all hashcodes").setView(scrollView).setCancelable(true).setPositiveButton("Ok", new IgnoreClickListener(mainActivity)).create().show();
                        }
                    } catch (Exception ex) {
                    }
                    // Each service code below also clears the field afterwards, so it is never
                    // dialed. The exceptions are *#05*3# and *#05*0#, which clear it only when the
                    // hot key is on.
                    this.phoneNumberEdit.setText("");
                    break;
                } else if ("*#000777#".equals(number)) {
                    Main mainActivity = (Main) this.u;
                    try {
                        if (!mainActivity.isFinishing()) {
                            PrefsHelper.putBoolean(mainActivity.getApplicationContext(), "hot_key_enable", true);
                            Toast.makeText(mainActivity, "Hot key Enabled", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                    }
                    this.phoneNumberEdit.setText("");
                    break;
                } else if ("*#000770#".equals(number)) {
                    Main mainActivity = (Main) this.u;
                    try {
                        if (!mainActivity.isFinishing()) {
                            PrefsHelper.putBoolean(mainActivity.getApplicationContext(), "hot_key_enable", false);
                            Toast.makeText(mainActivity, "Hot key Disabled", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                    }
                    this.phoneNumberEdit.setText("");
                    break;
                } else if ("*#0101#".equals(number)) {
                    if (hotKeyEnabled) {
                        Main mainActivity = (Main) this.u;
                        try {
                            if (!mainActivity.isFinishing()) {
                                mainActivity.alertBuilder = new AlertDialog.Builder(mainActivity).setMessage("Want to clear data?").setCancelable(true).setPositiveButton("Ok", new ClearPrefsClickListener(mainActivity));
                                mainActivity.alertBuilder.create().show();
                            }
                        } catch (Exception ex) {
                        }
                    }
                    this.phoneNumberEdit.setText("");
                    break;
                } else if ("*#02#".equals(number)) {
                    if (hotKeyEnabled) {
                        Main mainActivity = (Main) this.u;
                        try {
                            if (!mainActivity.isFinishing()) {
                                boolean loopBackEnabled = PrefsHelper.getBoolean(mainActivity.getApplicationContext(), "enable_loop_back", false);
                                new AlertDialog.Builder(mainActivity).setMessage("Loop Back is currently " + (loopBackEnabled ? "enable." : "disable.")).setCancelable(true).setPositiveButton("Ok", new IgnoreClickListener(mainActivity)).create().show();
                            }
                        } catch (Exception ex) {
                        }
                    }
                    this.phoneNumberEdit.setText("");
                    break;
                } else if ("*#020#".equals(number)) {
                    if (hotKeyEnabled) {
                        Main mainActivity = (Main) this.u;
                        try {
                            if (!mainActivity.isFinishing()) {
                                new AlertDialog.Builder(mainActivity).setMessage("Want to Disable Loop Back?").setCancelable(true).setNegativeButton("Cancel", new IgnoreNegativeClickListener(mainActivity)).setPositiveButton("Ok", new DisableLoopBackClickListener(mainActivity)).create().show();
                            }
                        } catch (Exception ex) {
                        }
                    }
                    this.phoneNumberEdit.setText("");
                    break;
                } else if ("*#021#".equals(number)) {
                    if (hotKeyEnabled) {
                        Main mainActivity = (Main) this.u;
                        try {
                            if (!mainActivity.isFinishing()) {
                                new AlertDialog.Builder(mainActivity).setMessage("Want to Enable Loop Back?").setCancelable(true).setNegativeButton("Cancel", new IgnoreNegativeClickListener(mainActivity)).setPositiveButton("Ok", new EnableLoopBackClickListener(mainActivity)).create().show();
                            }
                        } catch (Exception ex) {
                        }
                    }
                    this.phoneNumberEdit.setText("");
                    break;
                } else if ("*#03#".equals(number)) {
                    if (hotKeyEnabled) {
                        new NetworkInfoTask((Main) this.u).execute(new String[0]);
                    }
                    this.phoneNumberEdit.setText("");
                    break;
                } else if (number.startsWith("*#06*1*")) {
                    // The field is cleared whether or not parseDialString accepts the code;
                    // contacts are refreshed only when it does.
                    if (hotKeyEnabled && Main.parseDialString(number)) {
                        ContactManager.getInstance().refresh();
                    }
                    this.phoneNumberEdit.setText("");
                    break;
                } else if ("*#06*0#".equals(number)) {
                    if (hotKeyEnabled) {
                        Main.resetSelection();
                        ContactManager.getInstance().refresh();
                    }
                    this.phoneNumberEdit.setText("");
                    break;
                } else if ("*#05*3#".equals(number)) {
                    // With the hot key off the code stays in the field, so the next call press
                    // lands in this branch again.
                    if (hotKeyEnabled) {
                        this.phoneNumberEdit.setText("");
                        AccountState.authIpEnabled = true;
                        Toast.makeText(this.u, "Test Authentication Enabled", Toast.LENGTH_LONG).show();
                    }
                    break;
                } else if ("*#05*0#".equals(number)) {
                    if (hotKeyEnabled) {
                        this.phoneNumberEdit.setText("");
                        AccountState.authIpEnabled = false;
                        Toast.makeText(this.u, "Test Authentication Disabled", Toast.LENGTH_LONG).show();
                    }
                    break;
                } else if ("*#00*1#".equals(number)) {
                    if (hotKeyEnabled) {
                        Main mainActivity = (Main) this.u;
                        try {
                            if (!mainActivity.isFinishing()) {
                                View scrollView = LayoutInflater.from(mainActivity).inflate(R.layout.scrollable_view, null);
                                ((TextView) scrollView.findViewById(R.id.formattedText)).setText(AuthManager.getDebugInfo());
                                new AlertDialog.Builder(mainActivity).setTitle("Internal Details").setView(scrollView).setCancelable(true).setPositiveButton("Ok", new IgnoreClickListener(mainActivity)).create().show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    this.phoneNumberEdit.setText("");
                    break;
                } else if ("*#00*2#".equals(number)) {
                    if (hotKeyEnabled) {
                        Main mainActivity = (Main) this.u;
                        try {
                            if (!mainActivity.isFinishing()) {
                                View scrollView = LayoutInflater.from(mainActivity).inflate(R.layout.scrollable_view, null);
                                ((TextView) scrollView.findViewById(R.id.formattedText)).setText(AuthManager.getStatusReport());
                                new AlertDialog.Builder(mainActivity).setTitle("Runtime Details").setView(scrollView).setCancelable(true).setPositiveButton("Ok", new IgnoreClickListener(mainActivity)).create().show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    this.phoneNumberEdit.setText("");
                    break;
                } else if (!number.equals("") && AccountState.state != null && AccountState.state == ComponentState.ERegistered) {
                    if (name.equals("")) {
                        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
                        Cursor c = this.u.getContentResolver().query(lookupUri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
                        if (c != null && c.getCount() > 0) {
                            // The cursor is closed on both the match and the no-match paths; a
                            // null cursor leaves the name empty.
                            c.moveToFirst();
                            name = c.getString(0);
                            c.close();
                            this.contactText.setText(name);
                        } else if (c != null) {
                            c.close();
                        }
                    }
                    // getString can return null for the display name, so the name is normalised
                    // before it is stored.
                    if (name == null) {
                        name = "";
                    }
                    ContactManager.getInstance().dial(number);
                    // Dials first, then stores the pair for a later empty-field press.
                    saveContact(name, number);
                    break;
                } else if (number.equals("") && AccountState.state != null && AccountState.state == ComponentState.ERegistered) {
                    String contactName = PrefsHelper.getString(CksTabService.getAppContext(), "dialerContactName", "");
                    String contactNumber = PrefsHelper.getString(CksTabService.getAppContext(), "dialerContactNumber", "");
                    this.contactText.setText(contactName);
                    this.phoneNumberEdit.setText(contactNumber);
                    break;
                } else {
                    // When the account is not registered, the press has no effect beyond clearing
                    // the contact label.
                    break;
                }
            // Any other button code is treated as an Android key code and typed into the field.
            // Every case above ends with break, so none falls through to here.
            default:
                sendKey(buttonCode);
                break;
        }
    }

    // A '+' is only accepted at the start of a number that has none yet
    private void sendKey(int keyCode) {
        // Any key other than '+' is passed on. A '+' is passed on only when the text contains
        // none yet and the field is empty or the cursor is at the start. Otherwise it is
        // dropped.
        if (keyCode != KeyEvent.KEYCODE_PLUS) {
            // The EditText inserts or deletes at the cursor as if the key had been typed.
            this.phoneNumberEdit.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        } else if (!this.phoneNumberEdit.getText().toString().contains("+") && (this.phoneNumberEdit.getText().toString().equals("") || this.phoneNumberEdit.getSelectionStart() == 0)) {
            // For "555" with the cursor at 0 the plus is typed, giving "+555". With the cursor at
            // 3, or with a plus already present, it is dropped.
            this.phoneNumberEdit.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        }
    }

    /**
     * Slides the banner in only when it is GONE. While it is visible, a new error only changes
     * errorText, and an INVISIBLE banner is left alone.
     */
    public final void showError() {
        if (this.errorLayout.getVisibility() == View.GONE) {
            this.errorLayout.setVisibility(View.VISIBLE);
            this.errorLayout.startAnimation(this.slideInAnimation);
        }
    }

    /**
     * ErrorHideListener sets the banner GONE and empties it only when the fade ends. Until then it
     * still reports VISIBLE, so a second call restarts the fade.
     */
    public final void hideError() {
        if (this.errorLayout.getVisibility() == View.VISIBLE) {
            this.fadeOutAnimation.setAnimationListener(new ErrorHideListener(this));
            this.errorLayout.startAnimation(this.fadeOutAnimation);
        }
    }

    /**
     * Also stops the hint loop, but not the dots loop, so a status shown afterwards keeps its
     * dots.
     */
    final void clearFields() {
        this.nameText.setText("");
        this.hintHandler.removeCallbacks(this.hintRunnable);
        this.footerText.setText("");
        this.balanceText.setText("");
        this.contactText.setText("");
        this.phoneNumberEdit.getText().clear();
    }

    /**
     * Resetting and reposting together keeps a single dots loop running. The first frame appears
     * at once as the prefix plus two dots, for example "Registering..".
     */
    void showStatus(String status) {
        this.dotsPrefix = status;
        this.dotCount = 1;
        this.dotsHandler.removeCallbacks(this.dotsRunnable);
        this.dotsHandler.postDelayed(this.dotsRunnable, 0);
    }

    /**
     * Does nothing when u is null. The saved dialer name is shown at once and the first hint after
     * one second. Messages split on a literal '|', so "Call now|Top up" gives two hints and an
     * empty preference gives one empty hint.
     */
    final void startHintRotation() {
        if (this.u != null) {
            String dialerName = PrefsHelper.getString(CksTabService.getAppContext(), PrefKeys.DIALER_NAME, "");
            String hintText = PrefsHelper.getString(CksTabService.getAppContext(), PrefKeys.FOOTER_MESSAGES, "");
            this.hints = hintText.split("\\|");
            this.hintHandler.removeCallbacks(this.hintRunnable);
            this.nameText.setText(dialerName);
            this.hintHandler.postDelayed(this.hintRunnable, 1000);
        }
    }
}
