/*
 * Fetches the account balance over HTTP from the URL that BalanceScheduler stored, with the
 * username put in place of "<pin>". It passes the first number in a short reply to the native
 * library, formatted with two decimals. Any failure, from the request to parsing, is dropped
 * silently.
 */
package com.zalmerel.dialer.auth;

import com.zalmerel.dialer.CksTabService;
import com.zalmerel.dialer.PrefKeys;
import com.zalmerel.dialer.PrefsHelper;
import com.zalmerel.dialer.ckslib.CksNativeLibrary;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

final class BalanceFetchThread extends Thread {
	final BalanceScheduler scheduler;

	BalanceFetchThread(BalanceScheduler scheduler) {
		super();
		this.scheduler = scheduler;
	}

	@Override
	public final void run() {
		String balanceUrlString = PrefsHelper
				.getString(CksTabService.getAppContext(),
						PrefKeys.BALANCE_URL, PrefKeys.DEFAULT_BALANCE_URL);
		String username = PrefsHelper.getString(
						CksTabService.getAppContext(),
						PrefKeys.USERNAME, "");
		// Without a "<pin>" placeholder or a stored username, nothing is fetched.
		if ((balanceUrlString != null)
				&& (balanceUrlString.contains("<pin>"))
				&& (!username.equals(""))) {
			String balanceFetchUrlString = balanceUrlString.replace(
					"<pin>", username);
			try {
				HttpClient httpBalanceClient = new DefaultHttpClient();
				HttpGet httpGetBalance = new HttpGet(
						balanceFetchUrlString);
				HttpResponse urlBalanceResponse = httpBalanceClient
						.execute(httpGetBalance);
				String balanceResponseString = EntityUtils
						.toString(urlBalanceResponse.getEntity());
				// Replies of 20 characters or more are ignored.
				if ((balanceResponseString != null)
						&& (balanceResponseString.length() < 20)) {
					String regEx = "\\d+(\\.\\d+)?";
					Pattern pattern = Pattern
							.compile(regEx);
					Matcher numberMatcher = pattern
							.matcher(balanceResponseString);
					double balance;
					// The first number wins: "Balance: 12.5 USD" gives 12.5. With no digits the
					// whole reply is parsed, which throws for text and ends in the catch below.
					if (numberMatcher.find()) {
						String numberString = numberMatcher.group();
						balance = Double
								.parseDouble(numberString);
					} else {
						balance = Double
								.parseDouble(balanceResponseString);
					}
					// Two fixed decimals, so 12.5 becomes "12.50"; DecimalFormat uses the default
					// locale's separator.
					String balanceDouble = new DecimalFormat(
							"0.00").format(balance);
					CksNativeLibrary
							.getInstance().receivedBalance(
									balanceDouble);
				}
			} catch (Exception e) {
			}
		}
	}

}
