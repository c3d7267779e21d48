package com.xxx.util;

import android.content.Context;
import android.util.Log;

/**
 * Debug logger: writes to the system log, tagged with the class name and the cid.
 */
public class Logger {
	private final String tag;
	private final String cid;

	public Logger(Context context, String name, String cid) {
		this.tag = name;
		this.cid = cid;
	}

	public void write(String message) {
		// Each line is prefixed with the cid in brackets, as in "[1001] message".
		Log.d(tag, "[" + cid + "] " + message);
	}
}
