/*
 * Dialog button listener that cancels the dialog whose button was pressed, which dismisses it and
 * fires its cancel listener.
 */
package com.zalmerel.dialer;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
	final Main activity;

	CancelClickListener(Main activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}

}
