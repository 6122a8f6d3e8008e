/*
 * Launcher activity that shows a splash, then a five-tab host, and handles exit confirmation,
 * contact picks and stored version data. onCreate schedules messages on MainHandler, resets two
 * stored values when the installed version differs from the stored one, and saves the AppVerifier
 * result in licensed. Until PrefKeys reports the app as configured, setupTabs blocks touches on
 * the tabs and shows Settings; onBackPressed removes those blockers once the app is configured.
 * currentTabIndex, kept in step by onTabChanged, decides what Back does.
 */
package com.zalmerel.dialer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.a.a.l;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.zalmerel.dialer.device.AppVerifier;
import com.zalmerel.dialer.device.DeviceUtils;
import com.zalmerel.dialer.ui.ContactsFragment;
import com.zalmerel.dialer.ui.DialerFragment;
import com.zalmerel.dialer.ui.HistoryFragment;
import com.zalmerel.dialer.ui.MoreFragment;
import com.zalmerel.dialer.ui.SettingsFragment;
import com.zalmerel.dialer.view.MyFragmentTabHost;
import com.ckssocial.dialer.R;
import com.component.ComponentState;

public class Main extends l
    implements TabHost.OnTabChangeListener
{
    public AlertDialog.Builder alertBuilder;
    private AlertDialog.Builder exitDialogBuilder;
    AlertDialog.Builder dialogBuilder;
    public MyFragmentTabHost tabHost;
    ProgressDialog progressDialog;

    /**
     * True while TabTouchBlocker listeners are attached to the tabs; onBackPressed removes them
     * only when it is true.
     */
    private boolean tabTouchEnabled = false;
    /**
     * -1 before any tab is chosen or for an unknown tab id; Back does nothing then.
     */
    private int currentTabIndex = -1;
    boolean resumed = false;
    boolean licensed = true;
    /**
     * When true, the next onStart calls setupTabs once and then clears it.
     */
    boolean tabsPending = false;
    Animation splashFadeAnimation;
    Animation splashTranslateAnimation;
    final Handler handler;

    public Main()
    {
        this.splashFadeAnimation = null;
        this.splashTranslateAnimation = null;
        this.handler = new MainHandler(this);
    }

    /**
     * Does nothing unless both animations loaded in onCreate and clearSplash has not yet nulled
     * them. clearAnimation before startAnimation restarts each animation from its beginning.
     */
    static void startSplashAnimation(Main main)
    {
        if (main.splashFadeAnimation != null && main.splashTranslateAnimation != null)
        {
            LinearLayout splashLayout = main.findViewById(R.id.splashLayout);
            splashLayout.clearAnimation();
            splashLayout.startAnimation(main.splashFadeAnimation);
            LinearLayout splashObject = main.findViewById(R.id.splashObj);
            splashObject.clearAnimation();
            splashObject.startAnimation(main.splashTranslateAnimation);
        }
    }

    /**
     * Runs once the splash layout is set: starts its animations.
     */
    final void afterSplashShown()
    {
        startSplashAnimation(this);
    }

    /**
     * Runs after the exit dialog's Yes: ends the native library if the account had loaded it.
     */
    final void afterExit()
    {
        if (AccountState.callEngine != null)
        {
            AccountState.callEngine.onExit();
            AccountState.callEngine = null;
        }
    }

    /**
     * Sets the override values that parseDialString fills back to "0" and turns the override off.
     */
    public static void resetSelection()
    {
        AccountState.overrideMccMnc = "0";
        AccountState.overrideMnc = "0";
        AccountState.overrideNetworkInfo = false;
    }

    final void setupTabs()
    {
        setContentView(R.layout.main);
        this.tabHost = findViewById(android.R.id.tabhost);
        this.tabHost.setup(this, this.b_3);
        // Tab order fixes the indices that onTabChanged maps: History 0, Settings 1, Dialer 2,
        // Contact 3, More 4. The setCurrentTab calls here and in onBackPressed depend on it.
        this.tabHost.addTab(this.tabHost.newTabSpec("History").setIndicator(new TabIndicatorView(this, this, R.drawable.tab_history, "History")), HistoryFragment.class);
        this.tabHost.addTab(this.tabHost.newTabSpec("Settings").setIndicator(new TabIndicatorView(this, this, R.drawable.tab_setting, "Settings")), SettingsFragment.class);
        this.tabHost.addTab(this.tabHost.newTabSpec("Dialer").setIndicator(new TabIndicatorView(this, this, R.drawable.tab_dialer, "Dialer")), DialerFragment.class);
        this.tabHost.addTab(this.tabHost.newTabSpec("Contact").setIndicator(new TabIndicatorView(this, this, R.drawable.tab_contact, "Contact")), ContactsFragment.class);
        this.tabHost.addTab(this.tabHost.newTabSpec("More").setIndicator(new TabIndicatorView(this, this, R.drawable.tab_more, "More")), MoreFragment.class);
        this.tabHost.setOnTabChangedListener(this);
        if (!PrefKeys.isConfigured(getApplicationContext()))
        {
            // Until the app is configured the tabs are blocked and the settings tab is shown
            if (this.tabHost != null)
            {
                TabWidget tabWidget = this.tabHost.getTabWidget();
                this.tabTouchEnabled = true;
                if (tabWidget != null)
                {
                    int index = 0;
                    while (index < tabWidget.getChildCount())
                    {
                        View tab = tabWidget.getChildAt(index);
                        TabTouchBlocker touchBlocker = new TabTouchBlocker(this);
                        tab.setOnTouchListener(touchBlocker);
                        index++;
                    }
                }
            }
            // Index 1 is Settings; a configured app lands on index 2, Dialer.
            this.tabHost.setCurrentTab(1);
            return;
        }
        this.tabHost.setCurrentTab(2);
    }

    /**
     * Returns true and sets the overrides only when at least two parts result; extra parts are
     * ignored. Example: "1234567" followed by "12*34#" leaves "12*34#", which becomes "12-34" and
     * sets overrideMccMnc to 12 and overrideMnc to 34. With eight characters, the trimmed rest is
     * empty, giving one part and false. A null string throws.
     */
    public static boolean parseDialString(String dialString)
    {
        boolean parsed = false;
        if (dialString.length() > 7)
        {
            // Skips the first 7 characters and the last one, then splits on '*' or '-'
            String rest = dialString.substring(7);
            String normalized = rest.replace("*", "-");
            String[] parts = normalized.substring(0, normalized.length() - 1).split("-");
            if (parts != null && parts.length > 1)
            {
                AccountState.overrideNetworkInfo = true;
                AccountState.overrideMccMnc = parts[0];
                AccountState.overrideMnc = parts[1];
                parsed = true;
            }
        }
        return parsed;
    }

    /**
     * Stops both splash animations and nulls them, so startSplashAnimation then does nothing and a
     * repeated call returns at once.
     */
    final void clearSplash()
    {
        if (this.splashFadeAnimation == null)
            return;
        if (this.splashTranslateAnimation == null)
            return;
        LinearLayout splashLayout = findViewById(R.id.splashLayout);
        if (splashLayout != null)
            splashLayout.clearAnimation();
        LinearLayout splashObject = findViewById(R.id.splashObj);
        if (splashObject != null)
            splashObject.clearAnimation();
        this.splashFadeAnimation = null;
        this.splashTranslateAnimation = null;
    }

    /**
     * Skipped while the activity is finishing; any exception from building or showing the dialog
     * is swallowed.
     */
    private void confirmExit()
    {
        try
        {
            if (!isFinishing())
            {
                // setCancelable(false) means the dialog closes only through Yes, handled by
                // StopAndExitClickListener, or No, handled by CancelClickListener.
                this.exitDialogBuilder = new AlertDialog.Builder(this).setMessage("Want to exit?").setCancelable(false).setPositiveButton("Yes", new StopAndExitClickListener(this)).setNegativeButton("No", new CancelClickListener(this));
                this.exitDialogBuilder.create().show();
            }
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // data is assumed non-null on success.
        if (requestCode == 88)
        {
            // onBackPressed runs after this request whatever the result; only RESULT_OK reads the
            // picked contact, and data must then be non-null.
            if (resultCode == RESULT_OK)
            {
                ContentResolver resolver = getContentResolver();
                Uri uri = data.getData();
                String[] projection = new String[2];
                projection[0] = Phone.NUMBER;
                projection[1] = Phone.DISPLAY_NAME;
                Cursor cursor = resolver.query(uri, projection, null, null, null);
                // Reads only the first row. The number keeps only its digits, so (555) 010-9999
                // becomes 5550109999, and it is sent to ContactManager as name-digits.
                if ((cursor != null) && (cursor.getCount() > 0))
                {
                    cursor.moveToFirst();
                    String number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                    String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
                    String digits = number.replaceAll("[^\\d]", "");
                    ContactManager.getInstance().sendEvent(ComponentState.JContact, name + "-" + digits);
                }
                if (cursor != null)
                    cursor.close();
            }
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back does nothing until the tabs exist and a known tab is current.
        if ((this.tabHost == null) || (this.currentTabIndex == -1))
            return;
        // On Dialer, Back asks to exit. On Settings, it asks to exit while the app is not
        // configured; otherwise it unblocks the tabs and goes to Dialer. Every other tab goes to
        // Dialer.
        if (this.currentTabIndex == 2)
        {
            confirmExit();
            return;
        }
        if (this.currentTabIndex == 1)
        {
            if (!PrefKeys.isConfigured(getApplicationContext()))
            {
                confirmExit();
                return;
            }
            if ((this.tabHost != null) && (this.tabTouchEnabled))
            {
                TabWidget tabWidget = this.tabHost.getTabWidget();
                this.tabTouchEnabled = false;
                if (tabWidget != null)
                {
                    for (int i = 0; i < tabWidget.getChildCount(); i++)
                    {
                        View tab = tabWidget.getChildAt(i);
                        tab.setOnTouchListener(null);
                    }
                }
            }
            this.tabHost.setCurrentTab(2);
            return;
        }
        this.tabHost.setCurrentTab(2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Hardware volume keys on this screen adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // When a launcher MAIN intent starts this activity on top of an existing task, it
        // finishes, so the existing task shows instead of a second copy.
        if ((!isTaskRoot()) && (getIntent() != null))
        {
            Intent intent = getIntent();
            String action = intent.getAction();
            if ((intent.hasCategory(Intent.CATEGORY_LAUNCHER)) && (action != null) && (action.equals(Intent.ACTION_MAIN)))
            {
                finish();
                return;
            }
        }
        // If either animation fails to load, startSplashAnimation and clearSplash do nothing.
        try
        {
            this.splashFadeAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha);
            this.splashTranslateAnimation = AnimationUtils.loadAnimation(this, R.anim.translate);
        }
        catch (Exception e)
        {
        }
        // Message 0 goes to MainHandler at 500 ms, message 3 at 1000 ms and message 1 at 2000 ms;
        // onPause removes any still pending.
        Message message1 = Message.obtain();
        message1.what = 0;
        this.handler.sendMessageDelayed(message1, 500L);
        Message message2 = Message.obtain();
        message2.what = 3;
        this.handler.sendMessageDelayed(message2, 1000L);
        Message message3 = Message.obtain();
        message3.what = 1;
        this.handler.sendMessageDelayed(message3, 2000L);
        Context context = getApplicationContext();
        if (context != null)
        {
            // "2.0.0" and empty are fallbacks for when the lookups throw. With both fallbacks the
            // values differ, so the reset below runs.
            String version = "2.0.0";
            String storedVersion = "";
            try
            {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                storedVersion = PrefsHelper.getString(context, "dialerversion", "");
            }
            catch (Exception e)
            {
            }
            // A new version resets the stored values
            if (!version.equals(storedVersion))
            {
                PrefsHelper.putInt(context, PrefKeys.counterKey, 0);
                PrefsHelper.putLong(context, PrefKeys.timestampKey, 0L);
                PrefsHelper.putString(context, "dialerversion", version);
            }
        }
        String iconHash = AppVerifier.getIconHash(getApplicationContext());
        String appName = getString(R.string.app_name);
        String versionName = DeviceUtils.getVersionName(getApplicationContext());
        int versionCode = DeviceUtils.getVersionCode(getApplicationContext());
        // licensed starts as true and is replaced only here.
        this.licensed = AppVerifier.verify(getApplicationContext(), appName, iconHash, versionName, versionCode);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        this.resumed = false;
        // A null token removes every pending message, including those from onCreate and from
        // VersionCheckTask.
        this.handler.removeCallbacksAndMessages(null);
        clearSplash();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        this.resumed = true;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // setupTabs runs here only when tabsPending is set.
        if (!this.tabsPending)
            return;
        setupTabs();
        this.tabsPending = false;
    }

    @Override
    public void onTabChanged(String tabId)
    {
        // Maps tab tags to the indices of the tab order in setupTabs; the comparison is
        // case-sensitive.
        if (tabId.equals("History"))
            this.currentTabIndex = 0;
        else if (tabId.equals("Settings"))
            this.currentTabIndex = 1;
        else if (tabId.equals("Dialer"))
            this.currentTabIndex = 2;
        else if (tabId.equals("Contact"))
            this.currentTabIndex = 3;
        else if (tabId.equals("More"))
            this.currentTabIndex = 4;
        else
            this.currentTabIndex = -1;
    }
}
