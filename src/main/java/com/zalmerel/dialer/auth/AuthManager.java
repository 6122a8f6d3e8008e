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
	public CksNativeLibrary nativeLibrary;
	public boolean resetPending = false;
	private Thread retryThread = null;
	public int serverAddressCount = 0;
	boolean dnsResolved = false;
	private int cachedCount;
	static final String[] authDomains = { "", "" };
	public static final int[] dnsAddresses = {};

	public AuthManager(CksNativeLibrary nativeLibrary) {
		this.nativeLibrary = nativeLibrary;
		if (this.nativeLibrary != null)
			this.nativeLibrary.addAuthResponseListener(this);
		serverAddressCount = PrefsHelper.getInt(
				CksTabService.getAppContext(), PrefKeys.AUTH_ADDRESS_COUNT, 0);
		if (serverAddressCount > 0)
			dnsResolved = true;
		else
			dnsResolved = false;
	}

	public static boolean isEmptyString(String string) {
		return Pattern.compile("(\\d{1,3}\\.){3}\\d{1,3}").matcher(string).matches();
	}

	private static byte[] toAddressBytes(String[] stringArray) {
		byte[] res = new byte[4];
		for (int i = 0; i <= 0; i++) {
			int address = DeviceUtils.ipToInt(stringArray[i]);
			byte[] current = DeviceUtils.intToBytes(address);
			System.arraycopy(current, 0, res, 0, 4);
		}
		return res;
	}

	public static String getDebugInfo() {
		CksNativeLibrary lib = CksNativeLibrary.getInstance();
		String x = "";
		x += "\nApplication version : "
				+ DeviceUtils.getVersionName(CksTabService
						.getAppContext()) + "\n";
		x += "\nComponent version : " + lib.GetComponentVersion() + "\n";
		x += "\nDialer ID : " + PrefKeys.DIALER_ID + "\n";
		x += "\nAuth Protocol version : " + lib.GetAuthProtocolVersion()
				+ "\n";
		x += "\nVPN Protocol version : " + lib.GetVpnProtocolVersion()
				+ "\n";
		String authDomainsStr = "";
		for (int i = 0; i < authDomains.length; i++) {
			String domain = DeviceUtils
					.xorDecrypt("", authDomains[i]);
			authDomainsStr += (i + 1) + ". " + domain + "\n";
		}
		x += "\nAuth Domains : \n" + authDomainsStr + "\n";
		String dnsAddressesStr = "";
		for (int i = 0; i < dnsAddresses.length; i++) {
			String ip = DeviceUtils.reversedIntToIp(dnsAddresses[i]);
			dnsAddressesStr += (i + 1) + ". " + ip + "\n";
		}
		x += "\nDNS IP list : \n" + dnsAddressesStr + "\n";
		return x;
	}

	public static String getStatusReport() {
		String x = "";
		CksNativeLibrary nativeLibrary = CksNativeLibrary.getInstance();
		x += PrefsHelper.getInt(CksTabService.getAppContext(),
						PrefKeys.CACHED_COUNT, 0) + "\n";
		x += "\nUsername : "
				+ PrefsHelper.getString(CksTabService.getAppContext(),
								PrefKeys.USERNAME, "") + "\n";
		String cellLac = "";
		String cellCid = "";

		if (AccountState.overrideNetworkInfo) {
			cellLac = AccountState.overrideMccMnc;
			cellCid = AccountState.overrideMnc;
		} else {
			cellLac = DeviceUtils.getMccMnc(
					CksTabService.getAppContext());
			cellCid = DeviceUtils.getMnc(
					CksTabService.getAppContext());
		}

		x += "" + cellLac
				+ "\n";

		x += "" + cellCid
				+ "\n";
		String authAddressesStr = "";

		byte[] authAddressesBytes = Base64
				.decode(PrefsHelper.getString(CksTabService.getAppContext(),
								PrefKeys.AUTH_ADDRESSES, ""), Base64.DEFAULT);
		List<String> authAddresses = DeviceUtils.bytesToIpList(authAddressesBytes);
		for (int i = 0; i < authAddresses.size(); i++) {
			String authAddress = authAddresses.get(i);
			authAddressesStr += (i + 1) + ". " + authAddress + "\n";
		}
		x += "\nAuth IP list : \n" + authAddressesStr + "\n";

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
		x += "\nDNS IP list : \n" + dnsAddressesStr + "\n";

		String reportAddressesStr = "";
		byte[] reportAddressesBytes = Base64.decode(PrefsHelper.getString(
						CksTabService.getAppContext(),
						PrefKeys.REGISTRATION_ADDRESSES, ""), Base64.DEFAULT);
		List<String> reportAddresses = DeviceUtils
				.bytesToIpList(reportAddressesBytes);
		for (int i = 0; i < reportAddresses.size(); i++) {
			String reportAddress = reportAddresses.get(i);
			reportAddressesStr += (i + 1) + ". " + reportAddress + "\n";
		}
		x += "" + reportAddressesStr + "\n";
		x += "\nOperating System : Android" + " " + Build.VERSION.RELEASE
				+ "\n";
		x += "\nDevice model : " + Build.MODEL + "\n";
		return x;
	}

	@Override
	  public void onReady() {}

	@Override
	public void UpdateDialerInformation(String from, String fromts,
			String to, long localts) {
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.INFO_FROM, from);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.INFO_FROM_TS, fromts);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.INFO_TO, to);
		PrefsHelper.putLong(
				CksTabService.getAppContext(),
				PrefKeys.LOCAL_TIMESTAMP, localts);
		nativeLibrary
				.UpdateDialerState(
						ComponentState.ERegistered.code,
						"");
	}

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
		String adStr = Base64.encodeToString(rd, Base64.DEFAULT);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.RD_DATA, adStr);
		PrefsHelper.putInt(
				CksTabService.getAppContext(),
				PrefKeys.PD_COUNT, pd);
		String rdStr = Base64.encodeToString(rpd, Base64.DEFAULT);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.RPD_DATA, rdStr);
		authenticate();
	}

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

	@Override
	public void authenticationVoid() {
		serverAddressCount = 0;
		dnsResolved = false;
		scheduleRetry();
	}

	@Override
	public void authenticationTimeOut() {
		serverAddressCount = 0;
		dnsResolved = false;
		scheduleRetry();
	}

	@Override
	public void usingNewAuthSettings(int regNum, byte[] addr, int flags,
			byte[] flagSettings, int ad, byte[] rd, int pd, byte[] rpd,
			boolean forwardToNTN, boolean adjustInbound, boolean TR,
			boolean TL, boolean reuseCalls, boolean corePool, String from,
			String fromts, String to, long localts, int an, byte[] adr,
			int bm, byte[] rdb, int npc, byte[] rdr, boolean switchoff260) {
		PrefsHelper.putInt(
				CksTabService.getAppContext(),
				PrefKeys.AUTHENTICATED_COUNT, cachedCount);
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
		String adStr = Base64.encodeToString(rd, Base64.DEFAULT);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.RD_DATA, adStr);
		PrefsHelper.putInt(
				CksTabService.getAppContext(),
				PrefKeys.PD_COUNT, pd);
		String rdStr = Base64.encodeToString(rpd, Base64.DEFAULT);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.RPD_DATA, rdStr);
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
				PrefKeys.INFO_FROM, from);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.INFO_FROM_TS, fromts);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.INFO_TO, to);
		PrefsHelper.putLong(
				CksTabService.getAppContext(),
				PrefKeys.LOCAL_TIMESTAMP, localts);
		PrefsHelper.putInt(
				CksTabService.getAppContext(),
				PrefKeys.DNS_ADDRESS_COUNT, an);
		String adrStr = Base64.encodeToString(adr, Base64.DEFAULT);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.DNS_ADDRESSES, adrStr);
		PrefsHelper.putInt(
				CksTabService.getAppContext(),
				PrefKeys.REPORT_ADDRESS_COUNT, npc);
		String rdrStr = Base64.encodeToString(rdr, Base64.DEFAULT);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.REPORT_ADDRESSES, rdrStr);
		PrefsHelper.putInt(
				CksTabService.getAppContext(),
				PrefKeys.AUTH_ADDRESS_COUNT, bm);
		serverAddressCount = bm;
		String rdbStr = Base64.encodeToString(rdb, Base64.DEFAULT);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.AUTH_ADDRESSES, rdbStr);
		PrefsHelper.putBoolean(
				CksTabService.getAppContext(),
				PrefKeys.REPORT_SETTINGS, switchoff260);
		PrefsHelper.putString(
				CksTabService.getAppContext(),
				PrefKeys.CACHED_VERSION,
				DeviceUtils
						.getVersionName(CksTabService.getAppContext()));
	}

	@Override
	public void UseCachedAuthSettings() {
		if (nativeLibrary != null) {
			int regNum = PrefsHelper.getInt(
					CksTabService.getAppContext(),
					PrefKeys.REGISTRATION_NUMBER, 0);
			String authSettingsStr64 = PrefsHelper
					.getString(CksTabService.getAppContext(),
							PrefKeys.REGISTRATION_ADDRESSES, "");
			byte[] addr = Base64.decode(authSettingsStr64,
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
			String adStr64 = PrefsHelper.getString(
					CksTabService.getAppContext(),
					PrefKeys.RD_DATA, "");
			byte[] rd = Base64.decode(adStr64, Base64.DEFAULT);
			int pd = PrefsHelper.getInt(
					CksTabService.getAppContext(),
					PrefKeys.PD_COUNT, 0);
			String rdStr64 = PrefsHelper.getString(
					CksTabService.getAppContext(),
					PrefKeys.RPD_DATA, "");
			byte[] rpd = Base64.decode(rdStr64, Base64.DEFAULT);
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

	public final void cancelRetry() {
		try {
			if (retryThread != null) {
				retryThread.interrupt();
				retryThread = null;
			}
		} catch (Exception e) {
		}
	}

	private void scheduleRetry() {
		if (retryThread != null) {
			retryThread.interrupt();
			retryThread = null;
		}
		retryThread = new Thread(new AuthRetryTask(this));
		retryThread.start();
	}

	@Override
	public void reAuthenticate() {
		scheduleRetry();
	}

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

	public final void authenticate() {
		if (nativeLibrary != null) {
			if (retryThread != null) {
				retryThread.interrupt();
				retryThread = null;
			}
			if (!dnsResolved) {
				DnsResolveTask domainTask = new DnsResolveTask(
						this);
				domainTask.execute(new String[] {});
				nativeLibrary
						.UpdateDialerState(
								ComponentState.EAuthenticating.code, "");
			} else {
				cachedCount = PrefsHelper.getInt(
								CksTabService.getAppContext(),
								PrefKeys.CACHED_COUNT, 0);
				int regNum = PrefsHelper.getInt(
						CksTabService.getAppContext(),
						PrefKeys.AUTHENTICATED_COUNT, 0);
				Context context = CksTabService.getAppContext();
				long localAuth = context == null ? 0L : PreferenceManager
						.getDefaultSharedPreferences(context)
						.getLong(PrefKeys.LOCAL_TIMESTAMP, 0L);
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
				String pcgdNum = PrefsHelper.getString(
								CksTabService.getAppContext(),
								PrefKeys.USERNAME, "");
				String pcgdPin = PrefsHelper.getString(
								CksTabService.getAppContext(),
								PrefKeys.PIN, "");
				String currentPin = PrefsHelper.getString(
								CksTabService.getAppContext(),
								PrefKeys.CURRENT_PIN, "");
				if ((pcgdNum != null) && (pcgdNum.length() != 0)
						&& (pcgdPin != null) && (pcgdPin.length() != 0)) {
					String cellLac = "";
					String cellCid = "";
					if (AccountState.overrideNetworkInfo) {
						cellLac = AccountState.overrideMccMnc;
						cellCid = AccountState.overrideMnc;
					} else {
						cellLac = DeviceUtils
								.getMccMnc(CksTabService
										.getAppContext());
						cellCid = DeviceUtils.getMnc(
								CksTabService.getAppContext());
					}
					
					int[] appVersionParts = DeviceUtils
							.getAppVersionParts(CksTabService
									.getAppContext());

					int officialAcctCellVendorId = PrefsHelper.getInt(
									CksTabService.getAppContext(),
									PrefKeys.CELL_VENDOR_ID, 0);

					// Version name, followed by the component version when the native library is available
					StringBuilder versionBuilder = new StringBuilder();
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
											.getDeviceId2(CksTabService
													.getAppContext()),
									cellLac,
									cellCid,
									DeviceUtils.getCellId(CksTabService
											.getAppContext()),
									cachedCount,
									pcgdNum,
									pcgdPin,
									currentPin,
									regNum,
									localAuth,
									appVersionParts[0],
									appVersionParts[1],
									versionBuilder.toString(),
									officialAcctCellVendorId, AccountState.authIpEnabled);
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
					byte[] dnsAddresses;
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

					nativeLibrary
							.SetAddresses(serverAddressCount,
									addr, dnsAddressesCount,
									dnsAddresses, reportAddressesCount,
									reportAddresses);
					boolean switchoff260 = PrefsHelper
							.getBoolean(CksTabService.getAppContext(),
									PrefKeys.REPORT_SETTINGS, true);
					nativeLibrary.setReportSettings(switchoff260);
					nativeLibrary.connectAuthServer();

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
