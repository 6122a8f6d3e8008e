/*
 * Dialog button listener that resets Main's selection, stops CksTabService, clears contacts and
 * the log, finishes the activity, then calls afterExit.
 */
package com.zalmerel.dialer;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalmerel.dialer.ckslib.CksLogger;

final class StopAndExitClickListener implements DialogInterface.OnClickListener
{
	final Main activity;

	StopAndExitClickListener(Main activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		Main.resetSelection();
		activity.stopService(new Intent(activity.getApplicationContext(), CksTabService.class));
		ContactManager.clear();
		CksLogger.clearLog();
		activity.finish();
		
		// finish() only schedules destruction, so the activity can still run afterExit here.
		activity.afterExit();
	}
}
