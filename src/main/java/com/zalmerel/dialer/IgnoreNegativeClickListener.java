/*
 * No-op dialog button listener; pressing its button just lets the AlertDialog close itself, as it
 * does by default.
 */
package com.zalmerel.dialer;

import android.content.DialogInterface;

public final class IgnoreNegativeClickListener implements DialogInterface.OnClickListener
{
	final Main activity;
	
	public IgnoreNegativeClickListener(Main activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		return;
	}
}
