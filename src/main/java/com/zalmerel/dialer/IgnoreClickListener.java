/*
 * Dialog button listener that does nothing, so pressing its button only lets the AlertDialog
 * dismiss itself as usual.
 */
package com.zalmerel.dialer;

import android.content.DialogInterface;

public final class IgnoreClickListener implements DialogInterface.OnClickListener
{
	final Main activity;
	
	public IgnoreClickListener(Main activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		return;
	}
}
