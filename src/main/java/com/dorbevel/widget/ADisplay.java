package com.dorbevel.widget;

import android.content.Context;

/** The screen's size in pixels, as the current orientation has it. */
public class ADisplay {
	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
