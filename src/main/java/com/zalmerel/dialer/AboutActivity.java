/*
 * Shows an about screen with the app version, and opens a social page address in a browser when
 * one of its buttons is clicked.
 */
package com.zalmerel.dialer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalmerel.dialer.ckslib.CksNativeLibrary;
import com.ckssocial.dialer.R;

public class AboutActivity extends Activity
{
    /**
     * Each view id picks a URL. gplus falls through to the code after the switch, while unknown
     * ids return without starting anything.
     */
    public void onClick(View view)
    {
        switch (view.getId())
        {
        default:
            return;
        case R.id.fb:
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
            facebookIntent.setData(Uri.parse("https://www.facebook.com/pages/Example-App/123456789012345"));
            startActivity(facebookIntent);
            return;
        case R.id.twitter:
            Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
            twitterIntent.setData(Uri.parse("https://twitter.com/exampleapp"));
            startActivity(twitterIntent);
            return;
        case R.id.gplus:
        }
        Intent plusIntent = new Intent(Intent.ACTION_VIEW);
        plusIntent.setData(Uri.parse("http://plus.google.com/123456789012345678901/"));
        startActivity(plusIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        // Any exception, such as the package lookup failing, is swallowed, and the version view
        // keeps the text the layout gives it.
        try
        {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            CksNativeLibrary library = CksNativeLibrary.getInstance();
            // Appends the native component version only when getInstance returns a library;
            // versionName 1.2 with component version 5 shows Version 1.2.5.
            String version = library != null ? versionName + "." + library.GetComponentVersion() : versionName;
            ((TextView)findViewById(R.id.version)).setText("Version " + version);
        }
        catch (Exception e)
        {
        }
    }
}
