/*
 * Runs as a background service that decides whether the device is a non-Hong Kong SIM on a listed
 * local network and a listed Wi-Fi SSID, and if so performs a two-step hotspot login over HTTP. A
 * check runs when the service starts and on each status broadcast. When every condition holds and
 * Wi-Fi is connected, it either fetches a fixed status URL or calls a stored login URL, depending
 * on runAction. HttpConnection reports back through DownloadHandler, which hands control to
 * XMLQueryParser; the parser reads the saved response from the xmlQuery directory and updates the
 * shared preferences. Each outcome either schedules another check through CheckNetworkPolling or
 * stops the service in ResumeDefaultSetting.
 */
package com.obmemex.pccwHotspotFinder_Tourist;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obmemex.httpdownload.HttpConnection;
import com.obmemex.logger.LogCat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PccwNetworkService extends Service {
	/**
	 * Private app directory named xmlQuery; XMLQueryParser reads the response files
	 * wisprRequest.xml and wispr.xml from it.
	 */
	private File path;	
	/**
	 * Handler that re-runs the check after a delay; it is built with this service at field
	 * initialisation, so it exists before onCreate.
	 */
	private CheckNetworkPolling mCheckNetworkPolling = new CheckNetworkPolling(this);	
	// 0: send the WISPr request next, 1: log in with the stored login URL
	private int runAction = 0;
	/**
	 * Registered once in onStart and unregistered in onDestroy.
	 */
	public MethodCallReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		ContextWrapper cw = new ContextWrapper(this);
		path = cw.getDir("xmlQuery", Context.MODE_PRIVATE);
		if(!path.exists()) {
			try {
				path.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}             
			path.mkdir();
		}
		// Passing 0 only sets Wi-Fi as the preferred network and leaves the Validity flag
		// untouched.
		SetWifiPreference(0);
	}

	@Override
	public void onDestroy() {
		stopSelf();
		LogCat.v("PccwNetworkService [Service]","onDestory");
		
		// Cancels the pending poll message so the handler does not call back into a destroyed
		// service.
		mCheckNetworkPolling.removeMessages(0);
     	unregisterReceiver(receiver);  		  		
	}

	@Override
	public void onStart(Intent intent,int startid) {
		IntentFilter filter = new IntentFilter(PccwWifiPref.CUSTOM_INTENT_FOR_STATUS);
		// The null check keeps repeated onStart calls from registering the receiver more than
		// once.
		if(receiver == null) {
			receiver = new MethodCallReceiver();
			registerReceiver(receiver, filter);
		}
		
		mobileWifiChecker();
	}
	
	public class MethodCallReceiver extends BroadcastReceiver {
		@Override
	    public void onReceive(Context context, Intent intent) {
	        // A broadcast with the status action forces an immediate re-check, whatever delay is
	        // pending.
	        if ( intent.getAction().equals(PccwWifiPref.CUSTOM_INTENT_FOR_STATUS) )	{    	   
	        	mobileWifiChecker();
	        }
	    }
	}		
	
	/**
	 * Gathers SIM, service, session, roaming and Wi-Fi state, logs it, then picks one outcome:
	 * poll again later, run the next login step, or stop. SessionValidity is called here and also
	 * clears Validity and SessionEndTime when the session has expired.
	 */
	public void mobileWifiChecker(){
		SharedPreferences settings = getSharedPreferences("pccwWiFiFinderPrefs", MODE_PRIVATE);
		WifiManager ap_wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo ap_wifiInfo = ap_wifiManager.getConnectionInfo();
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);  
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		Boolean simState = SimState();
		Boolean mobileState = MobileState();
		Boolean session = SessionValidity();		  		   
		boolean b_validity  = settings.getBoolean("Validity", false);
		boolean loginSuccess = settings.getBoolean("LoginSuccess", false);
			  	  
	  	LogCat.v("Login Parameter start [service]", "==============================");		  	
	  	LogCat.v("Validity", String.valueOf(b_validity));
	  	LogCat.v("Session", String.valueOf(session));
	  	LogCat.v("LoginSuccess", String.valueOf(loginSuccess));
	  	LogCat.v("Wifi SSID", ap_wifiInfo.getSSID());
	  	LogCat.v("Carriers PLMN", tm.getNetworkOperator());
	  	LogCat.v("IsRoaming", String.valueOf(isRoamingFunc()));	  	
	  	LogCat.v("Is Wifi Connected",  String.valueOf(mWifi.isConnected()));
	  	LogCat.v("Sim State", String.valueOf(simState));
	  	LogCat.v("Mobile State", String.valueOf(mobileState));
	  	LogCat.v("ActCode", settings.getString("ActCode", "0"));			  	
	  	LogCat.v("SessionEndTime", settings.getString("SessionEndTime", "0"));
	  	LogCat.v("ValidityEndTime", settings.getString("ValidityEndTime", "0"));		  	
	  	LogCat.v("Login Parameter end [service]", "==============================");
	  	// True only when the SIM country is not hk and the network country is hk.
	  	Boolean bGSM = isRoamingFunc();		  
	  	try {
	  		// Any one failing test sends the flow back to polling: an hk SIM, not roaming, an
	  		// operator code outside the six listed PLMNs, an SSID outside the list, a SIM that is
	  		// not ready, no mobile service, or an expired session. SSIDs are compared both with
	  		// and without surrounding double quotes.
	  		if (tm.getSimCountryIso().equalsIgnoreCase("hk") || !bGSM 
	  				|| !((tm.getNetworkOperator().equals(PccwWifiPref.pccwPLMN1)) || (tm.getNetworkOperator().equals(PccwWifiPref.pccwPLMN2))
	  				|| (tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN1)) || (tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN2))
	  				|| (tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN3)) || (tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN4)))
	  				|| !((ap_wifiInfo.getSSID().equals("\"" + PccwWifiPref.regCslSSID + "\"")) || (ap_wifiInfo.getSSID().equals(PccwWifiPref.cslSSID))
	  				|| (ap_wifiInfo.getSSID().equals(PccwWifiPref.regCslSSID)) ||
	  				(ap_wifiInfo.getSSID().equals("\"" + PccwWifiPref.regHkSSID + "\"")) || (ap_wifiInfo.getSSID().equals(PccwWifiPref.hkSSID))
	  				|| (ap_wifiInfo.getSSID().equals(PccwWifiPref.regHkSSID)))
	  				|| !simState || !mobileState || !session) {
	  			mCheckNetworkPolling.sleep(PccwWifiPref.ServiceTimer);
	  		} else if(mWifi.isConnected()) { //WiFi connected  				
	  			SetWifiPreference(0);
	  			
	  			// 0 sends the status request; any other value reuses the LoginURL saved by the
	  			// previous status response.
	  			if(runAction == 0)
	  				WisprRequestFunc();
	  			else
	  				WisprLoginFunc();				  			 				  			
	  		} else if(session) {	//WiFi not connected but session is not expired
				mCheckNetworkPolling.sleep(PccwWifiPref.ServiceTimer);
			} else {
				ResumeDefaultSetting();
			}			 				
		} catch(Exception e) {
			mCheckNetworkPolling.sleep(PccwWifiPref.ServiceTimer);
		}					
	}			

	/**
	 * Always sets Wi-Fi as the preferred network; only ops 1 also stores Validity as true.
	 */
	private void SetWifiPreference(int ops) {
		ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE); 
    	cm.setNetworkPreference(ConnectivityManager.TYPE_WIFI);
    	
    	if(ops == 1) {
			SharedPreferences settings = getSharedPreferences("pccwWiFiFinderPrefs", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			
			editor.putBoolean("Validity", true);
			editor.commit();    		
    	}
	}
	
	/**
	 * Clears Validity, stops the service, resets runAction to the request step and cancels any
	 * queued poll. If the splash screen activity is running, it is notified through CUSTOM_INTENT.
	 */
	private void ResumeDefaultSetting() {				
		SharedPreferences settings = getSharedPreferences("pccwWiFiFinderPrefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();		
		ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		cm.setNetworkPreference(ConnectivityManager.TYPE_WIFI);
		
		editor.putBoolean("Validity", false);
		editor.commit();
		stopSelf();
		runAction = 0;
		LogCat.v("PccwNetworkService [Service]","Stop running service");
		
		// stopSelf does not end this method, so the pending message is removed explicitly to stop
		// further polling.
		mCheckNetworkPolling.removeMessages(0);
					
		if(PccwWifiPref.isRunningActivity(this,"com.obmemex.pccwHotspotFinder_Tourist.SplashScreenActivity")) {
			Intent i = new Intent();
			i.setAction(PccwWifiPref.CUSTOM_INTENT);
			sendBroadcast(i);			
		}
	}		
	
	private void WisprRequestFunc() {
		StringBuilder urlString = new StringBuilder();	  	
	  	
	  	// Fixed status endpoint; code 9 makes downloadXMLStream use plain get, and success is
	  	// reported as the WISPr request result.
	  	urlString.append("http://status-server.example/PCCW/ApnsPHP/checkready.php");

	  	// Spaces become %20; this URL has none, so it passes through unchanged.
	  	LogCat.v("WisprvalidatePath [Service]", urlString.toString().replace(" ", "%20"));		  	
	  	downloadXMLStream(urlString.toString().replace(" ", "%20"),9);      
	}
	
	private void WisprLoginFunc() {
		SharedPreferences settings = getSharedPreferences("pccwWiFiFinderPrefs", MODE_PRIVATE);
		// Stored by XMLQueryParser case 2; the empty default means no login URL was ever saved.
		String urlString = settings.getString("LoginURL", "");    	        		
		
		if(!urlString.equals("")) {
			LogCat.v("WisprLoginFunc [Service]",urlString.replace(" ", "%20"));
			// Code 10 selects httpsget, and success is reported as the WISPr login result.
			downloadXMLStream(urlString.replace(" ", "%20"),10);
		} else {
			// With no login URL there is nothing to retry, so the service shuts down.
			ResumeDefaultSetting();
		}
	}	
	
	/**
	 * Turns HttpConnection status messages into service actions. The service is held through a
	 * SoftReference.
	 */
	static class DownloadHandler extends Handler {
		SoftReference<PccwNetworkService> mActivity;

		DownloadHandler(PccwNetworkService theActivity) {
			mActivity = new SoftReference<PccwNetworkService>(theActivity) ;              
		}            

		@Override     
		public void handleMessage(Message message) {   
			PccwNetworkService theActivity = mActivity.get();                     	

			switch (message.what) {
			// On error, runAction is unchanged, so the same step repeats after the timer.
			case HttpConnection.DID_ERROR:
				theActivity.mCheckNetworkPolling.sleep(PccwWifiPref.ServiceTimer);
				break;
			case HttpConnection.DID_START:     
				Log.v("http Thread", "Starting connection...");             
				break;
			// The request result is parsed as case 2 and the login result as case 3.
			case HttpConnection.DID_SUCCEED_WiFiWSIPrRequest:   
				theActivity.XMLQueryParser(2);		
				break;
			case HttpConnection.DID_SUCCEED_WiFiWSIPrLogin:     	
				theActivity.XMLQueryParser(3);
				break;
			default:                         
				break;     
			}      
		}
	}		
	
    /**
     * inVal 9 uses plain get and any other value uses httpsget; each call gets a fresh handler and
     * connection.
     */
    public void downloadXMLStream(String URLpath, int inVal) {         
    	DownloadHandler myHandler = new DownloadHandler(this);
	        	
    	if(inVal ==9 ) {
        	new HttpConnection(myHandler).get(URLpath,inVal);  
    	} else {
        	new HttpConnection(myHandler).httpsget(URLpath,inVal); 
    	}        
    }
    
	/**
	 * ops 2 parses the status response and ops 3 parses the login response; other values do
	 * nothing.
	 */
	private void XMLQueryParser(int ops) {    		
		SharedPreferences settings = getSharedPreferences("pccwWiFiFinderPrefs", MODE_PRIVATE);
		
		switch (ops) {
		case 2:
			try {
				FileInputStream fis = new FileInputStream(new File(path,"wisprRequest.xml"));
				// The buffer is sized from available() before any read, so it is meant to hold the
				// whole file.
				byte[] buffer = new byte[fis.available()];
				String htmltext=null;
				
				LogCat.v("WISPr HTML Stream","File size:" + String.valueOf(buffer.length) + "bytes");
				Log.v("WISPr HTML Stream","File size:" + String.valueOf(buffer.length) + "bytes");
				
	      		// An empty file gives a zero-length buffer, so htmltext becomes "" and the later
	      		// matching finds nothing.
	      		if(buffer.length > 0){	      			
	      			while (fis.read(buffer) != -1);
	      		} else {
	      			fis.close();
	      		}					
				fis.close();
				htmltext = new String(buffer);					
				LogCat.v("WISPr HTML text [Service]",htmltext);	
				
				// A body of exactly OK, ignoring case, means the device is already online: record
				// success and Validity, reset to the request step, and keep polling.
				if(htmltext.equalsIgnoreCase("OK")) {
					SharedPreferences.Editor editor = settings.edit();	    							
					editor.putBoolean("LoginSuccess", true);					
					editor.commit();
					SetWifiPreference(1);
					runAction=0;
					mCheckNetworkPolling.sleep(PccwWifiPref.ServiceTimer);
					LogCat.v("PccwNetworkService [Service]","Connection Alive");
				} else {
					// The reluctant group captures only the first LoginURL element, and since dot
					// does not match newlines the element must sit on one line. For example,
					// <LoginURL>abc?x=1</LoginURL> becomes
					// abc?x=1&loginid=MAC_AUTHEN&pwd=MAC_AUTHEN.
					Pattern p = Pattern.compile("<LoginURL>(.*?)</LoginURL>");
                    Matcher matcher = p.matcher(htmltext);
                    if(matcher.find()) {
                    	String urlpath = matcher.group(1);
                    	// Setting 1 first means that if the login call fails, later polls go
                    	// straight to the login step without re-fetching the status URL.
                    	runAction=1;
                    	
                		urlpath += "&loginid=MAC_AUTHEN&pwd=MAC_AUTHEN";                		
                		SharedPreferences.Editor editor = settings.edit();	    							
						editor.putString("LoginURL", urlpath);						
						editor.commit();
						   
						// Login is attempted immediately rather than waiting for the next poll.
						WisprLoginFunc();
                    } else {
                    	// No login URL in the response, so the status request is tried again after
                    	// the timer.
                    	mCheckNetworkPolling.sleep(PccwWifiPref.ServiceTimer);
                    }
				}
			} catch(Exception e) {
				// Missing files or read errors are treated like a failed round and polled again.
				e.printStackTrace();
				mCheckNetworkPolling.sleep(PccwWifiPref.ServiceTimer);
			}
			break;
		case 3:
			try {
				FileInputStream fis = new FileInputStream(new File(path,"wispr.xml"));
				byte[] buffer = new byte[fis.available()];
				String htmltext=null;
				
				LogCat.v("WISPr Lgoin Data Stream [Service]","File size:" + String.valueOf(buffer.length) + "bytes");
				Log.v("WISPr Login Data Stream [Service]","File size:" + String.valueOf(buffer.length) + "bytes");
				
	      		if(buffer.length > 0){	      			
	      			while (fis.read(buffer) != -1);
	      		} else {
	      			fis.close();
	      		}					
				fis.close();
				htmltext = new String(buffer);					
				LogCat.v("WISPr HTML text [Service]",htmltext);	
				
                // Only the first ResponseCode element is used; its text is compared as an exact
                // string.
                Pattern p = Pattern.compile("<ResponseCode>(.*?)</ResponseCode>");
                Matcher matcher = p.matcher(htmltext);
                
                if(matcher.find()) {
                	String ResponseCode = matcher.group(1);
                	// <ResponseCode>50</ResponseCode>
                	// logic: Login Success!
                	if(ResponseCode.equals("50")) {
                		// LogoffURL is stored only if present; otherwise any earlier stored value
                		// remains.
                		Pattern pLogoff = Pattern.compile("<LogoffURL>(.*?)</LogoffURL>");
                        Matcher mpLogoff = pLogoff.matcher(htmltext);                        
                        SharedPreferences.Editor editor = settings.edit();        			
                        if(mpLogoff.find()) {
                        	editor.putString("LogoffURL", mpLogoff.group(1));    	
                        }
                        editor.putBoolean("LoginSuccess", true);                	
                        editor.commit();
                        runAction=0;
                        
                        // Marks Validity true once the login is confirmed, then keeps polling to
                        // watch the session.
                        SetWifiPreference(1);
                        mCheckNetworkPolling.sleep(PccwWifiPref.ServiceTimer);
                        LogCat.v("PccwNetworkService [Service]","update Successfully");
                        
                    // <ResponseCode>100</ResponseCode>
                	// logic: Reject!	
                	} else if(ResponseCode.equals("100")){
                	
                		// ReplyMessage is only logged; it does not affect the outcome.
                		Pattern pReplyMsg = Pattern.compile("<ReplyMessage>(.*?)</ReplyMessage>");
                        Matcher mReplyMsg = pReplyMsg.matcher(htmltext);                        
                        if(mReplyMsg.find()) {
                        	LogCat.v("ReplyMessage:",mReplyMsg.group(1));
                        }
        					SharedPreferences.Editor editor = settings.edit();
     
        					Pattern pLogoff = Pattern.compile("<LogoffURL>(.*?)</LogoffURL>");
                            Matcher mpLogoff = pLogoff.matcher(htmltext);                        
                            if(mpLogoff.find()) {
                            	editor.putString("LogoffURL", mpLogoff.group(1));	                            		
                            }
                            
                            // A reject wipes the stored login and session state: LoginSuccess,
                            // Validity, ActCode and both end times are reset.
                            editor.putBoolean("LoginSuccess", false);
                            editor.putBoolean("Validity", false);
                            editor.putString("ActCode", "");
                            editor.putString("SessionEndTime", "0");
                            editor.putString("ValidityEndTime", "0");
        					editor.commit();
        					runAction=0;
        					LogCat.v("PccwNetworkService [Service]","WISPr Fail");
        					
        					// Stops the service after the reject has been recorded.
        					ResumeDefaultSetting();

                	} else if(htmltext.equals("")) {
                		runAction=1;
                		mCheckNetworkPolling.sleep(PccwWifiPref.ServiceTimer);
                		Log.v("PccwNetworkService [Service]"," retry the update process");
                	} else {
                    	// Response codes other than 50 and 100 leave the state unchanged and poll
                    	// again.
                    	mCheckNetworkPolling.sleep(PccwWifiPref.ServiceTimer);
                    }                    
                } else {
                	// A response with no ResponseCode element is retried after the timer.
                	mCheckNetworkPolling.sleep(PccwWifiPref.ServiceTimer);
                }
			} catch(Exception e) {
				e.printStackTrace();
				mCheckNetworkPolling.sleep(PccwWifiPref.ServiceTimer);				
			}
		// Case 3 has no break and falls into default, which does nothing further.
		default:
			break;
		}
	}	
	
	/**
	 * Compares SessionEndTime and the current local time as yyyyMMddHHmmss numbers; 14-digit
	 * values stay exact in a double. The default "0" is never greater than the current time, so a
	 * missing session counts as expired and is reset. A non-numeric stored value makes
	 * Double.valueOf throw.
	 */
	private boolean SessionValidity() {		
		boolean flag = false;
		SharedPreferences settings = getSharedPreferences("pccwWiFiFinderPrefs", MODE_PRIVATE);
		String SessionStr = settings.getString("SessionEndTime", "0");		
		Double SessionVal = Double.valueOf(SessionStr);			
		Date now = new Date();
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
		String nowTime = fmt.format(now);
		LogCat.v("Current Device Time[Service]", nowTime);
		
		Double nowVal = Double.valueOf(nowTime);
		
		if(SessionVal > nowVal ) {
			flag = true;			
		} else {
	      	SharedPreferences.Editor editor = settings.edit();
	      	editor.putBoolean("Validity", false);
	      	editor.putString("SessionEndTime", "0");				      	
			editor.commit();				
		}		
		
		return flag;
	}
		
	/**
	 * Each poll first re-checks session expiry: if the session is still valid it runs the full
	 * check, otherwise it tears the service down.
	 */
	static class CheckNetworkPolling extends Handler {
		SoftReference<PccwNetworkService> mActivity;

		CheckNetworkPolling(PccwNetworkService activity) {
			mActivity = new SoftReference<PccwNetworkService>(activity) ;              
		}            

		@Override     
		public void handleMessage(Message message) {   
			PccwNetworkService theActivity = mActivity.get();
			
			if(theActivity.SessionValidity()) {
				theActivity.mobileWifiChecker();
			} else {
				theActivity.ResumeDefaultSetting();
			}
		}
		
        /**
         * Removing message 0 before queuing means at most one poll is ever pending, and each call
         * restarts the delay.
         */
        public void	sleep(long delayMillis){                
        	this.removeMessages(0);
        	this.sendMessageDelayed(this.obtainMessage(0), delayMillis);                
        }      

	}	
    
	private boolean MobileState() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Before API 26 the state is not read and the device is assumed to be in service.
		ServiceState sState = android.os.Build.VERSION.SDK_INT >= 26 ? tm.getServiceState() : null;
		int serviceStatus = sState == null ? ServiceState.STATE_IN_SERVICE : sState.getState();
		boolean b_Retval = true;
		
		// Only power-off and emergency-only count as no service; out-of-service and other states
		// fall to default and stay true.
		switch (serviceStatus) {
        case ServiceState.STATE_IN_SERVICE:
        	b_Retval = true;
        	break;
        case ServiceState.STATE_POWER_OFF:
        	b_Retval = false;        	
        	break;
        case ServiceState.STATE_EMERGENCY_ONLY:
        	b_Retval = false;
        	break;
        default:
        	break;
		}			
		return b_Retval;
	}	
	
	private boolean SimState() {				
		int simState;
		boolean b_Retval = true;
		TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);				
		simState = telMgr.getSimState();
		
		// Ready and any state not listed here leave the result true; the listed absent, unknown,
		// locked and PIN/PUK states give false.
		switch (simState) {
        case TelephonyManager.SIM_STATE_ABSENT:
        	b_Retval = false;
        	break;
        case TelephonyManager.SIM_STATE_READY:
        	b_Retval = true;
        	break;
        case TelephonyManager.SIM_STATE_UNKNOWN:
        	b_Retval = false;
        	break;
        case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
        	b_Retval = false;
        	break;
        case TelephonyManager.SIM_STATE_PIN_REQUIRED:
        	b_Retval = false;
        	break;
        case TelephonyManager.SIM_STATE_PUK_REQUIRED:
        	b_Retval = false;
        	break;
		}						
		return b_Retval;
	}			
	    
	private Boolean isRoamingFunc(){
    	TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
    	Boolean retVal = false;
    	
    	try {
    		// If either country lookup throws, the result is false, which the caller treats as not
    		// roaming.
    		if((!tm.getSimCountryIso().equals("hk")) && (tm.getNetworkCountryIso().equals("hk"))) {
    			retVal = true;
    		} else {
    			retVal = false;
    		}
    	} catch(Exception e) {
    		retVal = false;
    	}
    	return retVal;
    }	    
}
