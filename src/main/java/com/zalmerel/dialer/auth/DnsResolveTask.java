/*
 * Looks up the auth domains through Google's public DNS-over-HTTPS JSON service on a background
 * thread and turns the answers into the server address list that AuthManager uses. doInBackground
 * collects the answer strings. onPostExecute, on the main thread, packs each answer into four
 * bytes and stores the count and Base64 list in preferences unless nothing converted. It then sets
 * the manager's count and dnsResolved before calling authenticate again, which ends the lookup
 * phase.
 */
package com.zalmerel.dialer.auth;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.zalmerel.dialer.CksTabService;
import com.zalmerel.dialer.PrefKeys;
import com.zalmerel.dialer.PrefsHelper;
import com.zalmerel.dialer.device.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public final class DnsResolveTask extends AsyncTask {
	final AuthManager manager;

	public DnsResolveTask(AuthManager authManager) {
		super();
		manager = authManager;
	}

	/**
	 * Queries domain 0, then domain 1, and collects every answer's "data" field in that order. A
	 * reply without an "Answer" array throws JSONException and adds nothing for that domain.
	 */
	private static List<String> resolveDomains() {
		List<String> authDomainList = new ArrayList<String>();
		HttpClient client = new DefaultHttpClient();
		// Each domain is looked up on its own, so a failed first lookup still leaves the second.
		try {
			String domain1 = DeviceUtils.xorDecrypt(
					"", AuthManager.authDomains[0]);
			// The decoded name is appended as is, without URL encoding.
			String url1 = "https://dns.google.com/resolve?name=" + domain1;
			HttpGet getRequest1 = new HttpGet(url1);
			HttpResponse urlResponse1 = client.execute(getRequest1);
			String responseString1 = EntityUtils.toString(urlResponse1
					.getEntity());
			if (responseString1 != null && !responseString1.isEmpty()) {
				JSONObject responseObject1 = new JSONObject(responseString1);
				JSONArray answerArray1 = responseObject1.getJSONArray("Answer");
				for (int i = 0; i < answerArray1.length(); i++) {
					String ip1 = answerArray1.getJSONObject(i).getString(
							"data");
					authDomainList.add(ip1);
				}
			}
		} catch (Exception e) {
			Log.e("Domain Resolve Error", e.getMessage());
			e.printStackTrace();
		}
		try {
			String domain2 = DeviceUtils.xorDecrypt(
					"", AuthManager.authDomains[1]);
			String url2 = "https://dns.google.com/resolve?name=" + domain2;
			HttpGet getRequest2 = new HttpGet(url2);
			HttpResponse urlResponse2 = client.execute(getRequest2);
			String responseString2 = EntityUtils.toString(urlResponse2
					.getEntity());
			if (responseString2 != null && !responseString2.isEmpty()) {
				JSONObject responseObject2 = new JSONObject(responseString2);
				JSONArray answerArray2 = responseObject2.getJSONArray("Answer");
				for (int i = 0; i < answerArray2.length(); i++) {
					String ip2 = answerArray2.getJSONObject(i).getString(
							"data");
					authDomainList.add(ip2);
				}
			}
		} catch (Exception e) {
			Log.e("Domain Resolve Error", e.getMessage());
			e.printStackTrace();
		}
		return authDomainList;
	}

	/**
	 * Runs off the main thread, as AsyncTask does; the arguments are not used.
	 */
	@Override
	protected final Object doInBackground(Object[] arguments) {
		return resolveDomains();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// Runs on the main thread after doInBackground, so the manager is changed and authenticate
		// is called there.
		List<String> resolvedDomains = (List<String>) result;
		int[] resultIps = new int[resolvedDomains.size()];
		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
		DataOutputStream byteDataOutputStream = new DataOutputStream(
				byteOutputStream);
		// Each resolved address is stored as a 4-byte int; a record that is no address is skipped
		for (int i = 0; i < resolvedDomains.size(); i++) {
			try {
				// The int is written only if the first conversion did not throw, so a failed entry
				// leaves no gap in the byte list.
				resultIps[i] = DeviceUtils.ipToInt(resolvedDomains.get(i));
				byteDataOutputStream.writeInt(DeviceUtils.ipToInt(resolvedDomains.get(i)));
			} catch (Exception e) {
			}
		}
		byte[] addressesBytes = byteOutputStream.toByteArray();
		// Four bytes per address: three converted answers give 12 bytes and a size of 3.
		int size = addressesBytes.length / 4;
		// With nothing resolved, the stored addresses stay in use.
		if (size == 0) {
			size = PrefsHelper.getInt(CksTabService.getAppContext(),
					PrefKeys.AUTH_ADDRESS_COUNT, 0);
		} else {
			PrefsHelper.putInt(CksTabService.getAppContext(),
					PrefKeys.AUTH_ADDRESS_COUNT, size);
			String stringSequence = Base64.encodeToString(addressesBytes,
					Base64.DEFAULT);
			PrefsHelper.putString(CksTabService.getAppContext(),
					PrefKeys.AUTH_ADDRESSES, stringSequence);
		}
		// dnsResolved becomes true even when size is 0, so authenticate goes on to the credentials
		// pass instead of starting another lookup. It then sends an empty server list unless an
		// auth IP is configured.
		manager.serverAddressCount = size;
		manager.dnsResolved = true;
		manager.authenticate();
	}
}
