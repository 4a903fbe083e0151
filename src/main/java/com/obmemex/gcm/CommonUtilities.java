package com.obmemex.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * Constants and helpers shared by the GCM push components.
 */
public final class CommonUtilities {

    /**
     * Base URL of the push server.
     */
    public static final String SERVER_URL = "http://autoconnect.hotspot-push.example/sendpush";      
    /**
     * Google API project id registered to use GCM.
     */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID"; 		


    /**
     * Intent used to display a message in the screen.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            "com.obmemex.pccwHotspotFinder_Tourist.LOGBOARD_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    public static final String EXTRA_MESSAGE = "payload";    
    
    static final String TAG = "cslWiFi-GCM";
    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    public static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra("logb", message);
        context.sendBroadcast(intent);
    }
}
