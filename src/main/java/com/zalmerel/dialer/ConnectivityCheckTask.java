/*
 * Background check that tries a DNS lookup of a fixed public host, then starts CksTabService on
 * the UI thread. doInBackground does the lookup off the main thread and passes the list of
 * addresses to onPostExecute. A non-empty list sets AccountState.networkReachable to true.
 */
package com.zalmerel.dialer;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public final class ConnectivityCheckTask extends AsyncTask
{
	final Main activity;
	
	public ConnectivityCheckTask(Main activity)
	{
		this.activity = activity;
	}

	private static List<String> resolveHostAddresses()
	{
		 final List<String> addrList = new ArrayList<String>();
		 
		 InetAddress inetAddress = null;
		 try
		 {
			inetAddress = InetAddress.getByName("www.google.com");
			addrList.add(inetAddress.getHostAddress());
		 }
		 catch (Exception e)
		 {
			Log.e( "Domain Resolve Error", e.getMessage() );
			e.printStackTrace();
		 }
		 return addrList;
	}

	@Override
	protected final Object doInBackground(Object[] params)
	{
		return resolveHostAddresses();
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		final List<String> addrList = (List<String>)result;
		if( addrList.size() > 0 )
		{
			AccountState.networkReachable = true;
		}
		
		// The service starts whether or not the lookup succeeded; a failure only leaves
		// networkReachable unchanged.
		activity.startService(new Intent(this.activity.getApplicationContext(), CksTabService.class));
	}

}
