/*
 * Background task that fetches the app's store page with Jsoup and reads the softwareVersion
 * item's text. It posts that text as message 2 to Main's handler 2500 ms later; on any failure the
 * result is null and nothing is posted.
 */
package com.zalmerel.dialer;

import android.os.AsyncTask;
import android.os.Message;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public final class VersionCheckTask extends AsyncTask
{
    final Main activity;

    public VersionCheckTask(Main activity)
    {
        this.activity = activity;
    }

    private String fetchLatestVersion()
    {
        String baseUrl = "https://play.google.com/store/apps/details?id=";
        String packageName = this.activity.getPackageName().trim();
        String url = baseUrl + packageName;
        String version = null;
        try
        {
            Document document = Jsoup.connect(url).get();
            // first() returns null when nothing matches, so the text call throws, the exception is
            // caught, and the method returns null.
            version = document.select("[itemprop=softwareVersion]").first().text();
        }
        catch (Exception e)
        {
        }
        return version;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        return fetchLatestVersion();
    }

    @Override
    public final void onPostExecute(Object result)
    {
        super.onPostExecute(result);
        if (result == null)
            return;
        Message message = Message.obtain();
        message.what = 2;
        message.obj = result;
        this.activity.handler.sendMessageDelayed(message, 2500L);
    }
}
