/*
 * Receives each dialer state with a message; every call made from CksNativeLibrary passes a
 * non-null message.
 */
package com.zalmerel.dialer.ckslib;

import com.component.ComponentState;

public interface StatusListener {
	void onState(ComponentState state, String msg);
}
