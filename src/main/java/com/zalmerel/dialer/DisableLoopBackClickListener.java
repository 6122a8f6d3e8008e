/*
 * Dialog button listener that stores false under the "enable_loop_back" preference through
 * PrefsHelper, turning loop-back off.
 */
package com.zalmerel.dialer;

import android.content.DialogInterface;

public final class DisableLoopBackClickListener implements DialogInterface.OnClickListener
{
	final Main activity;
	
	public DisableLoopBackClickListener(Main activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		PrefsHelper.putBoolean(activity.getApplicationContext(), "enable_loop_back", false);
	}
}
