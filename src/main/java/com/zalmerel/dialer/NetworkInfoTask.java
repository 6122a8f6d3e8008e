/*
 * Gathers the native library's auth and VPN addresses plus the stored balance server address and
 * port, then shows them in a dialog. onPreExecute shows the activity's shared progress dialog.
 * doInBackground builds the text into the info field off the UI thread. onPostExecute dismisses
 * the progress dialog and shows the text.
 */
package com.zalmerel.dialer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.zalmerel.dialer.ckslib.CksNativeLibrary;
import com.zalmerel.dialer.device.DeviceUtils;

public final class NetworkInfoTask extends AsyncTask
{
	final Main activity;
	StringBuilder info = null;

	public NetworkInfoTask(Main activity)
	{
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] params)
	{
		final CksNativeLibrary nativeLibrary = CksNativeLibrary.getInstance();

		String authServer = "";
		String proxy = "";
		
		// Without the native library both addresses stay empty strings instead of failing.
		if( nativeLibrary != null )
		{
			authServer = nativeLibrary.GetAuthAddress();
			proxy = nativeLibrary.GetVpnAddress();
		}
		
		info = new StringBuilder();
		info.append("Auth Ip : ");
		info.append(authServer);
		info.append("\n");

		info.append("Vpn Ip : ");
		info.append(proxy);
		info.append("\n");
		
		// Missing balance keys default to 0 for both address and port.
		final int balanceIp = PrefsHelper.getInt(activity.getApplicationContext(), PrefKeys.balanceIpKey, 0);
		final int balancePort = PrefsHelper.getInt(activity.getApplicationContext(), PrefKeys.balancePortKey, 0);
		
		info.append("Balance Ip : ");
		info.append(DeviceUtils.intToIp(balanceIp));
		info.append(":"+balancePort);

		return null;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		if( activity.progressDialog != null )
		{
			activity.progressDialog.dismiss();
			// Cleared so the next onPreExecute creates a new progress dialog instead of reusing a
			// dismissed one.
			activity.progressDialog = null;
		}
		
		new AlertDialog.Builder(activity).setMessage(info.toString()).setCancelable(true).setPositiveButton("Ok", new InfoDialogClickListener(this)).create().show();
	}

	@Override
	protected final void onPreExecute()
	{
		// Reuses a progress dialog the activity still holds; otherwise creates a cancelable one.
		if (activity.progressDialog == null)
		{
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setCancelable(true);
		}
		activity.progressDialog.show();
	}
}
