package com.obmemex.logger;

import android.util.Log;

/**
 * The app's verbose log. A null message, as a missing SSID or SIM value gives, is logged as
 * "null".
 */
public class LogCat {
	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}
}
