/*
 * Static holders share the main cordovaFT activity, a WebView and several wx strings across the
 * process, with no synchronization.
 */
package com.ft.tool;

import android.webkit.WebView;

import com.ft.cordovaFT;

public class ActivityFactory {
	public static cordovaFT MainAct;
	public static WebView MainpapView;
	public static String wxuid;
	public static String wxtitle;
	public static String wxmoney;
	public static String wxpaypid;


	public static cordovaFT getMainAct() {
		return MainAct;
	}

	/**
	 * Any later call overwrites the shared reference; getMainAct returns null before any
	 * assignment.
	 */
	public static void setMainAct(cordovaFT act) {
		MainAct = act;
	}

}
