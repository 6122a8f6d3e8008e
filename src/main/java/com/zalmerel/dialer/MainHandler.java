/*
 * Handler that steps the main activity through startup on the UI thread, chosen by the message
 * code. Code 0 shows the splash and, if licensed, starts the version and connectivity checks. Code
 * 1 replaces the splash with tabs. Code 2 compares a server version string with the installed
 * version. Code 3 gets the native library instance. Codes 2 and 3 do nothing when unlicensed.
 */
package com.zalmerel.dialer;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalmerel.dialer.ckslib.CksNativeLibrary;
import com.zalmerel.dialer.device.DeviceUtils;
import com.ckssocial.dialer.R;

final class MainHandler extends Handler
{
	final Main activity;

	MainHandler(Main activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		final int msgType = msg.what;

		// A non-null obj must be a String or the cast throws; a null obj leaves the empty string.
		String msgData = "";
		if( msg.obj != null )
		{
			msgData = (String)msg.obj;
		}

		switch(msgType)
		{
			case 0:
			{
				activity.setContentView(R.layout.splash_layout);
				activity.afterSplashShown();
				if (activity.licensed)
				{
					new VersionCheckTask(activity).execute(new Void[0]);

					// check for network connectivity
					new ConnectivityCheckTask(activity).execute(new String[0]);
				}
	
				// Set even when unlicensed, so code 1 still builds the tabs later.
				activity.tabsPending = true;
				break;
			}
	
			case 1:
			{
				activity.clearSplash();
				activity.tabsPending = false;
				activity.setupTabs();
				
				if (!activity.licensed)
				{
					// Unlicensed builds still get their tabs, but also an error dialog whose OK
					// exits through ExitClickListener.
					new AlertDialog.Builder(activity).setTitle("Internal Error!").setMessage("Please contact with your provider").setCancelable(true).setPositiveButton("Ok", new ExitClickListener(activity)).create().show();
				}

				break;
			}
	
			case 2:
			{
				if( !activity.licensed )
				{
					break;
				}

				// Expects "major.minor", e.g. "3.7"; a string with no dot or with non-numeric
				// parts throws here.
				final String[] versionCodeParts = msgData.split("\\.");
				final int versionMajor = Integer.parseInt( versionCodeParts[0] );
				final int versionMinor = Integer.parseInt( versionCodeParts[1] );
	
				final int[] appVersionParts = DeviceUtils.getAppVersionParts(activity.getApplicationContext());
				final int appMajor = appVersionParts[0];
				final int appMinor = appVersionParts[1];
	
				// Newer means a higher major, or an equal major with a higher minor: 3.7 against
				// 3.5 is newer, but 2.9 against 3.0 is not.
				if( versionMajor > appMajor || ( versionMajor >= appMajor && versionMinor > appMinor) )
				{
					final boolean showDialog = PrefKeys.isUpdateAvailable(activity.getApplicationContext(), msgData);
					if( showDialog )
					{
						// Skips the dialog while the activity is paused or finishing, so no window
						// is opened on an activity that is not in the foreground.
						if( activity.resumed && !activity.isFinishing() )
						{
							activity.dialogBuilder =
							new AlertDialog.Builder(activity)
							.setTitle("New Update Available")
							.setMessage("A new version of " + activity.getString(R.string.app_name) + " is available. Version Code " + msgData)
							.setCancelable(false)
							.setPositiveButton("Download", new DownloadClickListener(activity))
							.setNegativeButton("Cancel", new UpdateCancelClickListener(activity, msgData));
	
							activity.dialogBuilder.create().show();
						}
					}
					else
					{
						Toast.makeText(activity.getApplicationContext(), "New Version Available!", Toast.LENGTH_SHORT).show();
					}
	
				}
				break;
			}
	
			case 3:
			{
				if( !activity.licensed )
				{
					break;
				}

				CksNativeLibrary.getInstance();

				break;
			}

			default:
				break;
		}
		// Drops any still-queued messages with the same code, so repeated posts of one step run
		// only once.
		super.removeMessages(msgType);
	}
}
