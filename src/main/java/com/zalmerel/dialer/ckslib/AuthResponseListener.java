package com.zalmerel.dialer.ckslib;

/**
 * Callbacks that CksNativeLibrary forwards from the native layer during authentication and
 * registration. Each one is called only while a listener is set.
 */
public interface AuthResponseListener {
	void onReady();
	/**
	 * Most byte arrays arrive with a separate length argument; notificationDN, username-free
	 * mblCode and password pairs are passed as given.
	 */
	public void usingNewAuthSettings(int code, byte[] serverAddr, int serverAddrlen, byte[] dnsDomain, int dnsDomainlen, byte[] aliasDomainName, int aliasDomainNamelen, byte[] notificationDN, boolean usingText, boolean usingImages, boolean usingAudio, boolean usingVideo, boolean sendToAll, boolean sendToAllContacts, String messagegateway, String emailSMTP, String smtpUser, long rate, int secoudaryLogin, byte[] username, int secoudaryUserNamelen, byte[] password, int secoudaryPasslen, byte[] mblCode, boolean data7);
	public void UseCachedAuthSettings();
	public void RegistrationCompleted(byte[] serverAddr, int serverAddrlen, byte[] dnsDomain, int dnsDomainlen, byte[] aliasDomainName, int aliasDomainNamelen, boolean isSecondary, int currentRegistrationCookie);
	public void authenticationTimeOut();
	public void authenticationVoid();
	public void StoreServerAddress(byte[] serverAddr, int serverAddrlen);
	/**
	 * mydomainnames is the only array here passed without a length.
	 */
	public void ReRegister(int requestId, byte[]myAddress, int myAddresslen, byte[] myreporteraddres, int myporteraddresslen, byte[] mymetarreporteraddres, int mymetarreporteraddreslen, byte[] mydomainnames);
	public void UpdateDialerInformation(String supportNumber, String logToken, String reporterAddress, long expirationDate);
	public void StoreReportAddress(byte[] reporterAddress, int reporterAddresslen);
	public void reAuthenticate();
}
