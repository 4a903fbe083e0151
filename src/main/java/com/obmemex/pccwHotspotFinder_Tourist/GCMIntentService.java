/*
 * Handles GCM callbacks. Registration and unregistration send the device identifier and
 * registration id to the app's server. Each incoming message is saved to shared preferences and
 * then shown in one of three ways, depending on which activity is on top. If the main view is on
 * top, or the app is not in front, a status-bar notification is posted. If another of the app's
 * activities is on top, a broadcast asks that activity to show the alert instead. Errors and
 * deleted-message notices are only logged.
 */
package com.obmemex.pccwHotspotFinder_Tourist;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.obmemex.gcm.CommonUtilities;
import com.obmemex.gcm.ServerUtilities;

public class GCMIntentService extends GCMBaseIntentService {
	
	private static final String TAG = "GCMIntentService";
	private NotificationHelper mNotificationHelper;
	
	public GCMIntentService() {
		super(CommonUtilities.SENDER_ID);
	}
	/**
	 * Method called on device registered
	 **/

	@Override
	protected void onRegistered(Context context, String registrationId) {
		CommonUtilities.displayMessage(context, "***Enter onRegistered()***");
		Log.i(TAG ,"Device registered: regId = "+registrationId);
		
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
		// The telephony device id is sent to the server together with the registration id.
		String imeiCode = mTelephonyMgr.getDeviceId();
		
		ServerUtilities.register(context, imeiCode, registrationId);
	}
	/**
	 * Method called on device un registered
	 * */
	
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		CommonUtilities.displayMessage(context, "***Enter onUnregistered()***");
		Log.i(TAG ,"Device unregistered");
		
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
		String imeiCode = mTelephonyMgr.getDeviceId();
		
		// The server is told about the unregistration only if this device is recorded as
		// registered there; otherwise the callback is just logged.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			ServerUtilities.unregister(context,imeiCode, registrationId);
		} else {
			Log.i(TAG ,"Ignoring unregister callback");
		}
	}
	
	/**
	 * Method called on Receiving a new message
	 * */
	@Override
	protected void onMessage(Context context, Intent intent) {
		CommonUtilities.displayMessage(context, "[[[revice a message from GCM]]]");
		Log.i(TAG ,"Received message");
		
		String newmessage = "";		
		
		ActivityManager mActivityManager = 
    			(ActivityManager)getSystemService(ACTIVITY_SERVICE);  
		
		
    	
    	// Reads the class name of the top activity in the most recent task; this name decides
    	// which delivery path runs below.
    	String runningActivity = mActivityManager.getRunningTasks(1).get(0).topActivity.getClassName();  	
    	
        try{
        	
        	
        	
        	// Only the RECEIVE action supplies the message text. Any other action leaves
        	// newmessage empty, and an exception thrown here is printed while the empty message is
        	// still stored.
        	if(intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE"))
	        {
	             
        		newmessage = intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE);
        		
		             
	        }            
        	
        	System.out.println(newmessage);
        	System.out.println(runningActivity);
        	     		             
        }catch (Exception e){
        	
        	e.printStackTrace();
        }
        
        SharedPreferences settings = getSharedPreferences(NotificationHelper.PREFS_NAME, 0);		
		SharedPreferences.Editor editor = settings.edit();
		
		// The message and a status of 1 are committed before routing, so every path leaves them in
		// the shared preferences for the app to read.
		editor.putString("pushMessage", newmessage);
		editor.putInt("pushMessageStatus", 1);			
		editor.commit();
        
        // The main view is checked first because the broader package-name test below would also
        // match it.
        if(runningActivity.contains("com.obmemex.pccwHotspotFinder_Tourist.mainView")) {
        	
        	// returnAction is set to true only on the notification paths; the broadcast path
        	// leaves it unchanged.
        	editor.putBoolean("returnAction", true);				
    		editor.commit();        	
        	
            mNotificationHelper = new NotificationHelper(context);
        	mNotificationHelper.createNotification(newmessage);
            
        } else if (runningActivity.contains("com.obmemex.pccwHotspotFinder_Tourist")) {
		            
					Intent broadcastIntent;
					// The splash screen listens on its own action and gets the command main-alert;
					// every other app activity gets the general action and the command alert.
					if (runningActivity.equals("com.obmemex.pccwHotspotFinder_Tourist.SplashScreenActivity")){
						
						broadcastIntent = new Intent("com.obmemex.pccwHotspotFinder_Tourist.COMMAND_RECEIVER_MAIN");
						broadcastIntent.putExtra("command", "main-alert");
					} else {
						
						broadcastIntent = new Intent("com.obmemex.pccwHotspotFinder_Tourist.COMMAND_RECEIVER");
						broadcastIntent.putExtra("command", "alert");
					}					
		
					context.sendBroadcast(broadcastIntent);
					
        	} else {
        		
        		editor.putBoolean("returnAction", true);				
        		editor.commit();		            		
		            
	        	mNotificationHelper = new NotificationHelper(context);
	        	mNotificationHelper.createNotification(newmessage);
	        }
	}
	
	
	/**
	 * Method called on Receiving a deleted message
	 * */
	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG ,"Received deleted messages notification");
		
	}
	/** 
	 * Method called on Error
	 * */
	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG ,"Received error: " + errorId);
	
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// log message
		Log.i(TAG ,"Received recoverable error: " + errorId);
		return super.onRecoverableError(context, errorId);
	}
	
	


}
