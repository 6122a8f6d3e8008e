/*
 * Relays authentication between stored preferences and the native library. Library callbacks write
 * registration data, dialer details and server, DNS and report address lists into preferences,
 * with byte arrays Base64-encoded, and authenticate() reads them back to send credentials and
 * addresses before connecting. authenticate() works in two passes: while dnsResolved is false it
 * only starts a DnsResolveTask, whose completion sets serverAddressCount and dnsResolved and calls
 * authenticate() again. Void and timeout callbacks clear that state and start an AuthRetryTask,
 * which marks resetPending and authenticates again after four seconds. Static helpers build debug
 * and status text from the same preferences.
 */
package com.zalmerel.dialer.auth;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.zalmerel.dialer.AccountState;
import com.zalmerel.dialer.CksTabService;
import com.zalmerel.dialer.PrefKeys;
import com.zalmerel.dialer.PrefsHelper;
import com.zalmerel.dialer.ckslib.AuthResponseListener;
import com.zalmerel.dialer.ckslib.CksNativeLibrary;
import com.zalmerel.dialer.device.DeviceUtils;
import com.component.ComponentState;

import java.util.List;
import java.util.regex.Pattern;

public final class AuthManager implements AuthResponseListener {
	/**
	 * May be null; then no listener is registered, and authenticate and UseCachedAuthSettings
	 * return without doing anything.
	 */
	public CksNativeLibrary nativeLibrary;
	/**
	 * Set by AuthRetryTask before its delay. The next credentials pass of authenticate consumes it
	 * and sends a zero registration number and local timestamp; a DNS pass in between leaves it
	 * set.
	 */
	public boolean resetPending = false;
	/**
	 * The single pending retry thread, if any; scheduleRetry, cancelRetry and authenticate
	 * interrupt it and drop the reference.
	 */
	private Thread retryThread = null;
	/**
	 * Count of stored auth server addresses. The address callbacks and DnsResolveTask write it,
	 * and authenticate sets it to 1 when a configured auth IP is used; that value stays until one
	 * of those writes it again.
	 */
	public int serverAddressCount = 0;
	/**
	 * Package-private so DnsResolveTask can set it; while false, authenticate runs the DNS lookup
	 * before anything else.
	 */
	boolean dnsResolved = false;
	/**
	 * Loaded from RETRY_COUNT on each credentials pass and passed to setCredentials;
	 * usingNewAuthSettings stores it as AUTHENTICATED_COUNT, which the next pass sends as the
	 * registration number.
	 */
	private int retryCount;
	/**
	 * Encoded domain names, passed through DeviceUtils.xorDecrypt before use; DnsResolveTask looks
	 * up indexes 0 and 1, and getDebugInfo lists every entry.
	 */
	static final String[] authDomains = { "", "" };
	/**
	 * Built-in DNS server addresses as ints, packed by dnsAddressBytes and sent by authenticate
	 * when no cached DNS list matches the running app version.
	 */
	public static final int[] dnsAddresses = {};

	/**
	 * Registers for native library callbacks and restores the server address count, so the first
	 * authenticate can skip the DNS lookup.
	 */
	public AuthManager(CksNativeLibrary nativeLibrary) {
		this.nativeLibrary = nativeLibrary;
		if (this.nativeLibrary != null)
			this.nativeLibrary.addAuthResponseListener(this);
		serverAddressCount = PrefsHelper.getInt(
				CksTabService.getAppContext(), PrefKeys.AUTH_ADDRESS_COUNT, 0);
		// Any stored count above zero counts as resolved; a zero or missing count (default 0)
		// forces DnsResolveTask on the first authenticate.
		if (serverAddressCount > 0)
			dnsResolved = true;
		else
			dnsResolved = false;
	}

	public static boolean isIpAddress(String string) {
		return Pattern.compile("(\\d{1,3}\\.){3}\\d{1,3}").matcher(string).matches();
	}

	/**
	 * The loop stops after i = 0, so only the first string is read and the result is always the
	 * four bytes DeviceUtils.intToBytes gives for it; other entries are ignored.
	 */
	private static byte[] toAddressBytes(String[] stringArray) {
		byte[] res = new byte[4];
		for (int i = 0; i <= 0; i++) {
			int address = DeviceUtils.ipToInt(stringArray[i]);
			byte[] current = DeviceUtils.intToBytes(address);
			System.arraycopy(current, 0, res, 0, 4);
		}
		return res;
	}

	/**
	 * Builds multi-line text with app, component and protocol versions, the dialer ID, the decoded
	 * auth domains and the built-in DNS addresses, each list numbered from 1.
	 */
	public static String getDebugInfo() {
		CksNativeLibrary lib = CksNativeLibrary.getInstance();
		String info = "";
		info += "\nApplication version : "
				+ DeviceUtils.getVersionName(CksTabService
						.getAppContext()) + "\n";
		info += "\nComponent version : " + lib.GetComponentVersion() + "\n";
		info += "\nDialer ID : " + PrefKeys.DIALER_ID + "\n";
		info += "\nAuth Protocol version : " + lib.GetAuthProtocolVersion()
				+ "\n";
		info += "\nVPN Protocol version : " + lib.GetVpnProtocolVersion()
				+ "\n";
		String authDomainsStr = "";
		for (int i = 0; i < authDomains.length; i++) {
			String domain = DeviceUtils
					.xorDecrypt("", authDomains[i]);
			authDomainsStr += (i + 1) + ". " + domain + "\n";
		}
		info += "\nAuth Domains : \n" + authDomainsStr + "\n";
		String dnsAddressesStr = "";
		for (int i = 0; i < dnsAddresses.length; i++) {
			String ip = DeviceUtils.reversedIntToIp(dnsAddresses[i]);
			dnsAddressesStr += (i + 1) + ". " + ip + "\n";
		}
		info += "\nDNS IP list : \n" + dnsAddressesStr + "\n";
		return info;
	}

	/**
	 * Builds status text: the stored retry count on an unlabeled line, the username, the network
	 * codes, the auth, DNS and registration address lists decoded from their Base64 preferences,
	 * then the OS release and device model.
	 */
	public static String getStatusReport() {
		String report = "";
		CksNativeLibrary nativeLibrary = CksNativeLibrary.getInstance();
		report += PrefsHelper.getInt(CksTabService.getAppContext(),
						PrefKeys.RETRY_COUNT, 0) + "\n";
		report += "\nUsername : "
				+ PrefsHelper.getString(CksTabService.getAppContext(),
								PrefKeys.USERNAME, "") + "\n";
		String mccMnc = "";
		String mnc = "";

		// Same choice as in authenticate: AccountState override values win over those read from
		// the device, so the report shows what would be sent.
		if (AccountState.overrideNetworkInfo) {
			mccMnc = AccountState.overrideMccMnc;
			mnc = AccountState.overrideMnc;
		} else {
			mccMnc = DeviceUtils.getMccMnc(
					CksTabService.getAppContext());
			mnc = DeviceUtils.getMnc(
					CksTabService.getAppContext());
		}

		report += "" + mccMnc
				+ "\n";

		report += "" + mnc
				+ "\n";
		String authAddressesStr = "";

		// AUTH_ADDRESSES holds the Base64 text written by StoreServerAddress,
		// RegistrationCompleted, usingNewAuthSettings and DnsResolveTask; bytesToIpList turns the
		// raw bytes back into address strings.
		byte[] authAddressesBytes = Base64
				.decode(PrefsHelper.getString(CksTabService.getAppContext(),
								PrefKeys.AUTH_ADDRESSES, ""), Base64.DEFAULT);
		List<String> authAddresses = DeviceUtils.bytesToIpList(authAddressesBytes);
		for (int i = 0; i < authAddresses.size(); i++) {
			String authAddress = authAddresses.get(i);
			authAddressesStr += (i + 1) + ". " + authAddress + "\n";
		}
		report += "\nAuth IP list : \n" + authAddressesStr + "\n";

		String dnsAddressesStr = "";
		byte[] dnsAddressesBytes = Base64
				.decode(PrefsHelper.getString(CksTabService.getAppContext(),
								PrefKeys.DNS_ADDRESSES, ""), Base64.DEFAULT);
		List<String> dnsAddresses = DeviceUtils
				.bytesToIpList(dnsAddressesBytes);
		for (int i = 0; i < dnsAddresses.size(); i++) {
			String dnsAddress = dnsAddresses.get(i);
			dnsAddressesStr += (i + 1) + ". " + dnsAddress + "\n";
		}
		report += "\nDNS IP list : \n" + dnsAddressesStr + "\n";

		String reportAddressesStr = "";
		// REGISTRATION_ADDRESSES is the list stored by ReRegister and usingNewAuthSettings,
		// printed without a heading.
		byte[] reportAddressesBytes = Base64.decode(PrefsHelper.getString(
						CksTabService.getAppContext(),
						PrefKeys.REGISTRATION_ADDRESSES, ""), Base64.DEFAULT);
		List<String> reportAddresses = DeviceUtils
				.bytesToIpList(reportAddressesBytes);
		for (int i = 0; i < reportAddresses.size(); i++) {
			String reportAddress = reportAddresses.get(i);
			reportAddressesStr += (i + 1) + ". " + reportAddress + "\n";
		}
		report += "" + reportAddressesStr + "\n";
		report += "\nOperating System : Android" + " " + Build.VERSION.RELEASE
				+ "\n";
		report += "\nDevice model : " + Build.MODEL + "\n";
		return report;
	}

	/**
	 * Nothing to do when the library reports ready.
	 */
	@Override
	  public void onReady() {}

	/**
	 * Saves the dialer details the library sends, then reports the registered state; authenticate
	 * later reads LOCAL_TIMESTAMP back as the local auth time.
	 */
	@Override
	public void UpdateDialerInformation(String ivrNumber, String dialerName,
			String footerMessages, long localts) {
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.IVR_NUMBER, ivrNumber);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.DIALER_NAME, dialerName);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.FOOTER_MESSAGES, footerMessages);
		PrefsHelper.putLong(
				CksTabService.getAppContext(),
				PrefKeys.LOCAL_TIMESTAMP, localts);
		nativeLibrary
				.UpdateDialerState(
						ComponentState.ERegistered.code,
						"");
	}

	/**
	 * Stores a new registration (numbers as ints, byte arrays as Base64 text) under the same keys
	 * UseCachedAuthSettings reads, then authenticates again right away.
	 */
	@Override
	public void ReRegister(int regNum, byte[] addr,
			int flags, byte[] flagSettings, int ad,
			byte[] rd, int pd, byte[] rpd) {
		PrefsHelper.putInt(
				CksTabService.getAppContext(),
				PrefKeys.REGISTRATION_NUMBER, regNum);
		String addrStr = Base64.encodeToString(addr, Base64.DEFAULT);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.REGISTRATION_ADDRESSES, addrStr);
		PrefsHelper.putInt(
				CksTabService.getAppContext(),
				PrefKeys.FLAGS, flags);
		String flagsStr = Base64.encodeToString(flagSettings,
				Base64.DEFAULT);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.FLAG_SETTINGS, flagsStr);
		PrefsHelper.putInt(
				CksTabService.getAppContext(),
				PrefKeys.AD_COUNT, ad);
		String rdStr = Base64.encodeToString(rd, Base64.DEFAULT);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.RD_DATA, rdStr);
		PrefsHelper.putInt(
				CksTabService.getAppContext(),
				PrefKeys.PD_COUNT, pd);
		String rpdStr = Base64.encodeToString(rpd, Base64.DEFAULT);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.RPD_DATA, rpdStr);
		// Runs after REGISTRATION_NUMBER is written, so authenticate's check for a stored number
		// above zero sees the new value when deciding whether to send regNum and localAuth.
		authenticate();
	}

	/**
	 * Stores the DNS, auth and report address lists with their counts, the report setting and the
	 * vendor ID, and records the current app version as CACHED_VERSION; authenticate uses the
	 * stored DNS list only while that version still matches. The in-memory server count is updated
	 * too, while dnsResolved is left unchanged.
	 */
	@Override
	public void RegistrationCompleted(byte[] dnsAddr, int dnsAddressCount,
			byte[] serverAddr, int serverAddressCount, byte[] reportAddr,
			int reportAddressCount, boolean reportSettings, int vendorId) {
		PrefsHelper.putInt(
				CksTabService.getAppContext(),
				PrefKeys.DNS_ADDRESS_COUNT, dnsAddressCount);
		String dnsAddrStr = Base64.encodeToString(dnsAddr, Base64.DEFAULT);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.DNS_ADDRESSES, dnsAddrStr);
		PrefsHelper.putInt(
				CksTabService.getAppContext(),
				PrefKeys.AUTH_ADDRESS_COUNT, serverAddressCount);
		this.serverAddressCount = serverAddressCount;
		String serverAddrStr = Base64.encodeToString(serverAddr,
				Base64.DEFAULT);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.AUTH_ADDRESSES, serverAddrStr);
		PrefsHelper.putInt(
				CksTabService.getAppContext(),
				PrefKeys.REPORT_ADDRESS_COUNT, reportAddressCount);
		String reportAddrStr = Base64.encodeToString(reportAddr,
				Base64.DEFAULT);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.REPORT_ADDRESSES, reportAddrStr);
		PrefsHelper.putBoolean(
				CksTabService.getAppContext(),
				PrefKeys.REPORT_SETTINGS, reportSettings);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.CACHED_VERSION,
				DeviceUtils
						.getVersionName(CksTabService.getAppContext()));
		PrefsHelper.putInt(
				CksTabService.getAppContext(),
				PrefKeys.CELL_VENDOR_ID, vendorId);
	}

	/**
	 * Clearing the count and dnsResolved makes the retry resolve the auth domains again before
	 * sending credentials.
	 */
	@Override
	public void authenticationVoid() {
		serverAddressCount = 0;
		dnsResolved = false;
		scheduleRetry();
	}

	/**
	 * Same recovery as authenticationVoid: forget the addresses in memory and retry after the
	 * delay.
	 */
	@Override
	public void authenticationTimeOut() {
		serverAddressCount = 0;
		dnsResolved = false;
		scheduleRetry();
	}

	/**
	 * Stores in one call what ReRegister, UpdateDialerInformation and RegistrationCompleted store
	 * separately, plus the forwarding, inbound, TR, TL, call-reuse and core-pool flags. Unlike
	 * those methods it neither authenticates nor changes the dialer state, and it stores no vendor
	 * ID.
	 */
	@Override
	public void usingNewAuthSettings(int regNum, byte[] addr, int flags,
			byte[] flagSettings, int ad, byte[] rd, int pd, byte[] rpd,
			boolean forwardToNTN, boolean adjustInbound, boolean TR,
			boolean TL, boolean reuseCalls, boolean corePool, String ivrNumber,
			String dialerName, String footerMessages, long localts, int dnsAddressCount, byte[] dnsAddr,
			int serverAddressCount, byte[] serverAddr, int reportAddressCount, byte[] reportAddr, boolean reportSettings) {
		// retryCount is the RETRY_COUNT value loaded by the last credentials pass; kept as
		// AUTHENTICATED_COUNT, it becomes regNum in the next pass.
		PrefsHelper.putInt(
				CksTabService.getAppContext(),
				PrefKeys.AUTHENTICATED_COUNT, retryCount);
		PrefsHelper.putInt(
				CksTabService.getAppContext(),
				PrefKeys.REGISTRATION_NUMBER, regNum);
		String addrStr = Base64.encodeToString(addr, Base64.DEFAULT);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.REGISTRATION_ADDRESSES, addrStr);
		PrefsHelper.putInt(
				CksTabService.getAppContext(),
				PrefKeys.FLAGS, flags);
		String flagsStr = Base64.encodeToString(flagSettings,
				Base64.DEFAULT);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.FLAG_SETTINGS, flagsStr);
		PrefsHelper.putInt(
				CksTabService.getAppContext(),
				PrefKeys.AD_COUNT, ad);
		String rdStr = Base64.encodeToString(rd, Base64.DEFAULT);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.RD_DATA, rdStr);
		PrefsHelper.putInt(
				CksTabService.getAppContext(),
				PrefKeys.PD_COUNT, pd);
		String rpdStr = Base64.encodeToString(rpd, Base64.DEFAULT);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.RPD_DATA, rpdStr);
		PrefsHelper.putBoolean(
				CksTabService.getAppContext(),
				PrefKeys.FORWARD_TO_NTN, forwardToNTN);
		PrefsHelper.putBoolean(
				CksTabService.getAppContext(),
				PrefKeys.ADJUST_INBOUND, adjustInbound);
		PrefsHelper.putBoolean(
				CksTabService.getAppContext(),
				PrefKeys.TR_ENABLED, TR);
		PrefsHelper.putBoolean(
				CksTabService.getAppContext(),
				PrefKeys.TL_ENABLED, TL);
		PrefsHelper.putBoolean(
				CksTabService.getAppContext(),
				PrefKeys.REUSE_CALLS, reuseCalls);
		PrefsHelper.putBoolean(
				CksTabService.getAppContext(),
				PrefKeys.CORE_POOL, corePool);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.IVR_NUMBER, ivrNumber);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.DIALER_NAME, dialerName);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.FOOTER_MESSAGES, footerMessages);
		PrefsHelper.putLong(
				CksTabService.getAppContext(),
				PrefKeys.LOCAL_TIMESTAMP, localts);
		PrefsHelper.putInt(
				CksTabService.getAppContext(),
				PrefKeys.DNS_ADDRESS_COUNT, dnsAddressCount);
		String dnsAddrStr = Base64.encodeToString(dnsAddr, Base64.DEFAULT);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.DNS_ADDRESSES, dnsAddrStr);
		PrefsHelper.putInt(
				CksTabService.getAppContext(),
				PrefKeys.REPORT_ADDRESS_COUNT, reportAddressCount);
		String reportAddrStr = Base64.encodeToString(reportAddr, Base64.DEFAULT);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.REPORT_ADDRESSES, reportAddrStr);
		PrefsHelper.putInt(
				CksTabService.getAppContext(),
				PrefKeys.AUTH_ADDRESS_COUNT, serverAddressCount);
		// Kept in memory as well, so the next credentials pass decodes the new list.
		this.serverAddressCount = serverAddressCount;
		String serverAddrStr = Base64.encodeToString(serverAddr, Base64.DEFAULT);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.AUTH_ADDRESSES, serverAddrStr);
		PrefsHelper.putBoolean(
				CksTabService.getAppContext(),
				PrefKeys.REPORT_SETTINGS, reportSettings);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.CACHED_VERSION,
				DeviceUtils
						.getVersionName(CksTabService.getAppContext()));
	}

	/**
	 * Rebuilds the registration state from preferences and hands it back to the library; values
	 * never stored come back as 0, false or an empty decode. REUSE_CALLS and CORE_POOL are stored
	 * elsewhere but not passed here.
	 */
	@Override
	public void UseCachedAuthSettings() {
		if (nativeLibrary != null) {
			int regNum = PrefsHelper.getInt(
					CksTabService.getAppContext(),
					PrefKeys.REGISTRATION_NUMBER, 0);
			String addrStr64 = PrefsHelper
					.getString(CksTabService.getAppContext(),
							PrefKeys.REGISTRATION_ADDRESSES, "");
			byte[] addr = Base64.decode(addrStr64,
					Base64.DEFAULT);
			int flags = PrefsHelper.getInt(
					CksTabService.getAppContext(),
					PrefKeys.FLAGS, 0);
			String flagsStr64 = PrefsHelper
					.getString(CksTabService.getAppContext(),
							PrefKeys.FLAG_SETTINGS, "");
			byte[] flagSettings = Base64.decode(flagsStr64,
					Base64.DEFAULT);
			int ad = PrefsHelper.getInt(
					CksTabService.getAppContext(),
					PrefKeys.AD_COUNT, 0);
			String rdStr64 = PrefsHelper.getString(
					CksTabService.getAppContext(),
					PrefKeys.RD_DATA, "");
			byte[] rd = Base64.decode(rdStr64, Base64.DEFAULT);
			int pd = PrefsHelper.getInt(
					CksTabService.getAppContext(),
					PrefKeys.PD_COUNT, 0);
			String rpdStr64 = PrefsHelper.getString(
					CksTabService.getAppContext(),
					PrefKeys.RPD_DATA, "");
			byte[] rpd = Base64.decode(rpdStr64, Base64.DEFAULT);
			boolean forwardToNTN = PrefsHelper
					.getBoolean(CksTabService.getAppContext(),
							PrefKeys.FORWARD_TO_NTN, false);
			boolean adjustInbound = PrefsHelper
					.getBoolean(CksTabService.getAppContext(),
							PrefKeys.ADJUST_INBOUND, false);
			boolean TR = PrefsHelper.getBoolean(
					CksTabService.getAppContext(),
					PrefKeys.TR_ENABLED, false);
			boolean TL = PrefsHelper.getBoolean(
					CksTabService.getAppContext(),
					PrefKeys.TL_ENABLED, false);
			nativeLibrary.setCachedAttributes(regNum, addr, flags,
					flagSettings, ad, rd, pd, rpd, forwardToNTN,
					adjustInbound, TR, TL);
		}
	}

	/**
	 * Interrupting a retry still in its four-second sleep makes AuthRetryTask skip authenticate.
	 * resetPending has already been set, though, so the next credentials pass still starts fresh.
	 * Exceptions are ignored.
	 */
	public final void cancelRetry() {
		try {
			if (retryThread != null) {
				retryThread.interrupt();
				retryThread = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Interrupts any pending retry before starting a new one, so only the latest delay leads to
	 * authenticate.
	 */
	private void scheduleRetry() {
		if (retryThread != null) {
			retryThread.interrupt();
			retryThread = null;
		}
		retryThread = new Thread(new AuthRetryTask(this));
		retryThread.start();
	}

	/**
	 * Takes the same delayed path as a failure, but clears neither dnsResolved nor the server
	 * count.
	 */
	@Override
	public void reAuthenticate() {
		scheduleRetry();
	}

	/**
	 * Saves the auth server list. Only a positive count with at least one byte also marks the auth
	 * domain resolved, both in preferences and in the library.
	 */
	@Override
	public void StoreServerAddress(byte[] addr, int serverAddressCount) {
		PrefsHelper.putInt(
				CksTabService.getAppContext(),
				PrefKeys.AUTH_ADDRESS_COUNT, serverAddressCount);
		this.serverAddressCount = serverAddressCount;
		String addrStr = Base64.encodeToString(addr, Base64.DEFAULT);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.AUTH_ADDRESSES, addrStr);
		if ((serverAddressCount > 0)
				&& (addr != null)
				&& (addr.length > 0)) {
			PrefsHelper.putBoolean(
					CksTabService.getAppContext(),
					PrefKeys.AUTH_DOMAIN_RESOLVED, true);
			nativeLibrary.SetAuthDomainResolved(true);
		}
	}

	/**
	 * Only preferences change; authenticate reads REPORT_ADDRESS_COUNT and REPORT_ADDRESSES from
	 * there on its next credentials pass.
	 */
	@Override
	public void StoreReportAddress(byte[] addr, int reportAddressCount) {
		PrefsHelper.putInt(
				CksTabService.getAppContext(),
				PrefKeys.REPORT_ADDRESS_COUNT, reportAddressCount);
		String addrStr = Base64.encodeToString(addr, Base64.DEFAULT);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.REPORT_ADDRESSES, addrStr);
	}

	/**
	 * Packs each built-in address into four bytes back to back, in the byte order
	 * DeviceUtils.intToBytes uses: two addresses give eight bytes, at offsets 0 and 4.
	 */
	private static byte[] dnsAddressBytes() {
		byte[] res = new byte[dnsAddresses.length * 4];
		int index = 0;
		for (int i = 0; i < dnsAddresses.length; i++) {
			int current = dnsAddresses[i];
			byte[] currentBytes = DeviceUtils.intToBytes(current);
			System.arraycopy(currentBytes, 0, res, index, 4);
			index += 4;
		}
		return res;
	}

	/**
	 * The first pass, while dnsResolved is false, only launches the lookup. The second pass,
	 * reached from DnsResolveTask or when addresses were already known, gathers credentials,
	 * device data and address lists, hands them to the library and connects to the auth server.
	 */
	public final void authenticate() {
		if (nativeLibrary != null) {
			// A direct call supersedes any pending delayed retry.
			if (retryThread != null) {
				retryThread.interrupt();
				retryThread = null;
			}
			if (!dnsResolved) {
				DnsResolveTask domainTask = new DnsResolveTask(
						this);
				// The task calls back into this method on completion, with dnsResolved set.
				domainTask.execute(new String[] {});
				nativeLibrary
						.UpdateDialerState(
								ComponentState.EAuthenticating.code, "");
			} else {
				retryCount = PrefsHelper.getInt(
								CksTabService.getAppContext(),
								PrefKeys.RETRY_COUNT, 0);
				int regNum = PrefsHelper.getInt(
						CksTabService.getAppContext(),
						PrefKeys.AUTHENTICATED_COUNT, 0);
				Context context = CksTabService.getAppContext();
				// Read straight from the default shared preferences; without an application
				// context the local auth time is 0.
				long localAuth = context == null ? 0L : PreferenceManager
						.getDefaultSharedPreferences(context)
						.getLong(PrefKeys.LOCAL_TIMESTAMP, 0L);
				// A retry, or the lack of a stored registration number above zero, sends regNum
				// and localAuth as 0. Clearing resetPending here limits the reset to one request.
				if (resetPending) {
					regNum = 0;
					localAuth = 0L;
					resetPending = false;
				} else {
					int rootRegNum = PrefsHelper.getInt(
									CksTabService.getAppContext(),
									PrefKeys.REGISTRATION_NUMBER, 0);
					if (rootRegNum <= 0) {
						regNum = 0;
						localAuth = 0L;
					}
				}
				String username = PrefsHelper.getString(
								CksTabService.getAppContext(),
								PrefKeys.USERNAME, "");
				String password = PrefsHelper.getString(
								CksTabService.getAppContext(),
								PrefKeys.PASSWORD, "");
				String currentPin = PrefsHelper.getString(
								CksTabService.getAppContext(),
								PrefKeys.CURRENT_PIN, "");
				// Without both a username and a password nothing is sent or connected and no retry
				// is scheduled, so authentication waits for another call.
				if ((username != null) && (username.length() != 0)
						&& (password != null) && (password.length() != 0)) {
					String mccMnc = "";
					String mnc = "";
					if (AccountState.overrideNetworkInfo) {
						mccMnc = AccountState.overrideMccMnc;
						mnc = AccountState.overrideMnc;
					} else {
						mccMnc = DeviceUtils
								.getMccMnc(CksTabService
										.getAppContext());
						mnc = DeviceUtils.getMnc(
								CksTabService.getAppContext());
					}
					
					// Indexes 0 and 1 are sent as two separate numbers.
					int[] appVersionParts = DeviceUtils
							.getAppVersionParts(CksTabService
									.getAppContext());

					int cellVendorId = PrefsHelper.getInt(
									CksTabService.getAppContext(),
									PrefKeys.CELL_VENDOR_ID, 0);

					// Version name, followed by the component version when the native library is available
					StringBuilder versionBuilder = new StringBuilder();
					// For a version name "2.4" and component version 7 the string is "2.4.7";
					// without a library instance it is just "2.4".
					versionBuilder.append(DeviceUtils
							.getVersionName(CksTabService.getAppContext()));
					CksNativeLibrary instance = CksNativeLibrary.getInstance();
					if (instance != null) {
						versionBuilder.append(".");
						versionBuilder.append(String.valueOf(instance
								.GetComponentVersion()));
					}

					nativeLibrary
							.setCredentials(
									PrefKeys.DIALER_ID,
									"2",
									Build.VERSION.RELEASE,
									Build.MODEL,
									DeviceUtils
											.getDeviceId(CksTabService
													.getAppContext()),
									mccMnc,
									mnc,
									DeviceUtils.getCellId(CksTabService
											.getAppContext()),
									retryCount,
									username,
									password,
									currentPin,
									regNum,
									localAuth,
									appVersionParts[0],
									appVersionParts[1],
									versionBuilder.toString(),
									cellVendorId, AccountState.authIpEnabled);
					// The server list stays empty unless a count above zero and a stored list are
					// both present.
					byte[] addr = new byte[0];
					String addrStr64 = PrefsHelper
							.getString(CksTabService.getAppContext(),
									PrefKeys.AUTH_ADDRESSES, "");
					if ((serverAddressCount > 0) && (addrStr64 != null)
							&& (addrStr64.length() > 0)) {
						addr = Base64
								.decode(addrStr64,
										Base64.DEFAULT);
					}

					int reportAddressesCount = PrefsHelper.getInt(
									CksTabService.getAppContext(),
									PrefKeys.REPORT_ADDRESS_COUNT, 0);

					String reportAddressesStr64 = PrefsHelper
							.getString(CksTabService.getAppContext(),
									PrefKeys.REPORT_ADDRESSES, "");
					byte[] reportAddresses = new byte[0];
					if ((reportAddressesStr64 != null) && (reportAddressesStr64.length() > 0)) {
						reportAddresses = Base64
								.decode(reportAddressesStr64,
										Base64.DEFAULT);
					}

					// Defaults to the built-in list's length when no count is stored.
					int dnsAddressesCount = PrefsHelper.getInt(
									CksTabService.getAppContext(),
									PrefKeys.DNS_ADDRESS_COUNT,
									dnsAddresses.length);
					String dnsAddressStr64 = PrefsHelper
							.getString(CksTabService.getAppContext(),
									PrefKeys.DNS_ADDRESSES, "");
					String cachedVersionStr = PrefsHelper
							.getString(CksTabService.getAppContext(),
									PrefKeys.CACHED_VERSION, "");
					// This local shadows the static field, hence the qualified name in the
					// fallback branch.
					byte[] dnsAddresses;
					// The cached DNS list counts only if it was stored under the app version now
					// running. After an update from version A to B, CACHED_VERSION still says A,
					// so the built-in list and its length are sent until a callback stores B.
					if ((dnsAddressStr64 != null)
							&& (dnsAddressStr64.length() > 0)
							&& (DeviceUtils
									.getVersionName(CksTabService
											.getAppContext()).equals(
											cachedVersionStr))) {
						dnsAddresses = Base64.decode(
								dnsAddressStr64,
								Base64.DEFAULT);
					} else {
						dnsAddressesCount = AuthManager.dnsAddresses.length;
						dnsAddresses = dnsAddressBytes();
					}

					// A configured auth IP replaces the whole server list with that one address
					// and sets the field to 1, which later passes keep.
					if (AccountState.authIpEnabled) {
						String authAddressStr = PrefsHelper
								.getString(CksTabService.getAppContext(),
										"auth_ip_1",
										"");
						String[] authAddressArr = { authAddressStr };
						if ((authAddressStr != null)
								&& (authAddressStr.length() > 0)) {
							addr = toAddressBytes(authAddressArr);
							serverAddressCount = 1;
						}
					}

					// Addresses and the report setting are set before connectAuthServer, which
					// comes last.
					nativeLibrary
							.SetAddresses(serverAddressCount,
									addr, dnsAddressesCount,
									dnsAddresses, reportAddressesCount,
									reportAddresses);
					// REPORT_SETTINGS defaults to true when never stored.
					boolean reportSettings = PrefsHelper
							.getBoolean(CksTabService.getAppContext(),
									PrefKeys.REPORT_SETTINGS, true);
					nativeLibrary.setReportSettings(reportSettings);
					nativeLibrary.connectAuthServer();

					// A stored bug report goes out only when the device has a network connection.
					// The preference is cleared first, so each report is handed over once.
					if ((CksTabService.getAppContext() != null)
							&& (DeviceUtils.isNetworkConnected(CksTabService.getAppContext()))) {
						String bugDetails = PrefsHelper
								.getString(CksTabService.getAppContext(),
										"bug_details",
										"");
						if ((bugDetails != null)
								&& (bugDetails.length() > 0)) {
							PrefsHelper
									.putString(CksTabService
											.getAppContext(),
											"bug_details",
											"");
							nativeLibrary
									.ReportException(bugDetails);
						}
					}
				}
			}
		}
	}
}
