/*
 * Dialog button listener that stores true under the "enable_loop_back" preference through
 * PrefsHelper, turning loop-back on.
 */
package com.zalmerel.dialer;

import android.content.DialogInterface;

public final class EnableLoopBackClickListener implements DialogInterface.OnClickListener
{
	final Main activity;
	
	public EnableLoopBackClickListener(Main activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		PrefsHelper.putBoolean(activity.getApplicationContext(), "enable_loop_back", true);
	}
}
