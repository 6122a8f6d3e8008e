/*
 * Bridges the native Ckslibrary base to the app by overriding its callbacks and forwarding each
 * one to the registered AuthResponseListener, StatusListener or BalanceListener. Several callbacks
 * log an error when the auth listener is missing. Incoming RTP buffers are wrapped as AudioFrame
 * objects and pushed into a shared bounded queue. One instance is created lazily in getInstance,
 * which also pushes the saved auth-domain-resolved preference into native code. onExit drops that
 * instance so the next getInstance builds a new one. The last reported dialer state is kept so
 * that repeats are filtered before they reach the status listener.
 */
package com.zalmerel.dialer.ckslib;

import com.zalmerel.dialer.CksTabService;
import com.zalmerel.dialer.PrefsHelper;
import com.zalmerel.dialer.PrefKeys;
import com.zalmerel.dialer.audio.AudioFrame;
import com.component.Ckslibrary;
import com.component.ComponentState;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class CksNativeLibrary extends Ckslibrary {
	/**
	 * Holds at most 100 frames; put blocks the calling callback thread while the queue is full,
	 * until a consumer takes a frame.
	 */
	public static final BlockingQueue<AudioFrame> rtpQueue = new ArrayBlockingQueue<AudioFrame>(100);	
	/**
	 * One listener per kind; each add method replaces the previous one, and every callback
	 * null-checks the listener so an unset one is skipped or logged.
	 */
	private AuthResponseListener authlistener;
	private StatusListener statusListener;
	private BalanceListener balanceListener;
	/**
	 * Last state accepted by UpdateDialerState, also passed to every error log; because it starts
	 * at EAccessPoint, a first EAccessPoint report is not forwarded.
	 */
	private ComponentState oldState = ComponentState.EAccessPoint;
	/**
	 * volatile so the unlocked first check in getInstance sees a fully constructed instance that
	 * another thread published.
	 */
	private static volatile CksNativeLibrary lib = null;

	private CksNativeLibrary() {
		super();
	}

	/**
	 * Every call returns null when the native library did not load.
	 */
	public static CksNativeLibrary getInstance() {
		if (lib == null) {
			synchronized (CksNativeLibrary.class) {
				// Double check
				if (lib == null) {
					// lib is assigned before the loaded check, so after a failed load that
					// instance stays cached; later calls skip creation and get null from the final
					// check.
					lib = new CksNativeLibrary();
					if (!lib.loaded)
						return null;
					// Runs once per created instance and defaults to false when the preference was
					// never stored.
					boolean resolved = PrefsHelper.getBoolean(CksTabService.getAppContext(), PrefKeys.AUTH_DOMAIN_RESOLVED, false);
					lib.SetAuthDomainResolved(resolved);
				}
			}
		}
		return lib.loaded ? lib : null;
	}
	
    @Override
    public void IncommingCallFrom(String number){
    }
    @Override
    public void UseCashedAuthSettings(){
        if(authlistener != null)
        	authlistener.UseCachedAuthSettings();
        else
        	CksLogger.printError(oldState, "CksNativeLibrary:UseCashedAuthSettings","Failed");
    }

    @Override
    public void AuthenticationTimeout(){
    	if(authlistener != null){
     		// The Reconnecting state goes to the status listener before the auth listener is told
     		// of the timeout.
     		UpdateDialerState(ComponentState.EReconnecting.code, "Connection Timeout. Retrying..");
        	authlistener.authenticationTimeOut();
    	}else{
    		CksLogger.printError(oldState, "CksNativeLibrary:AuthenticationTimeOut","Failed");
    	}
    }

    @Override
    public void AuthenticationVoid(){
    	if(authlistener != null){
    		UpdateDialerState(ComponentState.EReconnecting.code, "Connection Void. Retrying...");
    		authlistener.authenticationVoid();
    	}
    }

    @Override
    public void receivedBalance(String balance){
       // A null balance is logged as a failure rather than forwarded.
       if(statusListener != null && balance != null)
    	   statusListener.onState(ComponentState.JBalanceReceived, balance);
       else 
    	   CksLogger.printError(oldState, "CksNativeLibrary:receivedBalance","Failed");
    }

    @Override
    public void ReadyToAuthenticate(){
        if(authlistener != null)
        	authlistener.onReady();
        else
        	CksLogger.printError(oldState, "CksNativeLibrary:ReadyToAuthenticate","Failed");
    }

    @Override
    public void ReAuthenticate(){
        if(authlistener != null)
        	authlistener.reAuthenticate();
        else
        	CksLogger.printError(oldState, "CksNativeLibrary:ReAuthenticate","Failed");
    }

    @Override
    public void RegistrationCompleted(byte[] dnsAddr, int dnsAddressCount, byte[] serverAddr, int serverAddressCount, byte[] reportAddr, int reportAddressCount, boolean reportSettings, int vendorId){
        // Both listeners are checked separately: the auth listener gets the addresses first, then
        // the status listener gets ERegistered with an empty message.
        if(authlistener != null)
        	authlistener.RegistrationCompleted(dnsAddr, dnsAddressCount, serverAddr, serverAddressCount, reportAddr, reportAddressCount, reportSettings, vendorId);
        if(statusListener != null)
			statusListener.onState(ComponentState.ERegistered, "");
    }

    @Override
    public void balanceURLRequestTimeout(){
    	if(balanceListener != null)
    		balanceListener.onBalanceURLRequestTimeout();
    }

    @Override
    public void receivedBalanceURL(String url){
    	if(balanceListener != null)
    		balanceListener.onBalanceUrlResponse(url);
    }

    @Override
    public void UpdateInfo(String text, int currentApp){    	
    }

    @Override
    public void StoreServerAddress(byte[] addr, int serverAddressCount){
        if(authlistener != null)
        	authlistener.StoreServerAddress(addr, serverAddressCount);
    }

    @Override
    public void ReRegister(int regNum, byte[] addr, int flags, byte[] flagSettings, int ad, byte[] rd, int pd, byte[] rpd){
        if(authlistener != null)
        	authlistener.ReRegister(regNum, addr, flags, flagSettings, ad, rd, pd, rpd);
    }

    @Override
    public void UpdateDialerInformation(String ivrNumber, String dialerName, String footerMessages, long expirationDate){
        if(authlistener != null)
        	authlistener.UpdateDialerInformation(ivrNumber, dialerName, footerMessages, expirationDate);
    }

    @Override
    public void StoreReportAddress(byte[] addr, int reportAddressCount){
        if(authlistener != null)
        	authlistener.StoreReportAddress(addr, reportAddressCount);
    }

    @Override
    public void receivedRtp(byte[] buf, int sz) {
    	// put waits while 100 frames are queued; any exception, including an interrupt during that
    	// wait, drops the frame without notice.
    	try {
    		AudioFrame frame = new AudioFrame(buf);  
    		rtpQueue.put(frame);
        } catch (Exception ex) {
        }
    }
    
    /*************************************************************************************************************************/
    /*************************************************service listeners******************************************************/
    /*************************************************************************************************************************/
	public void addAuthResponseListener(AuthResponseListener listener){
		// Replaces any earlier listener; passing null detaches it.
		authlistener = listener;
	}

	public void addStatusListener(StatusListener listener){
		statusListener = listener;
	}

	public void addBalanceListener(BalanceListener listener){
		balanceListener = listener;
	}

	public ComponentState getState(){
		return oldState;
	}

    @Override
    public void UpdateDialerState(int state, String msg){
    	ComponentState newState = ComponentState.fromCode(state);
    	// Only a change of state is forwarded, except EAuthTrying, which passes every time so that
    	// each attempt is reported. For example, two EReconnecting reports in a row reach the
    	// listener once. oldState is updated even when no listener is set.
    	if(newState != oldState || newState == ComponentState.EAuthTrying){
	    	oldState = newState;
	    	if(statusListener != null){
        		// A null or empty message reaches the listener as "", never as null.
        		if(msg != null && !msg.equals(""))
        			statusListener.onState(newState, msg);
            	else
            		statusListener.onState(newState, "");
	    	}
	    }
    }

    @Override
    public void usingNewAuthSettings(int regNum, byte[] addr, int flags, byte[] flagSettings, int ad, byte[] rd, int pd, byte[] rpd, boolean forwardToNTN, boolean adjustInbound, boolean TR, boolean TL, boolean reuseCalls, boolean corePool, String ivrNumber, String dialerName, String footerMessages, long localts, int dnsAddressCount, byte[] dnsAddr, int serverAddressCount, byte[] serverAddr, int reportAddressCount, byte[] reportAddr, boolean reportSettings){
    	if(authlistener != null){
    		authlistener.usingNewAuthSettings(regNum, addr, flags, flagSettings, ad, rd, pd, rpd, forwardToNTN, adjustInbound, TR, TL, reuseCalls, corePool, ivrNumber, dialerName, footerMessages, localts, dnsAddressCount, dnsAddr, serverAddressCount, serverAddr, reportAddressCount, reportAddr, reportSettings);
    	}
    }

	@Override
	public void onExit() {
		// Clearing lib after the base shutdown lets the next getInstance construct and load a
		// fresh instance.
		super.onExit();
		lib = null;
	}
}
