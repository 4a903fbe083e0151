/*
 * Points the GCM broadcast receiver at this package's GCMIntentService by its fully qualified
 * class name.
 */
package com.obmemex.pccwHotspotFinder_Tourist;

import android.content.Context;

public class GCMBroadcastReceiver
	extends com.google.android.gcm.GCMBroadcastReceiver{
  @Override
  protected String getGCMIntentServiceClassName(Context context) {
    return "com.obmemex.pccwHotspotFinder_Tourist.GCMIntentService";
  }
}
