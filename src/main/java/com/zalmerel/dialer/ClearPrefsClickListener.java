/*
 * Dialog button listener that erases every entry in the app's default shared preferences, then
 * switches the activity's tab host to the tab at index 1.
 */
package com.zalmerel.dialer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class ClearPrefsClickListener implements DialogInterface.OnClickListener
{
	final Main activity;

	public ClearPrefsClickListener(Main activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		final Context context = activity.getApplicationContext();
			
		if( context != null )
		{
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			final SharedPreferences.Editor e = prefs.edit();
			e.clear();
			// commit writes synchronously, so the preferences are already empty on disk before the
			// tab switch.
			e.commit();
		}
		// Runs even when there is no application context.
		activity.tabHost.setCurrentTab(1);
	}
}
