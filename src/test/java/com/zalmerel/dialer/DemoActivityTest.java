/*
 * Drives the demo request form against a local HTTP server on a free loopback port, whose address
 * is saved as the demo URL preference before the activity starts. A send with empty fields must
 * raise an alert that leaves the activity open. A filled form must then produce exactly one
 * request, and the server's reply must appear in a dialog whose positive button closes the
 * activity.
 */
package com.zalmerel.dialer;

import android.content.DialogInterface;
import android.widget.TextView;

import com.ckssocial.dialer.R;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class DemoActivityTest extends AppTest
{
    /** A local server answering every request with the reply, keeping the request bodies. */
    static HttpServer serve(String reply, List<String> requests) throws Exception
    {
        // Port 0 lets the system pick a free port, which is read back later through getAddress();
        // a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Each request is recorded as path, a space and the body, for example "/demo
            // name=Ann&phone=555"; the list is filled on the server's thread and read by the test.
            requests.add(exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count of the UTF-8 reply, not its character count.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    @Test
    public void emptyFieldsAlertAndAFilledFormShowsTheServersReply() throws Exception
    {
        List<String> requests = new ArrayList<String>();
        HttpServer server = serve("Success", requests);
        try
        {
            PrefsHelper.putString(app(), PrefKeys.DEMO_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/demo");
            DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
            demo.findViewById(R.id.demoSend).performClick();
            assertEquals("Please enter your name and phone number", dialogMessage());
            clickDialog(DialogInterface.BUTTON_POSITIVE);
            assertFalse(demo.isFinishing());
            ((TextView) demo.findViewById(R.id.demoName)).setText("Ann");
            ((TextView) demo.findViewById(R.id.demoPhone)).setText("555");
            demo.findViewById(R.id.demoSend).performClick();
            // The reply comes back on a background thread, so the looper is run until the latest
            // dialog shows it.
            waitFor("the reply", () -> dialogMessage().equals("Success"));
            assertEquals(1, requests.size());
            assertEquals("/demo name=Ann&phone=555", requests.get(0));
            clickDialog(DialogInterface.BUTTON_POSITIVE);
            assertTrue(demo.isFinishing());
        }
        finally
        {
            // stop(0) shuts the server down without a grace period and runs even when an assertion
            // fails.
            server.stop(0);
        }
    }
}
