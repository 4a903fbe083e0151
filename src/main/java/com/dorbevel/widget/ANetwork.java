/*
 * Reads the system airplane-mode setting; a missing setting counts as off.
 */
package com.dorbevel.widget;

import android.content.Context;
import android.provider.Settings;

public class ANetwork {
	public static boolean isAirplaneModeOn(Context context) {
		return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}
}
