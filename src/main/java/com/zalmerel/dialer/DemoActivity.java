/*
 * Collects a name and phone, then posts them as UTF-8 form fields to the demo URL kept in
 * preferences, on a background thread. The trimmed server reply, or a fixed failure text, returns
 * to the UI thread and is shown in a dialog that cannot be cancelled. The dialog's Ok button goes
 * to AlertClickListener with that same message.
 */
package com.zalmerel.dialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ckssocial.dialer.R;

import java.util.Arrays;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Demo request form: name and phone are posted to the demo URL, and the server's reply is shown.
 * A reply of "Success" closes the form once acknowledged.
 */
public class DemoActivity extends Activity implements View.OnClickListener
{
    private EditText nameEdit;
    private EditText phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_layout);
        this.nameEdit = findViewById(R.id.demoName);
        this.phoneEdit = findViewById(R.id.demoPhone);
        findViewById(R.id.demoSend).setOnClickListener(this);
    }

    void showMessage(String message)
    {
        // Skipped once the activity is finishing, so a reply that arrives after the user left
        // opens no dialog.
        if (!isFinishing())
            new AlertDialog.Builder(this).setMessage(message).setCancelable(false).setPositiveButton("Ok", new AlertClickListener(this, message)).create().show();
    }

    @Override
    public void onClick(View view)
    {
        final String name = this.nameEdit.getText().toString().trim();
        final String phone = this.phoneEdit.getText().toString().trim();
        // Fields are trimmed first, so whitespace-only input counts as empty and no request is
        // sent.
        if (name.equals("") || phone.equals(""))
        {
            showMessage("Please enter your name and phone number");
            return;
        }
        // Read on the UI thread before the worker starts; the default is used when no URL was
        // stored.
        final String url = PrefsHelper.getString(getApplicationContext(), PrefKeys.DEMO_URL, PrefKeys.DEFAULT_DEMO_URL);
        // The request runs off the main thread because Android forbids network I/O there.
        new Thread(() -> {
            String reply;
            try
            {
                HttpPost post = new HttpPost(url);
                post.setEntity(new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("name", name), new BasicNameValuePair("phone", phone)), "UTF-8"));
                reply = EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity()).trim();
            }
            catch (Exception e)
            {
                // Every failure, from a bad URL to a network error, gives this one text.
                reply = "Request failed, please try again";
            }
            final String message = reply;
            // Dialogs must be built on the UI thread, so the result is handed back here.
            runOnUiThread(() -> showMessage(message));
        }).start();
    }
}
