/*
 * Lists connection and call states, each tagged with an integer code, and turns raw codes back
 * into states and status text.
 */
package com.component;

public enum ComponentState {
	EAccessPoint(0),
	EAuthenticating(1),
	EAuthenticationError(2),
	ERegistering(3),
	ERegistered(4),
	EUnregistered(5),	
	ECalling(6),
	ERinging(7),
	ECallReceiving(8),
	ECallEstablished(9),
	EPaused(10),
	EStateInvalid(11),
	EReconnecting(12),
	EConnectionError(13),
	JBalanceReceived(14),
	JContact(15),
	EAuthTrying(16);
	
	
	/**
	 * Codes run from 0 to 16 in declaration order, one per constant.
	 */
	public int code;
	
	
	private ComponentState(int code) {
		this.code=code;
		
	}
	
	/**
	 * Scans every constant; a code with no match, such as 42, yields EStateInvalid rather than
	 * null.
	 */
	public static ComponentState fromCode(int code) {
		for (ComponentState state : values()) {
			if (state.code == code) return state;
			
		}
		return EStateInvalid;
	}
	
	/**
	 * EConnectionError reuses the Unregistered text; states without a case, such as EPaused, and
	 * unknown codes give an empty string, so 9 gives Call Connected and 99 gives empty.
	 */
	public static String getStatusText(int code) {
		
		switch (fromCode(code)) {
		case EAuthenticating: return "Authenticating...";
		case EAuthenticationError: return "Authentication Error";
		case ERegistering: return "Registering...";
		case ERegistered: return "Registered";
		case EUnregistered: return "Unregistered";
		case EConnectionError: return "Unregistered";
		case ECalling: return  "Calling...";
		case ERinging: return  "Ringing...";
		case ECallReceiving: return  "Incomming Call...";
		case ECallEstablished: return "Call Connected";
		default: return "";
		}
	

	}
}
