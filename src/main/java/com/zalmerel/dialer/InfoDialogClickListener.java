/*
 * No-op listener for the OK button of the dialog that NetworkInfoTask shows; it keeps that task
 * but does nothing on click.
 */
package com.zalmerel.dialer;

import android.content.DialogInterface;

final class InfoDialogClickListener implements DialogInterface.OnClickListener
{
	final NetworkInfoTask networkInfoTask;

	InfoDialogClickListener(NetworkInfoTask networkInfoTask)
	{
		this.networkInfoTask = networkInfoTask;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		return;
	}

}
