/*
 * Callback contract through which CksNativeLibrary hands authentication and registration events
 * from native code to the single listener registered with it. Each method is invoked from the
 * native callback of matching role, and only while a listener is set. UseCachedAuthSettings is
 * reached from the native UseCashedAuthSettings callback.
 */
package com.zalmerel.dialer.ckslib;

public interface AuthResponseListener {
	void onReady();
	/**
	 * Each byte array comes after the number that is stored with it.
	 */
	public void usingNewAuthSettings(int regNum, byte[] addr, int flags, byte[] flagSettings, int ad, byte[] rd, int pd, byte[] rpd, boolean forwardToNTN, boolean adjustInbound, boolean TR, boolean TL, boolean reuseCalls, boolean corePool, String ivrNumber, String dialerName, String footerMessages, long localts, int dnsAddressCount, byte[] dnsAddr, int serverAddressCount, byte[] serverAddr, int reportAddressCount, byte[] reportAddr, boolean reportSettings);
	public void UseCachedAuthSettings();
	/**
	 * Invoked before the StatusListener receives ERegistered for the same event.
	 */
	public void RegistrationCompleted(byte[] dnsAddr, int dnsAddressCount, byte[] serverAddr, int serverAddressCount, byte[] reportAddr, int reportAddressCount, boolean reportSettings, int vendorId);
	public void authenticationTimeOut();
	public void authenticationVoid();
	public void StoreServerAddress(byte[] addr, int serverAddressCount);
	public void ReRegister(int regNum, byte[] addr, int flags, byte[] flagSettings, int ad, byte[] rd, int pd, byte[] rpd);
	public void UpdateDialerInformation(String ivrNumber, String dialerName, String footerMessages, long expirationDate);
	public void StoreReportAddress(byte[] addr, int reportAddressCount);
	public void reAuthenticate();
}
