/*
 * Dialog button listener that shuts the app down: it stops CksTabService, clears ContactManager
 * and the CksLogger log, then finishes the activity.
 */
package com.zalmerel.dialer;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalmerel.dialer.ckslib.CksLogger;

final class ExitClickListener implements DialogInterface.OnClickListener
{
	final Main activity;

	ExitClickListener(Main activity)
	{
		this.activity = activity;

	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.stopService(new Intent(activity.getApplicationContext(), CksTabService.class));
		ContactManager.clear();
		CksLogger.clearLog();
		activity.finish();
	}
}
