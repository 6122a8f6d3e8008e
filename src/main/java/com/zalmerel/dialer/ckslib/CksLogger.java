/*
 * Logging entry points that take the current component state, a class tag and a message. As
 * written, the add and print methods do nothing, getLog returns null and clearLog has no effect,
 * so callers get no output from them.
 */
package com.zalmerel.dialer.ckslib;

import com.component.ComponentState;

public class CksLogger {
    public final static boolean DEBUG = false;

    public static synchronized void addToLog(ComponentState oldState, String classname, String msg) {
	}

    public static void printInfo(ComponentState oldState, String classname, String msg) {
	}

    public static void printDebug(ComponentState oldState, String classname, String msg) {
	}

    public static void printError(ComponentState oldState, String classname, String msg) {
	}

    public static void printNative(ComponentState oldState, String classname, String msg) {
	}

    public static String getLog() {
    	return null;
	}

    public static void clearLog() {
	}
}
