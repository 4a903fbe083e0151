/*
 * Posts a status-bar notification carrying a push message, titled in English or Chinese according
 * to the stored locale; tapping it opens the splash screen. createNotification must run before
 * progressUpdate, which posts the stored notification again, and completed cancels it. All three
 * use id 1, so each new notification replaces the one before it.
 */
package com.obmemex.pccwHotspotFinder_Tourist;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class NotificationHelper {
    private Context mContext;
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    private CharSequence mContentTitle;
    private PendingIntent mContentIntent;
    private int NOTIFICATION_ID = 1;

    public static final String PREFS_NAME = "pccwWiFiFinderPrefs";
    
    public NotificationHelper(Context context) {
        mContext = context;
    }

    public void createNotification(String Message){
    	
    	SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, 0);    	
    	
        String ns = Context.NOTIFICATION_SERVICE;
        mNotificationManager = (NotificationManager) mContext.getSystemService(ns);
        int icon = R.drawable.icon;
        CharSequence tickerText = Message;
        long when = System.currentTimeMillis();
        mNotification = new Notification(icon, tickerText, when);
        
        // A stored locale of 0 (also the default) gives the app_name title; any other value gives
        // the Chinese title.
        int localeCode = settings.getInt("locale",0);       
        
        if (localeCode == 0) {
	        mContentTitle = mContext.getString(R.string.app_name);
        } else {
	        mContentTitle = mContext.getString(R.string.CHI_APP_TITLE);
        }
        
        CharSequence contentText = Message;
        Intent notificationIntent = new Intent(mContext, SplashScreenActivity.class);
        mContentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
        mNotification.setLatestEventInfo(mContext, mContentTitle, contentText,mContentIntent);
        // With these flags the notification clears when tapped, its sound repeats until the user
        // responds, and it is listed as an ongoing event.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT | Notification.FLAG_ONGOING_EVENT;
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    public void progressUpdate(String Message) {
    	mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    public void completed() {
        mNotificationManager.cancel(NOTIFICATION_ID);
    }
}
