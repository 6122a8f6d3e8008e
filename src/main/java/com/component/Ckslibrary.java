/*
 * Wraps a native library through JNI: native methods push settings and commands into it
 * (credentials, addresses, authentication, call control, DTMF, RTP, balance requests), while
 * public Java methods with empty bodies do nothing unless a subclass overrides them. The
 * constructor loads cryptoxx, then ckslibrary, then calls init, so the native methods can work
 * only once both libraries have loaded. Load failures are caught and swallowed, and show up only
 * through the loaded flag.
 */
package com.component;

public class Ckslibrary {
	
	/**
	 * Set to true once both libraries have loaded and before init() runs; it stays false if either
	 * System.loadLibrary call fails, because the assignment is skipped when that error is caught.
	 */
	public boolean loaded;
	
	public native void init();
	
	public native void ReportException(String ex);
	
	public native void onExit();
	
	public native void SetLocalSocketPort(int localPort);
	
	public native void setCredentials(int protocolType,String username,String password,String realm,String domain,String interface_ip,String authIp,String authDomain,int authPort,String transport,String NAT_Settings,String UserAgent,int RegisterExpiration,long AcquireExpiration,int retry,int max_retry,String HA,int retryDelay,boolean userAgent);
	
	public native void SetAddresses(int vpnType,byte[] vpnAddress, int authType, byte[] authAddress, int reportType, byte[] reportAddress);

	public native void SetAuthDomainResolved(boolean result);

	/**
	 * Accepts the full set of new auth, transport, proxy, NAT and STUN settings but has an empty
	 * body, so it does nothing unless a subclass overrides it.
	 */
	public void usingNewAuthSettings(int vpnType,byte[] vpnAddress,int authType,byte[] authAddress,int reportAuthType,byte[] reportAuthAddress, int reportType,byte[] reportAddress,boolean isTransportChanged,boolean isOutboundChanged,boolean isRegistrarChanged,boolean isStunServerChanged,boolean isProxyChanged,boolean isNatChanged,String transport,String outboundProxy,String regisrtrar,long cookie,int flag,byte[] _externalIp,int externalPort,byte[] _stunServer,int stunServerPort,byte[] _stunServerTcp,boolean _useStunTcp) {
	}

	public void UseCashedAuthSettings()  {
	}
		
				
	public native void setPlatinumOpcode(int state);
	
	public native String EncryptDecryptAndReturnValue(String logLine,String funcName);
		
	public native void CallToNumber(String number);
	
	public native int GetVpnProtocolVersion();
	
	public native int GetComponentVersion();
	
	public native String GetAuthProtocolVersion();

	public native void ConnectBalanceServer();
	
	public native void RequestBalance();
		
	public native void SendRtp(byte[] Rtp);
	
	public native void SendBusy();
	
	public native void ConnectionLost();
		
	public native void SendDtmf(int digit);
		
	public native void SendDtmfSipInfo(int digit);
	
	public native void CancelCall();
	
	public native void AcceptCall();
		
	public native void ConnectionStablished();
		
	public native void SetHold(boolean opcode);
		
	public native void SetMute(boolean opcode);
	
	public native void setReportSettings(boolean opcode);
			
	public native void setCachedAttributes(int vpnType ,byte[] vpnAddr ,int authType ,byte[] authAddr ,int reportAuthType ,byte[] reportAuthAddr,int reportType,byte[] reportAddr,boolean transportTcp,boolean useOutbound,boolean useRegistrar,boolean useStunServer);
	
	public native void setCustomAuth(String pass,boolean result);
	
	public native void useCustomAuth(boolean result);
	
	public native void doAuthentication();
	
	public native void connectAuthServer();
	
	public native void connectVpn();
	
	public native void SetPingIntervalTime(int time); 
	
	public native void RequestBalanceUrl();
	
	public native void sendAuthCSUM(int authType, int calculatedChecksum, String version);
			
	public native void balanceURLRequestTimeout(); 
					
	/**
	 * Forwards straight to the native doAuthentication; if the libraries did not load, this call
	 * throws UnsatisfiedLinkError.
	 */
	public void ReadyToAuthenticate(){
		doAuthentication();
	}
	
	public void AuthenticationVoid(){}
			
	/**
	 * Like the other empty-bodied public methods below, this does nothing by itself and takes
	 * effect only when a subclass overrides it.
	 */
	public void IncommingCallFrom(String incommingNumber){
		
	}
	
	public void RegistrationCompleted(byte[] localAddr,int port,byte[] Presentator1Addr,int port1,byte[] Presentator2Addr,int port2,boolean astDirectRegistra,int regId){
				
	}
	
	public void ReRegister(int Presentator1Port,byte[] Presentator1Addr,int Presentator2Port,byte[] Presentator2Addr,
						int Presentator3Port,byte[] Presentator3Addr,int Presentator4Port,byte[] Presentator4Addr){
		
	}
				
	public void AuthenticationTimeout(){
		
	}	
	
	public void receivedRtp(byte[] rtp, int length){
		
	}
	
	public void StoreReportAddress(byte[] reportIP,int reportPort){
		
	}
		
	public void StoreServerAddress(byte []serverAddress,int vpnServerPort){
		
	}
	
	public void UpdateDialerInformation(String callNumber,String CallDurationTime,String CallStartTime,long date){
		
	}
	
	public void UpdateDialerState(int state,String dialerNumber){
		
	}
		
	public void UpdateInfo(String dialerInfo,int left){
		
	}
	
	public void receivedBalance(String Balance){
					
	}	

	public void receivedBalanceURL(String Url){
		
	}
			
	public void ReAuthenticate(){
				
	}
	
	public native String GetAuthAddress();

	public native String GetVpnAddress();	
	
	/**
	 * Each new instance repeats the load sequence; the JVM ignores repeated System.loadLibrary
	 * calls for a library already loaded by the same class loader.
	 */
	public Ckslibrary() {
		loadLibrary();
	}
	
	public void loadLibrary() {
		try {
			System.loadLibrary("cryptoxx");
			System.loadLibrary("ckslibrary");												
			loaded = true;
			// Runs only when both loads succeed; an Exception or UnsatisfiedLinkError thrown here
			// is also caught below, which leaves loaded true.
			init();				
		}catch (Exception | UnsatisfiedLinkError e) {
			
		}
	}

}
