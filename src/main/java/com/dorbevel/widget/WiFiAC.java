/*
 * Walks the device through joining and signing in to three fixed open Wi-Fi networks, and tells
 * the hosting activity which screen to show. StartWifiConnecting starts a chain of Handler ticks:
 * ConnectWiFi rewrites the saved profiles, WifiScaningTask looks for the SSIDs, WifiConnection
 * enables one profile, and WifiPolling waits for the link. Once the device is on one of these
 * SSIDs, HTTP steps request an account, activate it, then run the WISPr check and login; each
 * reply passes through DownloadHandler to XMLQueryParser. All state is static, so
 * InitWiFiConnector and act must be set first, and a single RetryCNT counts retries for every
 * stage.
 */
package com.dorbevel.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obmemex.dataset.WiFiActData;
import com.obmemex.dataset.WiFiRequestData;
import com.obmemex.dataset.XMLWiFiActivation;
import com.obmemex.dataset.XMLWiFiRequestLogin;
import com.obmemex.httpdownload.HttpConnection;
import com.obmemex.logger.LogCat;
import com.obmemex.pccwHotspotFinder_Tourist.DialogBox;
import com.obmemex.pccwHotspotFinder_Tourist.PccwWifiPref;
import com.obmemex.pccwHotspotFinder_Tourist.R;
import com.obmemex.pccwHotspotFinder_Tourist.SplashScreenActivity;
import com.obmemex.pccwHotspotFinder_Tourist.offlineModeView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Every member is static, so the class is used as one process-wide module and is never
 * instantiated; two flows started at once would share all of the fields below.
 */
public class WiFiAC {
	/**
	 * Set by InitWiFiConnector. Every system-service lookup and preference read below goes through
	 * it, so calling any other method before InitWiFiConnector throws NullPointerException.
	 */
	private  static Context mContext;
	/**
	 * Screen ids handed to the activity's view switcher and to ErrorHandlingFunc. WifiPolling also
	 * compares some of them with runningScreenState, so every id must stay distinct from the
	 * others and from any other screen id stored there.
	 */
	public final static int mobileView = 2000;
	public final static int wifiViewAutoConnect = 2001;
	public final static int wifiViewManualConnect = 2002;
	public final static int successView = 2003;
	public final static int wifi3rdPartyView = 2004;
	public final static int  wifiRegistrationView = 2005;
	public final static int  wifiReadyViewAutoConnect = 2006;
	public final static int  wifiRegSearchingView = 2007;
	public final static int  wifiReadyWisprConnect = 2008;
	public final static int  wifiRegSearchSSIDView = 2009;
	//Wifi Scan result pages 0,1,2,3,4,5
	  public final static int wifiRegResView0 = 2010;
      public final static int wifiRegResView1 = 2011;
      public final static int wifiRegResView2 = 2012;
      public final static int wifiRegResView3 = 2013;
      public final static int wifiRegResView4 = 2014;
      public final static int wifiRegResView5 = 2015;
	/**
	 * The activity that receives every screen change, dialog and status text. No method here
	 * assigns it, so the caller must set it before any flow starts.
	 */
	public static SplashScreenActivity act;
	public static int  requestCode = 1000;
	/// polling handlers
	private static WifiPolling mWifiPolling=new WifiPolling();
	/**
	 * Each handler is built during static initialization, so it binds to the Looper of the thread
	 * that first loads this class. That thread needs a looper (normally the main thread), and
	 * every tick then runs on it.
	 */
	private static WifiConnection mWifiConnection=new WifiConnection();
	private static WifiConnecting mWifiConnecting=new WifiConnecting();
	private static WifiScaningTask mWifiScaningTask=new WifiScaningTask();
	 /**
	  * Most recent parsed request-login and activation replies. XMLQueryParser copies them from
	  * static fields of the parser classes after each parse.
	  */
	 private static WiFiRequestData reqData=null;
	 private static WiFiActData actData=null;
	 /**
	  * Private directory that holds the reply files XMLQueryParser reads; it is resolved once by
	  * InitWiFiConnector.
	  */
	 private static File path;
     /**
      * Retry counter shared by the scanning stage (limit 5), the connection stage (limit 15) and
      * the polling stage (limit 10). Stages reset it on success or hand-over, ActivationFunc sets
      * it to 0, and WifiPolling parks it at 10 after starting the WISPr check.
      */
     private static int RetryCNT=0;
     /**
      * Records whether Wi-Fi was already on when StartWifiConnecting ran, not whether it is on
      * now. The scan and polling handlers use it to decide between showing a connect-button screen
      * and connecting directly.
      */
     private static Boolean isEnabledWiFi=false;
     /**
      * Code of the HTTP task most recently started through downloadXMLStream. DownloadHandler
      * matches it on DID_ERROR, and each new request overwrites it.
      */
     private static int runTaskVal=0;
     /**
      * Scan results from the latest WifiScaningTask tick, cleared at the start of every tick.
      * WifiConnection reads them to choose which profile to enable, so if it runs without a fresh
      * scan it sees the initial false values or whatever the last scan left.
      */
     private static Boolean isFoundSSID=false;
     private static Boolean isFoundCSLSSID=false;
     private static Boolean isFoundHkSSID=false;
     private static Boolean isFoundPCCWHkSSID=false;
	 /**
	  * Must run before anything else. It stores the context and resolves the private xmlQuery
	  * directory with getDir, which the platform creates when missing; MODE_PRIVATE keeps the
	  * directory to this app.
	  */
	 public static void InitWiFiConnector(Context mctx)
	 {
		 mContext=mctx;
		/// create dir
		 path=new ContextWrapper(mContext).getDir("xmlQuery", Context.MODE_PRIVATE);
		 if(!path.exists())
		 {
			 try {
				path.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			//create needed dir
			path.mkdir();
		 }		 
	 }
	 
	 /**
	  * Re-checks telephony, Wi-Fi and stored login state, then shows one screen or dialog. It runs
	  * after a successful activation and from ConnectionSelector. Branches are tried in order:
	  * success first; then no valid account goes to ConnectionSelector; then a valid account with
	  * a foreign SIM on an hk network, or an empty network country, gets the mobile screen; then
	  * operator checks; then SSID checks. Example: a valid, logged-in account whose session has
	  * not expired, on an own SSID with COMPLETED state and a local operator, shows successView.
	  */
	 private static  void MobileWifiSelector()
	 {
		 TelephonyManager tm=(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		 WifiManager wifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE); 
		 ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		 NetworkInfo mWifi = connManager
	                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		 // Since API 17, getSSID returns the name in double quotes when it decodes as UTF-8. For
		 // that reason every own-SSID test below accepts both the quoted and the unquoted forms.
		 WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		 // Called for its side effect: it clears Validity once the stored session end has passed.
		 // It must therefore run before Validity is read below; b_session later repeats the call
		 // to keep the boolean result.
		 SessionValidity();
	     SharedPreferences settings = mContext.getSharedPreferences("pccwWiFiFinderPrefs", 0);
	     boolean b_validity=settings.getBoolean("Validity", false);
	     boolean loginSuccess=settings.getBoolean("LoginSuccess", false);
	     String LoginURL=settings.getString("LoginURL", "");
	     boolean mobileState=MobileState();
	     boolean simState=SimState();
	     boolean b_session=SessionValidity();
	     int locCode=settings.getInt("locale", 0);
	     // Guard: a readable subscriber ID, a ready SIM, an in-service radio and airplane mode off
	     // are all required. If any one fails, the no-SIM dialog at the bottom is shown instead of
	     // a screen.
	     if(tm.getSubscriberId()!=null && simState && mobileState && !ANetwork.isAirplaneModeOn(act))
	     {
	    	 // Success needs all of these together: validity, a live session, a recorded login,
	    	 // the current SSID equal to one of the three own names, a COMPLETED supplicant state,
	    	 // and a home operator among the six known PLMN codes.
	    	 if(b_validity && simState && mobileState && b_session  && loginSuccess && (  //CSL VALUE
	   				wifiInfo.getSSID().equals("\""+PccwWifiPref.regCslSSID+"\"") ||  wifiInfo.getSSID().equals(PccwWifiPref.cslSSID) || wifiInfo.getSSID().equals(PccwWifiPref.regCslSSID) ||
	   				//HK VALUE
	                wifiInfo.getSSID().equals("\""+PccwWifiPref.regHkSSID+"\"") ||  wifiInfo.getSSID().equals(PccwWifiPref.hkSSID) || wifiInfo.getSSID().equals(PccwWifiPref.regHkSSID) ||
	                 
	                 wifiInfo.getSSID().equals("\""+PccwWifiPref.regPccwHkSSID+"\"") ||  wifiInfo.getSSID().equals(PccwWifiPref.pccwHkSSID) || wifiInfo.getSSID().equals(PccwWifiPref.regPccwHkSSID) 
	   				
	            	) && isConnectedSupplicantState() && 
	         (
	             	   tm.getNetworkOperator().equals(PccwWifiPref.pccwPLMN1) || 
	                  tm.getNetworkOperator().equals(PccwWifiPref.pccwPLMN2)|| 
	                  tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN1) || 
	                  tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN2) || 
	                  tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN3) ||
	                  tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN4)
	         ) 	 )          	  		 
	    	 { 
	         act.showPccwConnectView(successView);
	    	 }else if(!b_validity){
	     /// connection selector
	    	 ConnectionSelector();
	     }else if(b_validity && (
					 ( !tm.getNetworkOperator().equals(PccwWifiPref.pccwPLMN1)  
					     && !tm.getNetworkOperator().equals(PccwWifiPref.pccwPLMN2)
					     && !tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN1)
					     && !tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN2)
					     && !tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN3)
					     && !tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN4)
					     && !tm.getSimCountryIso().equals("hk")
					     && tm.getNetworkCountryIso().equals("hk")  ) 
					     || tm.getNetworkCountryIso().equals("")
					     ) 			  
				    	 && (tm.getSubscriberId()!=null &&
				    	 mobileState && simState)){
		 ///// mobile cb mode	 
		 act.showPccwConnectView(mobileView);
	 }else if(!tm.getNetworkOperator().equals(PccwWifiPref.pccwPLMN1)  &&
	          !tm.getNetworkOperator().equals(PccwWifiPref.pccwPLMN2)  &&
	          !tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN1) &&
	          !tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN2) &&
	          !tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN3) &&
	          !tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN4)
	          
	          && mobileState && simState  ){
		 // not hk user
		 if(b_validity){
		 	  // A non-local operator with a valid account stays on the mobile screen rather than
		 	  // moving on to any Wi-Fi screen.
		 	  act.showPccwConnectView(mobileView);
		 }
		 else{
		 	 ConnectionSelector();
		 }
	}else if( wifiInfo.getSSID()!=null && mobileState && simState){
		//// wifi handler
		if( !(wifiInfo.getSSID().equals("\""+PccwWifiPref.regCslSSID+"\"") ||
			  wifiInfo.getSSID().equals(PccwWifiPref.cslSSID)  ||
			  wifiInfo.getSSID().equals(PccwWifiPref.regCslSSID) || // CSL VALUE

			  wifiInfo.getSSID().equals("\""+PccwWifiPref.regHkSSID+"\"")  ||
			  wifiInfo.getSSID().equals(PccwWifiPref.hkSSID)  ||
			  wifiInfo.getSSID().equals(PccwWifiPref.regHkSSID)  || // HK VALUE

			  wifiInfo.getSSID().equals("\""+PccwWifiPref.regPccwHkSSID+"\"")  ||
			  wifiInfo.getSSID().equals(PccwWifiPref.pccwHkSSID)  ||
			  wifiInfo.getSSID().equals(PccwWifiPref.regPccwHkSSID)     // HK CSL PCCW VALUE
		      ) || !mWifi.isConnected() )// not connected to own wifi
		      {
				  // This branch is entered when the SSID is not an own one, or when Wi-Fi is not
				  // connected. A different SSID with a positive link speed and a COMPLETED
				  // handshake counts as a third-party network.
				  if( !(wifiInfo.getSSID().equals("\""+PccwWifiPref.regCslSSID+"\"") ||
				     wifiInfo.getSSID().equals(PccwWifiPref.cslSSID)  ||
				     wifiInfo.getSSID().equals(PccwWifiPref.regCslSSID) ||
				     
				     wifiInfo.getSSID().equals("\""+PccwWifiPref.regHkSSID+"\"")  || 
				     wifiInfo.getSSID().equals(PccwWifiPref.hkSSID)  || 
				     wifiInfo.getSSID().equals(PccwWifiPref.regHkSSID)  ||
				     
				     wifiInfo.getSSID().equals("\""+PccwWifiPref.regPccwHkSSID+"\"")  || 
				     wifiInfo.getSSID().equals(PccwWifiPref.pccwHkSSID)  || 
				     wifiInfo.getSSID().equals(PccwWifiPref.regPccwHkSSID)
				     ) && wifiInfo.getLinkSpeed() > 0   && isConnectedSupplicantState() ) 
				    {
		                     /// connect third party
				    	     String aSsid = wifiInfo.getSSID();
		                     Log.v("SSID",aSsid);
		                     act.showPccwConnectView(wifi3rdPartyView);                      
				    }
				    else  if( wifiInfo.getSSID().equals("\""+PccwWifiPref.regCslSSID+"\"") ||
            	 		 wifiInfo.getSSID().equals(PccwWifiPref.cslSSID)   ||
            	 		 wifiInfo.getSSID().equals(PccwWifiPref.regCslSSID) ||
            	 		 
                         wifiInfo.getSSID().equals("\""+PccwWifiPref.regHkSSID+"\"")  ||
            	 		 wifiInfo.getSSID().equals(PccwWifiPref.hkSSID)  ||
            	 		 wifiInfo.getSSID().equals(PccwWifiPref.regHkSSID)  ||

            	 		 wifiInfo.getSSID().equals("\""+PccwWifiPref.regPccwHkSSID+"\"")  ||
              	 		 wifiInfo.getSSID().equals(PccwWifiPref.pccwHkSSID)  ||
              	 		 wifiInfo.getSSID().equals(PccwWifiPref.regPccwHkSSID)
            	 		 || !mWifi.isConnected()|| !wifiManager.isWifiEnabled() )
				    {
							// Reached for an own SSID without a connected link, or when Wi-Fi is
							// disconnected or switched off. A foreign SSID that is connected and
							// enabled but has zero link speed or an incomplete handshake matches
							// neither test, so no screen change happens.
							act.showPccwConnectView(wifiViewAutoConnect);
				    }
			}
		    else if(b_validity && loginSuccess && !LoginURL.equals("")){
			  // Here the device is on an own SSID and connected. A valid account that has logged
			  // in before and has a stored WISPr LoginURL goes to the WISPr-ready screen; a valid
			  // account without that goes to the auto-connect ready screen.
			  act.showPccwConnectView(wifiReadyWisprConnect);
			 }
			 else if(b_validity){
				 act.showPccwConnectView(wifiReadyViewAutoConnect);
			 }else
			 {
				 //// when login status not true. auto connection
				 ConnectionSelector();	 
			 }
     }else if(b_validity && mobileState && simState){
     /// auto connect
    	 act.showPccwConnectView(wifiViewAutoConnect);
     }else{
    	 // Language follows the stored locale: 0 selects the English string and any other value
    	 // the Chinese one. The same rule is used for every message in this class.
    	 String msgText="";
         if(locCode==0){
           msgText=mContext.getResources().getString(R.string.ENG_INTERNET_ERR_MSG);
         }else{
           msgText=mContext.getResources().getString(R.string.CHI_INTERNET_ERR_MSG);
         }
         DialogBox.showAlertDialog(mContext, msgText, act,locCode);	 
     }
	 }else{
		 /// no sim card
		 String msgText="";
         if(locCode==0){
            msgText=mContext.getResources().getString(R.string.ENG_NO_SIM_ERR);	 
         }else{
        	msgText=mContext.getResources().getString(R.string.CHI_NO_SIM_ERR); 
         }
         DialogBox.showAlertDialog(mContext, msgText, act, locCode);
	 }
	 }
	 
	 
	 /**
	  * Picks the first screen of the connection flow from the same inputs as MobileWifiSelector,
	  * split by whether a valid account is stored. With one: a foreign SIM roaming on an hk
	  * network gets the mobile screen, a logged-in own-SSID link gets success, an own-SSID
	  * connection is handed back to MobileWifiSelector, and anything else gets the third-party or
	  * auto-connect screen. Without one: a connected own SSID shows registration, otherwise the
	  * searching screen.
	  */
	 public  static void ConnectionSelector()
	 {
		 TelephonyManager tm=(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		 WifiManager wifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE); 
		 ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		 NetworkInfo mWifi = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		 WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		 // Called only for its side effect of clearing an expired Validity flag before the read
		 // just below.
		 SessionValidity();
	     SharedPreferences settings = mContext.getSharedPreferences("pccwWiFiFinderPrefs", 0);
	     boolean b_validity=settings.getBoolean("Validity", false);
	     int locCode=settings.getInt("locale", 0);
	     boolean mobileState=MobileState();
	     boolean simState=SimState();
	     boolean loginSuccess=settings.getBoolean("LoginSuccess", false);
	     boolean b_session=SessionValidity();
	     LogCat.v("pccwHotspot","1.Enter free wifi connection function");
	     if(tm.getSubscriberId()!=null && simState && mobileState && !ANetwork.isAirplaneModeOn(mContext))
	     {
	    if(b_validity)
	    {
	     LogCat.v("pccwHotspot","2.Validity is true.");
	     // && binds tighter than ||. The test therefore reads as (non-local operator and non-hk
	     // SIM on an hk network) or an empty network country, and it then also requires an IMSI,
	     // radio service and a ready SIM.
	     if( (!tm.getNetworkOperator().equals(PccwWifiPref.pccwPLMN1)  && 
	     	  !tm.getNetworkOperator().equals(PccwWifiPref.pccwPLMN2) && 
	     	  !tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN1) && 
	          !tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN2) && 
	          !tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN3) && 
	          !tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN4) && 
	          !tm.getSimCountryIso().equals("hk") &&
	          tm.getNetworkCountryIso().equals("hk") || 
	          tm.getNetworkCountryIso().equals("") ) &&
	          tm.getSubscriberId()!=null && mobileState && simState)
	     {
	    	 //// not hk user
	    	 LogCat.v("pccwHotspot","3.User network operator is not PCCW or CSL");
	    	 act.showPccwConnectView(mobileView);
	    	
	     }else if(wifiInfo.getSSID()!=null )
	     {
	       
	       // A non-null SSID does not prove a link. The branches below check the supplicant state,
	       // the Wi-Fi connection and the active network separately.
	       LogCat.v("pccwHotspot","3.Now wifi has been connected...");
	       if(b_validity && simState && mobileState && b_session  && loginSuccess && (  
		    		  //CSL VALUE
		    		  wifiInfo.getSSID().equals("\""+PccwWifiPref.regCslSSID+"\"")   ||  
		              wifiInfo.getSSID().equals(PccwWifiPref.cslSSID)   || 
		              wifiInfo.getSSID().equals(PccwWifiPref.regCslSSID)  ||
		              
		              // HK VALUE
		              wifiInfo.getSSID().equals("\""+PccwWifiPref.regHkSSID+"\"")   ||  
			          wifiInfo.getSSID().equals(PccwWifiPref.hkSSID)   || 
			          wifiInfo.getSSID().equals(PccwWifiPref.regHkSSID)  ||
			          
			          // PCCW HK VALUE
			          wifiInfo.getSSID().equals("\""+PccwWifiPref.regPccwHkSSID+"\"")   ||  
				      wifiInfo.getSSID().equals(PccwWifiPref.pccwHkSSID)   || 
				      wifiInfo.getSSID().equals(PccwWifiPref.regPccwHkSSID)   
		              
		      ) && isConnectedSupplicantState() && 
	                   	  (tm.getNetworkOperator().equals(PccwWifiPref.pccwPLMN1) ||
	                   			  tm.getNetworkOperator().equals(PccwWifiPref.pccwPLMN2) ||
	                   			  tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN1) ||
	                   			  tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN2) ||
	                   			  tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN3) ||
	                   			  tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN4) ) )
	       {
	         LogCat.v("pccwHotspot","Finsih. connect success"); 
	         act.showPccwConnectView(successView);
	       }
	       else  if( mWifi.isConnected() && isNetworkAvailable() &&  (   
		    		  //CSL VALUE
		    		  wifiInfo.getSSID().equals("\""+PccwWifiPref.regCslSSID+"\"")   ||  
		              wifiInfo.getSSID().equals(PccwWifiPref.cslSSID)   || 
		              wifiInfo.getSSID().equals(PccwWifiPref.regCslSSID)  ||
		              
		              // HK VALUE
		              wifiInfo.getSSID().equals("\""+PccwWifiPref.regHkSSID+"\"")   ||  
			          wifiInfo.getSSID().equals(PccwWifiPref.hkSSID)   || 
			          wifiInfo.getSSID().equals(PccwWifiPref.regHkSSID)  ||
			          
			          // PCCW HK VALUE
			          wifiInfo.getSSID().equals("\""+PccwWifiPref.regPccwHkSSID+"\"")   ||  
				      wifiInfo.getSSID().equals(PccwWifiPref.pccwHkSSID)   || 
				      wifiInfo.getSSID().equals(PccwWifiPref.regPccwHkSSID)   ) )
	       { 
	    	    // Connected to an own SSID with an active network but not yet logged in.
	    	    // MobileWifiSelector then makes the finer choice between the WISPr-ready and
	    	    // auto-connect screens.
	    	    LogCat.v("pccwHotspot","3.Go to MobileWifiSelector()...");
	    	    MobileWifiSelector();
	    	    
	       }
	      else if( !(wifiInfo.getSSID().equals("\""+PccwWifiPref.regCslSSID+"\"") ||  
	    		   wifiInfo.getSSID().equals(PccwWifiPref.cslSSID)  ||
	    		   wifiInfo.getSSID().equals(PccwWifiPref.regCslSSID) ||  
	    		   
	    		   // HK VALUE
	    		   wifiInfo.getSSID().equals("\""+PccwWifiPref.regHkSSID+"\"") ||  
	    		   wifiInfo.getSSID().equals(PccwWifiPref.hkSSID)  ||
	    		   wifiInfo.getSSID().equals(PccwWifiPref.regHkSSID) ||
	    		   
	    		   wifiInfo.getSSID().equals("\""+PccwWifiPref.regPccwHkSSID+"\"") ||  
	    		   wifiInfo.getSSID().equals(PccwWifiPref.pccwHkSSID)  ||
	    		   wifiInfo.getSSID().equals(PccwWifiPref.regPccwHkSSID) 
	          
	    		   ) && wifiInfo.getLinkSpeed() > 0 && isConnectedSupplicantState())
	       {  
	    		   String aSsid = wifiInfo.getSSID();
	    		   Log.v("SSID",aSsid);
	    		   LogCat.v("pccwHotspot","End.The wifi has been connect 3rd party.");
	    	   act.showPccwConnectView(wifi3rdPartyView);
	       } 
	     else{
	       // Any other SSID state falls through to the auto-connect screen, for example an own
	       // SSID that is not yet connected, or a foreign one with zero link speed.
	       act.showPccwConnectView(wifiViewAutoConnect);
	     }
	   }else
	   {
		  // No SSID at all: with a valid account, the flow goes straight to auto-connect rather
		  // than to the searching screen used for unregistered users.
		  act.showPccwConnectView(wifiViewAutoConnect);   
	 
	    }
        }//// validity is false
        else
         {
         LogCat.v("pccwHotspot","2.Validity is false.");
         if(wifiInfo.getSSID()!=null)
         {
             if(  mWifi.isConnected() && isNetworkAvailable() &&(    
	        		  //CSL VALUE
	        		  wifiInfo.getSSID().equals("\""+PccwWifiPref.regCslSSID+"\"")   ||  
	                  wifiInfo.getSSID().equals(PccwWifiPref.cslSSID)   || 
	                  wifiInfo.getSSID().equals(PccwWifiPref.regCslSSID)  ||
	                  
	                  // HK VALUE
	                  wifiInfo.getSSID().equals("\""+PccwWifiPref.regHkSSID+"\"")   ||  
		              wifiInfo.getSSID().equals(PccwWifiPref.hkSSID)   || 
		              wifiInfo.getSSID().equals(PccwWifiPref.regHkSSID)  ||
		              
		              // PCCW HK VALUE
		              wifiInfo.getSSID().equals("\""+PccwWifiPref.regPccwHkSSID+"\"")   ||  
			          wifiInfo.getSSID().equals(PccwWifiPref.pccwHkSSID)   || 
			          wifiInfo.getSSID().equals(PccwWifiPref.regPccwHkSSID) ) ){
            	  
            	  LogCat.v("pccwHotspot","3.Wifi has been connect to own");
            	  // Asks the platform to prefer Wi-Fi as the default network type before the
            	  // registration screen is shown; WifiPolling does the same once it reaches an own
            	  // SSID.
            	  ConnectivityManager netCM = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            	  netCM.setNetworkPreference(ConnectivityManager.TYPE_WIFI);
                  act.showPccwConnectView(wifiRegistrationView);       
              }else{
            	  //// current wifi is third party.
            	  LogCat.v("pccwHotspot","3.Current wifi is 3rd party,start scaning");
            	  // Every SSID other than a connected own one, including a connected third-party
            	  // network, sends an unregistered user to the searching screen.
            	  act.showPccwConnectView(wifiRegSearchingView);
             }
            }else
            {
            	LogCat.v("pccwHotspot","3.Current wifi is null,start scaning");
            	act.showPccwConnectView(wifiRegSearchingView);
            }
           }
	     }else{
	    	 /// no sim card
	    	 LogCat.v("pccwHotspot","End...No Sim ,alert and return");
	    	 String msgText="";
	         if(locCode==0){
	            msgText=mContext.getResources().getString(R.string.ENG_NO_SIM_ERR);	 
	         }else{
	        	msgText=mContext.getResources().getString(R.string.CHI_NO_SIM_ERR); 
	         }
	         DialogBox.showAlertDialog(mContext, msgText, act, locCode);
	     }
	 }
	 
	 /**
	  * Rebuilds the saved profiles for the three own SSIDs as open networks, then moves on: opts 0
	  * leads to a scan, any other value straight to the connection step. Priorities are 1 for the
	  * profile stored in networkResID, 2 for networkResID2 and 3 for networkResID3; when several
	  * saved networks are in range, the platform prefers the higher number.
	  */
	 private  static void ConnectWiFi(int opts)
	 {
		 ////configure setting
		 WifiManager wifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE); 
		 LogCat.v("pccwHotspot","[Create Profile]1.enter conectWifi function");
		 LogCat.v("pccwHotspot","[Create Profile]2.configure wifi profile , sttring priority");
		 WifiConfiguration conf = new WifiConfiguration();
		 conf.SSID = "\"" + PccwWifiPref.regCslSSID +"\"";   // Please note the quotes. String should contain ssid in quotes
		 // KeyMgmt.NONE marks the profile as an open network that needs no passphrase; the same
		 // setting is used for all three profiles.
		 conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		 conf.status=WifiConfiguration.Status.ENABLED;
		 conf.priority=1;
		 
		 //////HK
		 WifiConfiguration confHK = new WifiConfiguration();
		 confHK.SSID = "\"" + PccwWifiPref.regHkSSID +"\"";   // Please note the quotes. String should contain ssid in quotes
		 confHK.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		 confHK.status=WifiConfiguration.Status.ENABLED;
		 confHK.priority=3;
		 
			 //////HK PCCW
		 WifiConfiguration confHKPCCW = new WifiConfiguration();
		 confHKPCCW.SSID = "\"" + PccwWifiPref.regPccwHkSSID +"\"";   // Please note the quotes. String should contain ssid in quotes
		 confHKPCCW.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		 confHKPCCW.status=WifiConfiguration.Status.ENABLED;
		 confHKPCCW.priority=2;
		 
		 /// delete previous profiles
		 LogCat.v("pccwHotspot","[Create Profile]3.delete exist own wifi profile");
		 // Saved profiles keep the SSID in quotes, so each own name is matched in quoted form.
		 // Matching entries and one fixed-name extra profile are removed before the new ones are
		 // added.
		 List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
		 for( WifiConfiguration i : list ) {
			if(  i.SSID != null && (i.SSID.equals("\"" + PccwWifiPref.regCslSSID +"\"") || 
			                        i.SSID.equals("\"" + PccwWifiPref.regHkSSID +"\"")   ||
			                        i.SSID.equals("\"" + PccwWifiPref.regPccwHkSSID +"\"")   )) { 
			    wifiManager.removeNetwork(i.networkId);
			 } 
			/// delete free wifi profile
			if(  i.SSID != null &&  i.SSID.trim().equalsIgnoreCase("\"PCCW FREE\"") ) {
		        wifiManager.removeNetwork(i.networkId);				    
		    } 
		 } 
		 
		/// add profiles
		 LogCat.v("pccwHotspot","[Create Profile]4.add new profile");
		 // addNetwork returns the new network id, or -1 if the platform refuses the profile.
		 // WifiConnection later uses these ids as the targets of enableNetwork.
		 PccwWifiPref.networkResID = wifiManager.addNetwork(conf);
		 PccwWifiPref.networkResID2 = wifiManager.addNetwork(confHKPCCW); 
		 PccwWifiPref.networkResID3 = wifiManager.addNetwork(confHK);
		 // saveConfiguration persists the changed profile list, so the added entries survive a
		 // Wi-Fi restart.
		 wifiManager.saveConfiguration();
		 /// print profile
		 for( WifiConfiguration i : wifiManager.getConfiguredNetworks() ) {
			 System.out.println("1." + "[" + i.SSID + "]" +"[" + i.status + "]" );
		 } 
		 if(opts==0)
		 {
	         LogCat.v("pccwHotspot","[Create Profile]Finish.start Scanning");		 
			 startWiFiScanning();
		 }else
		 {
		     LogCat.v("pccwHotspot","[Create Profile]Finish.start connection");
			 startWifiConnection();
		}
	}
	 
	 /**
	  * Entry point of the automatic connection flow; opts is passed through unchanged to
	  * ConnectWiFi. If Wi-Fi is off, it is switched on and profile setup waits 12 seconds;
	  * otherwise it waits 3 seconds. In both cases a status line is shown in the language chosen
	  * by the stored locale.
	  */
	 public static void StartWifiConnecting(int opts)
	 {
		 WifiManager wifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE); 
		 // Sampled before Wi-Fi is switched on, so it records the state the user left the radio in
		 // rather than the state after this call.
		 isEnabledWiFi=wifiManager.isWifiEnabled();
		 // The status TextView must exist in the activity's current layout. If it does not,
		 // findViewById returns null and the setText calls below throw NullPointerException.
		 TextView authSerachText=(TextView)act.findViewById(R.id.authSerachText);
		 SharedPreferences settings = mContext.getSharedPreferences("pccwWiFiFinderPrefs", 0);
	     int locCode=settings.getInt("locale", 0);
	     int initFuncTime=3000;
	     
	     if(!isEnabledWiFi)
	     {
	    	 /// enable wifi
	    	 wifiManager.setWifiEnabled(true); 
	    	 initFuncTime=12000;
	    	 
	    	 if(locCode==0)
	    	 { 
	    	      authSerachText.setText(mContext.getResources().getString(R.string.ENG_TURNING_ON_WIFI));
	    	 }else   
	    	 {
	    	      authSerachText.setText(mContext.getResources().getString(R.string.CHI_TURNING_ON_WIFI));
	    	 }
	    	 
		 }
	     else
	     {
	    	 /// wifi has been enabled
	    	 if(locCode==0)
	    	 { 
	    	      authSerachText.setText(mContext.getResources().getString(R.string.ENG_SEARCHING_WIFI_NETWORK));
	    	 }else
	    	 {
	             authSerachText.setText(mContext.getResources().getString(R.string.CHI_SEARCHING_WIFI_NETWORK));
	    	}
	      
	     }
	     /// start profile setup after the delay
	     mWifiConnecting.sleep(initFuncTime,opts);
	 }     
	     
	 /**
	  * Shows the searching text and arms a scan tick 1.5 seconds later. Calling it again before
	  * that tick fires only restarts the delay, because sleep drops the pending message first.
	  */
	 private  static void startWiFiScanning()
	 {
		 SharedPreferences settings = mContext.getSharedPreferences("pccwWiFiFinderPrefs", 0);
	     int locCode=settings.getInt("locale", 0);
	     TextView authSerachText=(TextView)act.findViewById(R.id.authSerachText);
	     if(locCode==0)
    	 {
             authSerachText.setText(mContext.getResources().getString(R.string.ENG_SEARCHING_WIFI_NETWORK));
    	 }
    	 else
    	 {
    		 authSerachText.setText(mContext.getResources().getString(R.string.CHI_SEARCHING_WIFI_NETWORK));
    	 }
	     
	           mWifiScaningTask.sleep(1500);	 
	 }
	 
	 /**
	  * reassociate asks the supplicant to reconnect to the access point right away. The connection
	  * tick then runs 3 seconds later to check the saved profiles and enable one of them.
	  */
	 private static void startWifiConnection()
	 {
		 WifiManager wifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE); 
		 wifiManager.reassociate();
		 mWifiConnection.sleep(3000);
	 }
	 
	 /**
	  * Arms one polling tick 1.5 seconds later and is used for polling retries. WifiConnection
	  * arms the first polling tick itself, with a 3-second delay.
	  */
	 public static void WifiPolling()
	 {
		  mWifiPolling.sleep(1500);	
	 }
	 
	 /**
	  * Sends the account request as HTTP task 7; XMLQueryParser case 0 handles the reply. Only
	  * spaces in the URL are escaped (to %20), so the number and IMSI are sent exactly as the
	  * telephony service returns them.
	  */
	 public  static void RequestLoginAccountFunc()
	 {
		          StringBuilder urlString = new StringBuilder();
		          TelephonyManager tm=(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		          urlString.append("https://hotspot.roamer-wifi.example/API/InboundRoamer/requestLoginAcct.jsp?");
		          String mobileNumber=tm.getLine1Number();
		          // The mobile number is optional. Without it, the query starts with "?&IMSI="
		          // directly after the path.
		          if(mobileNumber!=null){
			          urlString.append("mobileNo=");
					  urlString.append(mobileNumber);
				  }
		          urlString.append("&IMSI=");
		          urlString.append(tm.getSubscriberId());
		          urlString.append("&passTypeID=");
		          urlString.append("4");
		          urlString.append("&regTypeID=");
		          urlString.append("3");
		          urlString.append("&version=");
		          urlString.append("1.1");
		          urlString.append("&appPassword=");
		          urlString.append("YOUR_APP_PASSWORD");
		          LogCat.v("ReqLoginAccPath",urlString.toString().replace(" ", "%20"));
		          LogCat.v("pccwHotspot","[RequestLoginAccountFunc].polling"+urlString.toString().replace(" ", "%20"));
		          downloadXMLStream(urlString.toString().replace(" ", "%20"),7);
	 }   

	 /**
	  * Sends the stored activation code and this device's Wi-Fi MAC address as HTTP task 8;
	  * XMLQueryParser case 1 handles the reply. It runs right after a successful account request,
	  * and an empty string is sent if no ActCode is stored.
	  */
	 public  static void ActivationFunc()
	 {
		 StringBuilder urlString = new StringBuilder();
		 WifiManager wifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE); 
		 WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		 SharedPreferences settings = mContext.getSharedPreferences("pccwWiFiFinderPrefs", 0);
		 RetryCNT=0;
		 urlString.append("https://hotspot.roamer-wifi.example/API/InboundRoamer/activateAcct.jsp?");
		 urlString.append("version=");
		 urlString.append("1.1");
		 urlString.append("&appPassword=");
		 urlString.append("YOUR_APP_PASSWORD");
		 urlString.append("&actCode=");
		 urlString.append(settings.getString("ActCode", ""));
		 urlString.append("&mac=");
		 // Colons are removed and letters upper-cased, so aa:bb:cc:00:11:22 becomes AABBCC001122.
		 // Locale.ENGLISH keeps the casing independent of the device language.
		 urlString.append(wifiInfo.getMacAddress().replace(":", "").toUpperCase(Locale.ENGLISH));
         LogCat.v("ReqLoginAccPath",urlString.toString().replace(" ", "%20"));
         LogCat.v("pccwHotspot","[ReqLoginAccPath].polling"+urlString.toString().replace(" ", "%20"));
	     downloadXMLStream(urlString.toString().replace(" ", "%20"),8);  
	 }
	 
	 /**
	  * HTTP task 9 fetches a fixed check page. XMLQueryParser case 2 treats the reply either as
	  * the text OK or as markup that carries a LoginURL.
	  */
	 public  static void WisprRequestFunc(){
		 StringBuilder urlString = new StringBuilder();
		 urlString.append("http://hotspot-check.example/portal/ApnsPHP/checkready.php");
		 LogCat.v("WisprvalidatePath",urlString.toString().replace(" ", "%20"));
         LogCat.v("pccwHotspot","[WisprvalidatePath].polling"+urlString.toString().replace(" ", "%20"));
	     downloadXMLStream(urlString.toString().replace(" ", "%20"),9); 
	 }
	 
	 /**
	  * Stores the login URL, then sends it as HTTP task 10, the only task fetched with httpsget.
	  * MobileWifiSelector later reads LoginURL to choose the WISPr-ready screen, and
	  * XMLQueryParser case 3 handles the reply.
	  */
	 public  static void WisprLoginFunc(String url){
		//// save url
		 SharedPreferences settings = mContext.getSharedPreferences("pccwWiFiFinderPrefs", 0);
		 SharedPreferences.Editor editor = settings.edit();
		 editor.putString("LoginURL", url );
		 // commit writes synchronously, so the URL is already saved before the request below is
		 // started.
		 editor.commit();
		 
		 LogCat.v("WisprLoginFunc",url.replace(" ", "%20"));
         LogCat.v("pccwHotspot","[WisprLoginFunc].polling"+url.toString().replace(" ", "%20"));
	     downloadXMLStream(url.replace(" ", "%20"),10);
	 }
	 
	 /**
	  * Starts one request through HttpConnection, with a fresh DownloadHandler that receives its
	  * progress messages. inVal is the task number (7 to 10 in this class), and runTaskVal keeps
	  * it offset by DID_SUCCEED so the error branch can compare it with the DID_SUCCEED_ task
	  * codes.
	  */
	 public static void downloadXMLStream(String URLpath,int inVal)
	 {
		 	// DownloadHandler is a Handler created here, so it binds to the calling thread's
		 	// looper. This method must therefore be called from a looper thread, such as the main
		 	// thread.
		 	DownloadHandler myHandler=new DownloadHandler();
			runTaskVal=inVal+HttpConnection.DID_SUCCEED;
			if(inVal==10)
			{
			  new HttpConnection(myHandler).httpsget(URLpath,inVal);
			}else{
			  new HttpConnection(myHandler).get(URLpath,inVal);
			}
	 }
	 
	 /**
	  * Reads the stored reply for one HTTP step from the response directory and acts on it: 0 is
	  * the account request, 1 activation, 2 the WISPr check and 3 the WISPr login. Each success
	  * either starts the next request or changes the screen. Any exception, including a missing
	  * file, ends on an error screen.
	  */
	 private static void XMLQueryParser(int ops)
	 {
		 SharedPreferences settings = mContext.getSharedPreferences("pccwWiFiFinderPrefs", 0);
		 int locCode=settings.getInt("locale", 0);
		 switch(ops)
		 {
		    case 0:
		    {
			    try {
			    	    /// open request login result
			    	    FileInputStream fis = new FileInputStream(new File(path,"requestlogin.xml"));
			    	    SAXParserFactory spf = SAXParserFactory.newInstance();
						SAXParser sp = spf.newSAXParser();
						XMLReader xr = sp.getXMLReader();
						/* Create a new ContentHandler and apply it to the XML-Reader*/
						XMLWiFiRequestLogin mXMLWiFiRequestLogin = new XMLWiFiRequestLogin();
						xr.setContentHandler(mXMLWiFiRequestLogin);          
						xr.parse(new InputSource(fis));
						fis.close();
						// The parsed data is taken from a static field of the parser class, not
						// from the handler instance, so it holds whatever the most recent parse
						// produced.
						reqData=XMLWiFiRequestLogin.WRqData;
						
   		               // Result code 0 stores the activation code, the session end and the
   		               // validity end, and marks the account valid. SessionValidity and
   		               // ActivationFunc rely on these values.
   		               if(reqData.getResultcode().equalsIgnoreCase("0"))
		               {
   		            	 SharedPreferences.Editor editor = settings.edit();
   		            	 editor.putString("ActCode", reqData.getActCode());
						 editor.putString("SessionEndTime", reqData.getSessionEndTime());
						 editor.putString("ValidityEndTime", reqData.getValidityEndTime());
						 editor.putBoolean("Validity", true);
						 // The commit must complete before ActivationFunc runs, because
						 // ActivationFunc reads ActCode back from the same preferences.
						 editor.commit();
						 
						 LogCat.v("Login Parameter start [XMLQueryParser: Registration]", "==============================");
						 LogCat.v("ActCode",reqData.getActCode());
						 LogCat.v("SessionEndTime",reqData.getSessionEndTime());
						 LogCat.v("ValidityEndTime", reqData.getValidityEndTime());
						 LogCat.v("Validity","true");
						 LogCat.v("Login Parameter end [XMLQueryParser: Registration]", "==============================");
				 
						 ActivationFunc();
						 LogCat.v("WifiPolling","Go Activation");
						 
		               }else if(reqData.getResultcode().equalsIgnoreCase("2"))   // max free quota
		               {
						    	act.APIErrorScreenMaxQuota();	
						}
				    else
			        {
						    // Any other result code shows the generic API error screen. A null
						    // result code throws on equalsIgnoreCase, and the catch below shows
						    // the same screen.
						    act.APIErrorScreen();
				    }
	           } catch (Exception e) 
		       {
                  e.printStackTrace();			
                  act.APIErrorScreen();
              }
		    }break;
		    case 1:
		    {
		    	try
				 {
			    	    /// open activation result
			    	    FileInputStream fis = new FileInputStream(new File(path,"activation.xml"));
			    	    SAXParserFactory spf = SAXParserFactory.newInstance();
						SAXParser sp = spf.newSAXParser();
						XMLReader xr = sp.getXMLReader();
						/* Create a new ContentHandler and apply it to the XML-Reader*/
						XMLWiFiActivation mXMLWiFiActivation = new XMLWiFiActivation();
						xr.setContentHandler(mXMLWiFiActivation);          
						xr.parse(new InputSource(fis));
						fis.close();
						// As in case 0, the reply is read from a static field of the parser class
						// after the parse.
						actData=XMLWiFiActivation.mWiFiActData;
						LogCat.v("Resultcode", actData.getResultcode());
						if(actData.getResultcode().equalsIgnoreCase("0"))
					   {
							// Activation result 0: MobileWifiSelector re-evaluates the whole state
							// with the account that case 0 just stored and picks the next screen.
							MobileWifiSelector();
					   }
					   else
					   {
						    act.APIErrorScreen();
						    actData.clearData();
					   }
	           } catch (Exception e) 
		       {
                  e.printStackTrace();	
                  LogCat.v("Activation Exception",e.getMessage());
                  act.APIErrorScreen();
              }
		    }break;
		    case 2:
		    {
		    	try
				 {
			    	    /// open WISPr request result
			    	    FileInputStream fis = new FileInputStream(new File(path,"wisprRequest.xml"));
			    	    // For a local file, available() gives the bytes left to read, so the
			    	    // buffer is sized for the whole reply. An empty file yields an empty
			    	    // string below.
			    	    byte[] buffer = new byte[fis.available()];
			    	    
			    	    LogCat.v("WISPr HTML Stream","File size:" + String.valueOf(buffer.length)+"bytes");
		                Log.v("WISPr HTML Stream", "File size:" + String.valueOf(buffer.length)+"bytes");
		                 //// read byte array
		                  if(buffer.length  > 0){
		    	          while(fis.read(buffer) != -1);
					    }
					   else{
							 fis.close();
						 }					    
						 fis.close();
						
						 // new String(byte[]) decodes with the platform default charset, which is
						 // UTF-8 on Android.
						 String  htmltext = new String(buffer);
						 LogCat.v("WISPr HTML text:",htmltext);
						 // A body of exactly OK, compared without regard to case, means the portal
						 // check already passes. Any other text goes to the LoginURL search,
						 // including OK with surrounding whitespace.
						 if(htmltext.equalsIgnoreCase("OK")){
						  /// successful redirect, show success page
							 SharedPreferences.Editor editor = settings.edit();
							 editor.putBoolean("LoginSuccess", true );
							 LogCat.v("LoginSuccess","true");
							 editor.commit();
							 act.showPccwConnectView(successView);
						 }else{
							 // The non-greedy group stops at the first closing tag, and . does not
							 // match line breaks. The URL must therefore sit on one line, and only
							 // the first LoginURL is used.
							 Pattern p = Pattern.compile("<LoginURL>(.*?)</LoginURL>");	
							 Matcher matcher = p.matcher(htmltext);
							 if (matcher.find()) 
							 {
							      String urlpath=matcher.group(1);
							      // Appends a fixed login id and password pair to the portal URL
							      // and starts the WISPr login with the result.
							      WisprLoginFunc(urlpath+"&loginid=MAC_AUTHEN&pwd=MAC_AUTHEN");
							 }else
							 {
								 SharedPreferences.Editor editor = settings.edit();
								 editor.putBoolean("LoginSuccess", false );
								 LogCat.v("LoginSuccess","false");
								 editor.commit();
								 act.APIErrorScreen();
							 }
						 }
			 } catch (Exception e) 
		     {
			  e.printStackTrace();	
			  // A read or parse failure in this case shows the manual-connect screen with the
			  // registration-system message. The other cases show the generic API error screen
			  // instead.
			  act.ErrorHandlingFunc(wifiViewManualConnect);
			  TextView authSerachText=(TextView)act.findViewById(R.id.authSerachText);
		      if(locCode==0)
			    	{
		              authSerachText.setText(act.getResources().getString(R.string.ENG_REG_SYSTEM_API));
			    	}else
			    	{
		               authSerachText.setText(act.getResources().getString(R.string.CHI_REG_SYSTEM_API));
			    	}
			          authSerachText.setVisibility(View.VISIBLE);
             }
		    }break;
		    case 3:
		    {
		    	try
				 {
			    	    /// open WISPr login result
			    	    FileInputStream fis = new FileInputStream(new File(path,"wispr.xml"));
			    	    byte[] buffer = new byte[fis.available()];
			    	    LogCat.v("WISPr Lgoin Data Stream","File size:" + String.valueOf(buffer.length)+"bytes");
		                Log.v("WISPr Login Data Stream", "File size:" + String.valueOf(buffer.length)+"bytes");
		                 //// read byte array
		                  if(buffer.length  > 0){
		    	          while(fis.read(buffer) != -1);
					    }
					   else{
							 fis.close();
						 }					    
						 fis.close();
						
						 String  htmltext = new String(buffer);
			             LogCat.v("WISPr HTML text:",htmltext);
						 // The code is taken as text from the first ResponseCode element. If there
						 // is no such element, the final else below treats it as a complete
						 // failure.
						 Pattern p = Pattern.compile("<ResponseCode>(.*?)</ResponseCode>");	
						 Matcher matcher = p.matcher(htmltext);
						 if (matcher.find()) 
						 {
						      String ResponseCode=matcher.group(1);
						      //Response code  50 success
						      if(ResponseCode.equals("50"))
						      {
						    	  Pattern pLogoff = Pattern.compile("<LogoffURL>(.*?)</LogoffURL>");
								  Matcher mpLogoff = pLogoff.matcher(htmltext);
								  SharedPreferences.Editor editor = settings.edit();
								  if (mpLogoff.find()) 
								  {
										/// save logout url
								  		editor.putString("LogoffURL", mpLogoff.group(1));
								  }
								  editor.putBoolean("LoginSuccess", true );
								  LogCat.v("LoginSuccess","true");
								  editor.commit();
								  act.showPccwConnectView(successView);
						         }else
						         {
						        	 if(ResponseCode.equals("100"))
						        	 {
						        		 /// login rejected, clear the stored login data
									     Pattern pReplyMsg= Pattern.compile("<ReplyMessage>(.*?)</ReplyMessage>");
									     Matcher mReplyMsg = pReplyMsg.matcher(htmltext);
									          String s="";
									          if (mReplyMsg.find()) 
								              {
											      s="\n["+mReplyMsg.group(1)+"]";
								              }
									      /// save logout url
									            SharedPreferences.Editor editor = settings.edit();
									            Pattern pLogoff = Pattern.compile("<LogoffURL>(.*?)</LogoffURL>");
										        Matcher mpLogoff = pLogoff.matcher(htmltext);
										     if (mpLogoff.find()) 
										     {
											      editor.putString("LogoffURL", mpLogoff.group(1));
										     }
										         // These values reset the account. SessionEndTime 0
										         // makes SessionValidity return false, and Validity
										         // false sends the selectors down the registration
										         // path on their next run.
										         editor.putBoolean("LoginSuccess", false );
										         editor.putBoolean("Validity", false );
										         editor.putString("ActCode", "");
										         editor.putString("SessionEndTime", "0");
										         editor.putString("ValidityEndTime", "0");
										         editor.commit();
										         
										         LogCat.v("Login Parameter start [XMLQueryParser: Login Fail] ", "==============================");
										         LogCat.v("LoginSuccess","false");
										         LogCat.v("Validity","false");
										         LogCat.v("ActCode","[cleared]");
										         LogCat.v("SessionEndTime","0");
										         LogCat.v("ValidityEndTime", "0");
										         LogCat.v("Login Parameter end [XMLQueryParser: Login Fail]", "==============================");
										             
							        	         act.APIErrorScreen();
						        	 }else
						        	 {
						        		 /// any other response code
						        		 SharedPreferences.Editor editor = settings.edit();
								         // Any other response code empties the saved LogoffURL and
								         // marks the login as failed. It keeps the account, so
								         // Validity and ActCode stay as stored.
								         editor.putString("LogoffURL", "");
								         editor.putBoolean("LoginSuccess", false );
								         editor.commit();
								         act.APIErrorScreen();
						        	 }
						         }
						 } else{  //// failed at all
							 
							     // With no ResponseCode element at all, only LoginSuccess is
							     // cleared; the stored account and logoff data are left untouched.
							     SharedPreferences.Editor editor = settings.edit();
								 editor.putBoolean("LoginSuccess", false );
								 editor.commit();
								 act.APIErrorScreen();
						}
	           } catch (Exception e) 
		       {
              e.printStackTrace();			
              act.APIErrorScreen();
              }
		    }break;
		 }
	 }
	 /////login data validity
	 public static boolean SessionValidity()
	 {
		    // Compares the stored SessionEndTime, a yyyyMMddHHmmss number, with the current device
		    // time in the same form; both are parsed as Double so the digits compare as numbers. A
		    // later end time returns true; otherwise Validity is cleared as a side effect. With
		    // the default "0", 0.0 is never greater, so the result is false. A non-numeric stored
		    // value makes Double.valueOf throw NumberFormatException to the caller.
		    boolean flag=false;
	        SharedPreferences settings = mContext.getSharedPreferences("pccwWiFiFinderPrefs", 0);
		    String SessionStr=settings.getString("SessionEndTime","0");
		    Double SessionVal=Double.valueOf(SessionStr);
		    Date now=new Date();
		    // SimpleDateFormat uses the device's default time zone, so the stored end time is
		    // compared as local wall-clock time.
		    SimpleDateFormat  fmt=new SimpleDateFormat("yyyyMMddHHmmss");
		    String nowTime=fmt.format(now);
		    LogCat.v("Current Device Time", nowTime);
		    Double nowVal=Double.valueOf(nowTime);
		    System.out.println(SessionVal+"/"+nowVal);
		    if(SessionVal > nowVal)
		    {
		    	flag=true;
		    }else{
		    	/// over session time
		        SharedPreferences.Editor editor = settings.edit();
		        editor.putBoolean("Validity",false);
		        editor.commit();
		    }
		  return flag;
	 }
	 //////////////////////////
	 public static boolean MobileState()
	 {
		 // ServiceState is read only on API 26 and later. On older versions, or when it returns
		 // null, the radio is treated as in service. Emergency-only and power-off give false;
		 // every other state, such as out of service, keeps the default true.
		 boolean b_Retval=true;
		 TelephonyManager tm=(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		 ServiceState sState=android.os.Build.VERSION.SDK_INT >= 26 ? tm.getServiceState() : null;
		 int serviceStatus=sState == null ? ServiceState.STATE_IN_SERVICE : sState.getState();
		 switch(serviceStatus)
		 {
		    case ServiceState.STATE_IN_SERVICE:
		    	b_Retval=true;
		    	break;
		    case ServiceState.STATE_EMERGENCY_ONLY:
		    	b_Retval=false;
		    	break;
		    case ServiceState.STATE_POWER_OFF:
		    	b_Retval=false;
		    	break;
		 }
		return b_Retval;
	}
	////////////////////
	public static boolean SimState()
	{
	  // Only SIM_STATE_READY gives true among the listed states; absent, network-locked, PIN, PUK
	  // and unknown give false. Any state not listed in the switch keeps the default true.
	  TelephonyManager telMgr  =    (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
	  int simState = telMgr.getSimState();
	  boolean b_Retval=true;
	  switch (simState) {
	  /*
		    SIM_STATE_ABSENT         : No Sim Card
		    SIM_STATE_NETWORK_LOCKED : Network Locked
		    SIM_STATE_PIN_REQUIRED   : PIN Required to access SIM        
		    SIM_STATE_PUK_REQUIRED   : PUK Required to access SIM  //Personal Unblocking Code  
		    SIM_STATE_READY          : Ready
		    SIM_STATE_UNKNOWN        : Unknown SIM State
		    */
	   case TelephonyManager.SIM_STATE_READY:
		   b_Retval=true;
	     break;
	   case TelephonyManager.SIM_STATE_ABSENT:
		   b_Retval=false;
		     break;
	   case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
		   b_Retval=false;
		     break;
	   case TelephonyManager.SIM_STATE_PIN_REQUIRED:
		   b_Retval=false;
		     break;
	   case TelephonyManager.SIM_STATE_PUK_REQUIRED:
		   b_Retval=false;
		     break;
	   case TelephonyManager.SIM_STATE_UNKNOWN:
		   b_Retval=false;
		     break;
	   }
	  return b_Retval;
	}
	 ////////////////////
	public static Boolean isConnectedSupplicantState()
	 {
		 // True only when the supplicant reports COMPLETED. ASSOCIATED and every other state give
		 // false, so a link still in its handshake does not count as connected.
		 Boolean retVal=false;
		 WifiManager wifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE); 
		 WifiInfo wifiInfo=wifiManager.getConnectionInfo();
		 SupplicantState supplicantState=wifiInfo.getSupplicantState();
		 if( SupplicantState.ASSOCIATED.equals(supplicantState))
		 {
			 retVal=false;
		 }else if(SupplicantState.COMPLETED.equals(supplicantState))
		 {
			 retVal=true;
		 }
		return retVal;
	}
	//////////////////
	public static Boolean isRoamingFunc()
	{
		// True when a SIM is present, its country code is not hk and the network's country code is
		// hk. Any exception from the telephony calls gives false.
		TelephonyManager tm=(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		
		Boolean retVal=false;
		
		if (tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT ) { // check if SIM present
	        try{
	            if ( !tm.getSimCountryIso().equals("hk") && tm.getNetworkCountryIso().equals("hk")  ) { // non-HK SIM registered on an HK network
	                retVal = true;
	            }
	        }
	        catch(Exception e) { 
	          retVal=false;
	          
	        }
	       
		}
		return retVal;
	}
	
	/////// check connection
	public static boolean isNetworkAvailable() {
	        // Only checks that some active default network exists. It does not show that the
	        // network is connected or reaches the internet.
	        ConnectivityManager connectivityManager 
	              = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	        return activeNetworkInfo != null;
	    }
	
	/**
	 * Reports internet reachability through handler messages rather than a return value. It sends
	 * what=1 when there is no manager, no usable active network, or an exception; otherwise
	 * openUrl fetches a page and later sends 0 or 1 from its own thread.
	 */
	public static void  getNetWorkInfo(Context cont,Handler handler) {
		try{
		ConnectivityManager manager = (ConnectivityManager) cont.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
		handler.sendMessage(Message.obtain(handler, 1));
		} else {
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		// The active network must be both available and connected or connecting before the page
		// fetch is tried.
		if (networkinfo != null && networkinfo.isAvailable()
		 && networkinfo.isConnectedOrConnecting()) 
		{
		    openUrl(handler);
	    } 
		else 
		{
		handler.sendMessage(Message.obtain(handler, 1));
	   }
		}
		}
		 catch(Exception e)
		{
		 e.printStackTrace();
		handler.sendMessage(Message.obtain(handler, 1));
		}
	}
	 
	 /**
	  * Runs the fetch on a new thread, because Android rejects network I/O on the main thread. The
	  * result reaches the handler's own looper as message 0 on success or 1 on failure.
	  */
	 public static void openUrl(final Handler handler) {
		Thread thread =new Thread(new Runnable() {
		 public void run()
		 {
			 String myString;
		      try {
		              URL url = new URL ("https://www.google.com.hk/");
		              URLConnection ucon = url.openConnection();
		              //// set time out
		              ucon.setConnectTimeout(3000);  
		              // Both connect and read are limited to three seconds; a timeout throws, and
		              // the catch below turns it into message 1.
		              ucon.setReadTimeout(3000); 
		              
		              InputStream is = ucon.getInputStream();
		              BufferedInputStream bis = new BufferedInputStream(is);

		              // The buffer starts at 50 bytes and grows as the whole page is copied one
		              // byte at a time.
		              ByteArrayBuffer baf = new ByteArrayBuffer(50);
		              int current = 0;
		              while((current = bis.read()) != -1){
		                 baf.append((byte)current);
		              }

		        // The collected bytes are decoded as UTF-8 before the host-name search.
		        myString = EncodingUtils.getString(baf.toByteArray(), "UTF-8");
		         bis.close();
		         is.close();
		    }catch (Exception e) {
		      e.printStackTrace();
		      handler.sendMessage(Message.obtain(handler, 1));
		      return ;
		    }
		    // Success requires the page body to contain the requested host name. A portal that
		    // answers with its own page fails this test even though the request itself returned
		    // normally.
		    if(myString.indexOf("www.google.com.hk") > -1){
		    	handler.sendMessage(Message.obtain(handler, 0));
		      }else{
		    handler.sendMessage(Message.obtain(handler, 1));
		      }
		  }
		});
		 thread.start();
		 }
	 
		/**
		 * Checks general internet reachability through getNetWorkInfo, not Wi-Fi alone. With a
		 * null context nothing is sent, so the handler never receives a reply.
		 */
		public static void isWifiConnected(Context context, Handler handler) {
			if (context != null) {
			  getNetWorkInfo(context, handler);
			}  
		  }	
	 /////////////////////////////
	 static class DownloadHandler extends Handler
	 {   
		/**
		 * Handles HttpConnection progress for one request on the creating thread's looper.
		 * DID_START is only logged. DID_ERROR uses runTaskVal to find the failed step. Success
		 * codes either store a date and open offlineModeView, or route to XMLQueryParser with the
		 * case for that task.
		 */
		@Override 
		public void handleMessage(Message message) 
		{
			SharedPreferences settings = mContext.getSharedPreferences("pccwWiFiFinderPrefs", 0);
			 
	       switch (message.what) 
	       { 
	       case HttpConnection.DID_START:
	    	               LogCat.v("http Thread","Starting connection...");
		                   break; 
	       
	       case HttpConnection.DID_ERROR:
	    	   // runTaskVal is a static value from the newest downloadXMLStream call and is not
	    	   // part of the message, so the error is matched against the task started most
	    	   // recently.
	    	   switch(runTaskVal)
	    	   {
	    	     case HttpConnection.DID_SUCCEED_GET_OFFLINE:
	    	     {

	    	    	 // The dialog may already be closed, so it is dismissed only when it exists
	    	    	 // and is showing.
	    	    	 if (act.myDialog!=null&& act.myDialog.isShowing()){
							act.myDialog.dismiss();
							 
	    	    	 }	
	    	    	break;  
	    	     }
	    	     case HttpConnection.DID_SUCCEED_WiFiRequestLogin:
	    	     case HttpConnection.DID_SUCCEED_WiFiActivation:
	    	     case HttpConnection.DID_SUCCEED_WiFiWSIPrRequest:
	    	     case HttpConnection.DID_SUCCEED_WiFiWSIPrLogin:
	    	     {
						
						       LogCat.v("HTTP Error","ErrCode:"+ String.valueOf(runTaskVal) );
	    	    	           act.APIErrorScreen();
		                   break; 
	    	     }
	    	   }   
	    	   break;
	     
	       case HttpConnection.DID_SUCCEED_GET_OFFLINE:
	       {
			   // Stores today's date as a yyyyMMdd number in a long and resets the decrypted flag
			   // to false before the activity switches to offlineModeView.
			   Date now=new Date();
			   SimpleDateFormat  format=new SimpleDateFormat("yyyyMMdd");
			   SharedPreferences.Editor editor = settings.edit();
			   String CurrentDateStr=format.format(now);
			   editor.putLong("offlineDLDate", Long.valueOf(CurrentDateStr));
			   editor.putBoolean("decrypted", false);
			   editor.commit();
			   // Unlike the error branch, this dismisses myDialog without a null check, so the
			   // dialog must exist when this message arrives.
			   act.myDialog.dismiss();
			   Intent i = new Intent();
			   i.setClass(act,offlineModeView.class);
			   act.startActivity(i);
			   act.finish();
			   break;
	       }
	       // Each Wi-Fi task's success code maps to one XMLQueryParser case: account request 0,
	       // activation 1, WISPr check 2 and WISPr login 3.
	       case HttpConnection.DID_SUCCEED_WiFiRequestLogin:
	           XMLQueryParser(0);
	           break;
	       case HttpConnection.DID_SUCCEED_WiFiActivation:
		       XMLQueryParser(1);
		       break;
	       case HttpConnection.DID_SUCCEED_WiFiWSIPrRequest:
			   XMLQueryParser(2);
			   break;
	       case HttpConnection.DID_SUCCEED_WiFiWSIPrLogin:
	           XMLQueryParser(3);
		       break;
	      }
	   }
	 } 
	 
	 
	 /**
	  * One scan tick. It requests a new scan, reads the current results for the three own SSIDs,
	  * and then connects, retries or stops on a result screen. A miss re-arms the tick 1.5 seconds
	  * later while RetryCNT is below 5, so a run starting from 0 makes five extra attempts before
	  * a result screen appears.
	  */
	 static class WifiScaningTask extends Handler{

			public void handleMessage(Message msg)
			{
				        WifiManager wifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE); 	
					    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
						LogCat.v("pccwHotspot","[WifiScaningTask]1.enter WifiScaningTask");
						ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		                NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
						// startScan only requests a scan, and getScanResults below returns the
						// last completed scan. A network that has just come into range may
						// therefore appear only on a later tick.
						wifiManager.startScan();                    
						SessionValidity();
							/// validity flag
					    SharedPreferences settings = mContext.getSharedPreferences("pccwWiFiFinderPrefs", 0);
						boolean b_validity=settings.getBoolean("Validity", false);
						// The flags are cleared on every tick, so WifiConnection acts only on what
						// the newest scan saw.
						isFoundSSID=false;
						isFoundCSLSSID=false;
						isFoundHkSSID=false;
						isFoundPCCWHkSSID=false;
			    
			    try {
			    	            LogCat.v("pccwHotspot","[WifiScaningTask]2.iterater scan results.");
			    	            List<ScanResult> list = wifiManager.getScanResults();
		                       for( ScanResult i : list ) {
		                    	   
		                           // Scan results carry the SSID without quotes, so each is
		                           // compared with the raw name. When several own SSIDs are in
		                           // range, every matching flag ends up set.
		                           if(  i.SSID != null && i.SSID.equals(PccwWifiPref.regHkSSID) ) {
									   RetryCNT=0;
									   LogCat.v("Wifi Scanning Mode [Scanned SSID]",i.SSID);
									   Log.v("Wifi Scanning Mode [Scanned SSID]",i.SSID);
									   isFoundSSID=true;
									   isFoundHkSSID=true;
									   LogCat.v("pccwHotspot","[WifiScaningTask]2.*** ["+PccwWifiPref.regHkSSID+"] is Found ***");
						              }
		                           else if(  i.SSID != null && i.SSID.equals(PccwWifiPref.regPccwHkSSID) ) {
										   RetryCNT=0;
										   LogCat.v("Wifi Scanning Mode [Scanned SSID]",i.SSID);
										   Log.v("Wifi Scanning Mode [Scanned SSID]",i.SSID);
										   isFoundSSID=true;
										   isFoundPCCWHkSSID=true;
										   LogCat.v("pccwHotspot","[WifiScaningTask]2.*** ["+PccwWifiPref.regPccwHkSSID+"] is Found ***");
						              }
		                           else if(  i.SSID != null && i.SSID.equals(PccwWifiPref.regCslSSID)) {
		                        	       RetryCNT=0;
                                           LogCat.v("Wifi Scanning Mode [Scanned SSID]",i.SSID);
                                           Log.v("Wifi Scanning Mode [Scanned SSID]",i.SSID);
		                        	       isFoundSSID=true;
		                        	       isFoundCSLSSID=true;
		                        	       LogCat.v("pccwHotspot","[WifiScaningTask]2.*** ["+PccwWifiPref.regCslSSID+"] is Found ***");
						              }
		                          
		                      } 
						     
                             LogCat.v("Wifi Scanning Mode [Current SSID]",wifiInfo.getSSID());
                             LogCat.v("pccwHotspot","[WifiScaningTask]3.[Current SSID] is ["+wifiInfo.getSSID()+"] ");
                             
                             // null, an empty string, "0x" and "<unknown ssid>" are all treated as
                             // the device not being joined to any network.
                             if(isFoundSSID && (wifiInfo.getSSID()==null || wifiInfo.getSSID().equals("") || wifiInfo.getSSID().equals("0x") || wifiInfo.getSSID().equals("<unknown ssid>"))){
	        						/// found own SSID, not connected to any wifi
	        					  RetryCNT=0;
	        					  LogCat.v("pccwHotspot","[WifiScaningTask]4. found ssid success and no connect any wifi");
	    						  // An unregistered user gets wifiRegResView5, the connect-button
	    						  // screen, instead of an automatic connection.
	    						  if(b_validity)
	    						  {
	    							  LogCat.v("pccwHotspot","[WifiScaningTask]5. Validity is true");
	    							  if(isFoundSSID)
	    							  {
	    								  /// connect
	    								  LogCat.v("pccwHotspot","[WifiScaningTask]Finish. Start connect wifi.");
	    								  startWifiConnection();
	    							  }
	    						  }
	    						  else
	    						  {
	    							  LogCat.v("pccwHotspot","[WifiScaningTask]5. Validity is false");
	    							  LogCat.v("pccwHotspot","[WifiScaningTask]Finish. Enter provide connect button page.");
	    							  act.showPccwConnectView(wifiRegResView5);
	    						  }
    						}else if(isFoundSSID && (   
    								wifiInfo.getSSID().equals("\""+PccwWifiPref.regCslSSID+"\"")  ||  
    								wifiInfo.getSSID().equals(PccwWifiPref.cslSSID)  ||
    								wifiInfo.getSSID().equals(PccwWifiPref.regCslSSID) ||  
    						  
    							    wifiInfo.getSSID().equals("\""+PccwWifiPref.regHkSSID+"\"")  ||  
     								wifiInfo.getSSID().equals(PccwWifiPref.hkSSID)  ||
     								wifiInfo.getSSID().equals(PccwWifiPref.regHkSSID) ||  
     								
     								wifiInfo.getSSID().equals("\""+PccwWifiPref.regPccwHkSSID+"\"")  ||  
        							wifiInfo.getSSID().equals(PccwWifiPref.pccwHkSSID)  ||
        							wifiInfo.getSSID().equals(PccwWifiPref.regPccwHkSSID) 
     								
     								)){
			        			  // Already on an own SSID: the connection step runs regardless of
			        			  // validity, so WifiConnection can re-select the preferred
			        			  // profile.
			        			  RetryCNT=0;
			    				  LogCat.v("pccwHotspot","[WifiScaningTask]4. found ssid success and  connect own wifi");
			    				  if(isFoundSSID)
    							  {
    								  /// connect
    								  LogCat.v("pccwHotspot","[WifiScaningTask]Finish. Start connect wifi.");
    								  startWifiConnection();
    							  }
			        		}else if(isFoundSSID && wifiInfo.getSSID()!=null  && wifiInfo.getLinkSpeed() > 0 && isConnectedSupplicantState()){
			        			     // An own SSID is in range while the device is joined to
			        			     // another network with a live link. A valid account switches
			        			     // at once. Without one, wifiRegResView0 is shown if Wi-Fi was
			        			     // on before the flow started; otherwise the device connects
			        			     // directly.
			        			     RetryCNT=0;
			        			     LogCat.v("pccwHotspot","[WifiScaningTask]4. found ssid success and connect any wifi of link speed >0 ");
			        			     /// check validity
			        			       if(b_validity)
				        				{
			        			    	   LogCat.v("pccwHotspot","[WifiScaningTask]5. Validity is true");
			        			    	   if(isFoundSSID)
		    							  {
		    								  /// connect
		    								  LogCat.v("pccwHotspot","[WifiScaningTask]Finish. Start connect wifi.");
		    								  startWifiConnection();
		    							  }
					        			}else
					        			{
					        				LogCat.v("pccwHotspot","[WifiScaningTask]5. Validity is false");
					        				if(isEnabledWiFi)
					        				{
					        					LogCat.v("pccwHotspot","[WifiScaningTask]6. Wifi is enable");
					        				    act.showPccwConnectView(wifiRegResView0);
					        				    LogCat.v("pccwHotspot","[WifiScaningTask]Finish. Enter provide connect button page.");
					        				}
					        				else
					        				{
					        					LogCat.v("pccwHotspot","[WifiScaningTask]6. Wifi is disable");
					        					if(isFoundSSID)
		    							        {
		    								       /// connect
		    								       LogCat.v("pccwHotspot","[WifiScaningTask]Finish. Start connect wifi.");
		    								       startWifiConnection();
		    							        }
					        				}
					        			}
			        			     
			        		}else if(RetryCNT <5 && isFoundSSID==false )
			    		    {
			    			  // No own SSID yet, so the miss is counted and the scan repeated.
			    			  // RetryCNT is logged before it is raised, so the first retry logs 0.
			    			  LogCat.v("pccwHotspot","[WifiScaningTask]no found ssid,for "+ RetryCNT
			    					                                 +"retry,go to start scaning");
				    		  RetryCNT++;
				    		  startWiFiScanning();
			    		   }else if(isFoundSSID==false && wifiInfo.getSSID()!=null && wifiInfo.getLinkSpeed() > 0 &&  
	    						  mWifi.isConnected()  && isConnectedSupplicantState()) 
	    				   {
	    					  // Retries used up while connected to another network: valid accounts
	    					  // get the manual-connect screen, others get wifiRegResView1.
	    					  RetryCNT=0;
			        		  if(b_validity)	
			        		  {
			        			 act.showPccwConnectView(wifiViewManualConnect);
			        		  }else
			        		  {
			        			 act.showPccwConnectView(wifiRegResView1);	 
			        		  }
	        			}else
	        			{
	        				// Every remaining case ends here, including an own SSID in range while
	        				// joined elsewhere with no live link. Valid accounts get
	        				// manual-connect, others wifiRegResView2.
	        				RetryCNT=0;
	        				if(b_validity)
	        				{
	        					 act.showPccwConnectView(wifiViewManualConnect);
	        		  		}else
	        		  		{
	        		  			 act.showPccwConnectView(wifiRegResView2);	 
	        		  		}
	        			}			    			  
					 
					}catch(Exception e)
					{
				        // Any exception is treated like a miss and counts against the same
				        // five-retry limit before a result screen is shown.
				        LogCat.v("pccwHotspot","[WifiScaningTask]Exception,for "+ RetryCNT+"retry,go to start scaning");
						if(RetryCNT<5)
						{
							RetryCNT++;
				            startWiFiScanning();
						}else{
							 if(b_validity)
							  {
								  act.showPccwConnectView(wifiViewManualConnect);
							  }else
							  {		
							      act.showPccwConnectView(wifiRegResView2);
							  }
						}
						
					}
			}
			/**
			 * Removing the pending message first keeps at most one tick queued. Calling sleep
			 * again restarts the delay instead of adding a second tick.
			 */
			public void sleep(long delayMillis) {
				this.removeMessages(0);
				sendMessageDelayed(obtainMessage(0), delayMillis);
			}

	}
	 
	 
	 /**
	  * One connection tick. It makes sure all three own profiles exist, then enables the one the
	  * last scan found, trying networkResID first, then networkResID2, then networkResID3, and
	  * starts polling 3 seconds later. If the scan found none, it reassociates and tries again.
	  */
	 static class WifiConnection  extends Handler{
		 
			public void handleMessage(Message msg)
			{
				   WifiManager wifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE); 		
				   WifiConfiguration HkSSID=null;
				   WifiConfiguration PCCWHkSSID=null;
				   WifiConfiguration CSLSSID=null;
				   // Requests a fresh scan for the next scan tick; this tick itself relies on the
				   // flags the last WifiScaningTask left.
				   wifiManager.startScan();
				   LogCat.v("pccwHotspot","[WifiConnection]1.enter WifiConnection");
				   try {
					      LogCat.v("pccwHotspot","[WifiConnection]2.iterater wifi profile list");
					      // Saved profiles may hold the SSID quoted or unquoted, so each own name
					      // is matched in both forms.
					      List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
					      for( WifiConfiguration i : list ) 
					      {
					          System.out.println("2." + "[" + i.SSID + "]" +"[" + i.status + "]" );	  
         
                              if( i.SSID != null && (i.SSID.equals( PccwWifiPref.regCslSSID )  ||   i.SSID.equals("\""+PccwWifiPref.regCslSSID+"\""))  ) 
                              {	
                                   RetryCNT=0;
                                   LogCat.v("Wifi Scanning Mode [Scanned SSID]",i.SSID);
                                   Log.v("Wifi Scanning Mode [Scanned SSID]",i.SSID);
                                   LogCat.v("pccwHotspot","[WifiConnection]2.*** ["+PccwWifiPref.regCslSSID+"] is ready ***");
         						   CSLSSID=i;

                              }else if(  i.SSID != null && (i.SSID.equals( PccwWifiPref.regPccwHkSSID) || i.SSID.equals("\""+ PccwWifiPref.regPccwHkSSID +"\""))  ) 
                              {
         					       RetryCNT=0;
         					       LogCat.v("Wifi Scanning Mode [Scanned SSID]",i.SSID);
         						   Log.v("Wifi Scanning Mode [Scanned SSID]",i.SSID);
         					       LogCat.v("pccwHotspot","[WifiConnection]2.*** ["+PccwWifiPref.regPccwHkSSID+"] is ready ***");
         						   PCCWHkSSID=i;

         					   }else if( i.SSID != null &&  (i.SSID.equals(PccwWifiPref.regHkSSID) || i.SSID.equals("\""+PccwWifiPref.regHkSSID+"\""))  ) 
                              {
         					       RetryCNT=0;
         					       LogCat.v("Wifi Scanning Mode [Scanned SSID]",i.SSID);
         						   Log.v("Wifi Scanning Mode [Scanned SSID]",i.SSID);
         					       LogCat.v("pccwHotspot","[WifiConnection]2.*** ["+PccwWifiPref.regHkSSID+"] is ready ***");
         						   HkSSID=i;
                              }
					      }	
					      /// add missing profiles
					      if(CSLSSID==null)
					       {
						         // A missing profile is added with the same settings and priority
						         // ConnectWiFi uses. The returned id is copied into networkId, so
						         // the enableNetwork calls below target the new entry.
						         WifiConfiguration conf = new WifiConfiguration();
								 conf.SSID = "\"" + PccwWifiPref.regCslSSID +"\"";   // Please note the quotes. String should contain ssid in quotes
								 conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
								 conf.status=WifiConfiguration.Status.ENABLED;
								 conf.priority=1;
								 
								 PccwWifiPref.networkResID = wifiManager.addNetwork(conf);
								 conf.networkId=PccwWifiPref.networkResID;
								 CSLSSID=conf;
					    }
					    if(PCCWHkSSID==null)
					    {
					         WifiConfiguration confHKPCCW = new WifiConfiguration();
					         confHKPCCW.SSID = "\"" + PccwWifiPref.regPccwHkSSID +"\"";   // Please note the quotes. String should contain ssid in quotes
					         confHKPCCW.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
					         confHKPCCW.status=WifiConfiguration.Status.ENABLED;
					         confHKPCCW.priority=2;
					         
					         PccwWifiPref.networkResID2= wifiManager.addNetwork(confHKPCCW);
					         confHKPCCW.networkId=PccwWifiPref.networkResID2;
						     PCCWHkSSID=confHKPCCW;
				        }
					    if(HkSSID==null)
					    {
						     WifiConfiguration confHK = new WifiConfiguration();
						     confHK.SSID = "\"" + PccwWifiPref.regHkSSID +"\"";   // Please note the quotes. String should contain ssid in quotes
						     confHK.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
						     confHK.status=WifiConfiguration.Status.ENABLED;
						     confHK.priority=3;
						     
						     PccwWifiPref.networkResID3 = wifiManager.addNetwork(confHK);
						     confHK.networkId=PccwWifiPref.networkResID3;
						     HkSSID=confHK;
					    }
					    wifiManager.saveConfiguration();
					    LogCat.v("pccwHotspot","[WifiConnection]3.Start connect.");
                         // enableNetwork with true disables every other saved network, so the
                         // device tries this one. The two later calls with false re-enable the
                         // sibling profiles without disabling anything else.
                         if(isFoundSSID && isFoundCSLSSID )/// CSL SSID first
                         {   
                        		  wifiManager.updateNetwork(CSLSSID);
                        		  wifiManager.enableNetwork(CSLSSID.networkId, true);
                        		  wifiManager.enableNetwork(HkSSID.networkId, false);
                        		  wifiManager.enableNetwork(PCCWHkSSID.networkId, false);
                        		  wifiManager.saveConfiguration();
                        		  LogCat.v("pccwHotspot","[WifiConnection]finsih.go to Polling");
                        		  RetryCNT=0;
                        		  // Polling starts 3 seconds later to check whether the
                        		  // association succeeded.
                        		  mWifiPolling.sleep(3000);  // connect CSL SSID
								  LogCat.v("Wifi connection",CSLSSID.SSID);
								  Log.v("Wifi connection",CSLSSID.SSID);
                        }            
                       else if(isFoundSSID && isFoundPCCWHkSSID) // PCCWHkSSID
                       {   
                        	  wifiManager.updateNetwork(PCCWHkSSID);
                        	  wifiManager.enableNetwork(PCCWHkSSID.networkId, true);
                        	  wifiManager.enableNetwork(HkSSID.networkId, false);
                        	  wifiManager.enableNetwork(CSLSSID.networkId, false);
                        	  wifiManager.saveConfiguration();
                        	  LogCat.v("pccwHotspot","[WifiConnection]finsih.go to Polling");
                        	  RetryCNT=0;
                        	  mWifiPolling.sleep(3000);
							  LogCat.v("Wifi connection",PCCWHkSSID.SSID);
							  Log.v("Wifi connection",PCCWHkSSID.SSID);
                           
                        }else if(isFoundSSID && isFoundHkSSID) // Hk SSID
                        {
                          	  wifiManager.updateNetwork(HkSSID);
                        	  wifiManager.enableNetwork(HkSSID.networkId, true);
                        	  wifiManager.enableNetwork(PCCWHkSSID.networkId, false);
                        	  wifiManager.enableNetwork(CSLSSID.networkId, false);
                        	  wifiManager.saveConfiguration();
                        	  LogCat.v("pccwHotspot","[WifiConnection]finsih.go to Polling");
                              RetryCNT=0;
                              mWifiPolling.sleep(3000);
                              LogCat.v("Wifi connection",HkSSID.SSID);
                              Log.v("Wifi connection",HkSSID.SSID);
                           
                        }else if(RetryCNT<15 && isFoundSSID==false  )
			    		    {
			    			        // The last scan saw no own SSID: reassociate and retry 3
			    			        // seconds later while the shared counter is below 15. Note
			    			        // that matching a saved profile in the loop above sets the
			    			        // counter back to 0.
			    			        LogCat.v("pccwHotspot","[WifiConnection]End.for "+ RetryCNT +"retry");
				    		        RetryCNT++;
				    		        startWifiConnection();
			    		    }              
			            else{
			            	Log.v("Wifi connection","Exception");
			        		// When the retry limit is reached, wifiRegResView3 is shown and the
			        		// counter is reset for the next run.
			        		act.showPccwConnectView(wifiRegResView3);
			        		RetryCNT=0;
			            } 
			            
					   }catch(Exception e)
					    {
						       // Any exception takes the same retry path with the same limit of
						       // 15.
						       LogCat.v("pccwHotspot","[WifiConnection]Exception.for "+ RetryCNT +"retry");
						       if(RetryCNT<15)
						       {
						        RetryCNT++;
				                startWifiConnection();
						        }
						        else
						        {
						        	Log.v("Wifi connection","Exception");
						        	act.showPccwConnectView(wifiRegResView3);
					        		RetryCNT=0;
						        }
					    }	
			}
			public void sleep(long delayMillis) {
				this.removeMessages(0);
				sendMessageDelayed(obtainMessage(0), delayMillis);
			}

	 }
	  
	 
	 /**
	  * Delays ConnectWiFi. The message's what field carries opts, so sleep clears every pending
	  * message, whatever its what value, before queuing the new one.
	  */
	 static class WifiConnecting extends Handler
	 {

		public void handleMessage(Message msg)
	    {
			ConnectWiFi(msg.what);
	    }
		public void sleep(long delayMillis,int opts) {
			this.removeCallbacksAndMessages(null);
			sendMessageDelayed(obtainMessage(opts), delayMillis);
		}
	 }
	 
	 /**
	  * One polling tick after a connect attempt. While the ready screen is showing, a non-local
	  * operator or an unusable SIM sends the user back to selection. While the device is not yet
	  * on a connected own SSID, the tick retries every 1.5 seconds until RetryCNT reaches 10, then
	  * shows a third-party or failure screen. On an own SSID it prefers Wi-Fi and starts either
	  * the WISPr check or the account request.
	  */
	 static class WifiPolling extends Handler
	   {
		@Override
	  	public void handleMessage(Message msg)
	  	{
			    SharedPreferences settings = mContext.getSharedPreferences("pccwWiFiFinderPrefs", 0);	
		        NetworkInfo mWifi = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		        TelephonyManager tm=(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
			    LogCat.v("pccwHotspot","[WifiPolling]1.Enter polling.");
				WifiManager wifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);		
			    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	            int locCode=settings.getInt("locale", 0);
	            // Must come before the Validity read, so that an expired session counts as invalid
	            // on this tick.
	            SessionValidity();
	            boolean b_validity=settings.getBoolean("Validity", false);
	            boolean mobileState=MobileState();
	            boolean simState=SimState();
	            
                // The first test applies only while wifiReadyViewAutoConnect is the recorded
                // running screen. Because && binds tighter than ||, any non-local operator, a
                // missing IMSI, no service or an unusable SIM qualifies.
                try {
                    	 /// not a local operator (or no SIM) while on the ready screen
        if( (!tm.getNetworkOperator().equals(PccwWifiPref.pccwPLMN1)  && 
     	  	  !tm.getNetworkOperator().equals(PccwWifiPref.pccwPLMN2) &&
      	  	  !tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN1) && 
      	  	  !tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN2) && 
      	  	  !tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN3) &&
      	  	  !tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN4) 
        		   || tm.getSubscriberId()==null || !mobileState || !simState)
				    	&& PccwWifiPref.runningScreenState==wifiReadyViewAutoConnect)
        {
        	if(!b_validity)
        	{
        		LogCat.v("pccwHotspot","[WifiPolling]Go ConnectionSelector();.");
        		ConnectionSelector();
        	}else
        	{
        		act.showPccwConnectView(mobileView);
        	}
        }
        else if(tm.getSubscriberId()!=null && MobileState() && SimState() )
        {
				    		/// check profile 
        		         if( !( wifiInfo.getSSID().equals("\""+PccwWifiPref.regCslSSID+"\"")  || 
        		            wifiInfo.getSSID().equals(PccwWifiPref.cslSSID)  ||
        		            wifiInfo.getSSID().equals(PccwWifiPref.regCslSSID) ||
        		           
        		    		   //// HK GSM CHECK
        		             wifiInfo.getSSID().equals("\""+PccwWifiPref.regHkSSID+"\"")  ||  
       						 wifiInfo.getSSID().equals(PccwWifiPref.hkSSID)  ||
       						 wifiInfo.getSSID().equals(PccwWifiPref.regHkSSID) ||  
        					 /// PCCW Wifi
        		              wifiInfo.getSSID().equals("\""+PccwWifiPref.regPccwHkSSID+"\"")  ||  
             				  wifiInfo.getSSID().equals(PccwWifiPref.pccwHkSSID)  ||
             				  wifiInfo.getSSID().equals(PccwWifiPref.regPccwHkSSID) 
        		 		  
        		 		 ) || !mWifi.isConnected()) {
			    	   
    			    ///////// Retry polling
                    if(RetryCNT <10)
                    {
				          // Not yet on a connected own SSID: count this tick and poll again 1.5
				          // seconds later.
				          LogCat.v("pccwHotspot","[WifiPolling].for"+ RetryCNT +"retry");
					      RetryCNT++;
					      WifiPolling();
					}      
			    	else if( ! ( wifiInfo.getSSID().equals("\""+PccwWifiPref.regCslSSID+"\"") || 
	        		    		 wifiInfo.getSSID().equals(PccwWifiPref.cslSSID)    ||
	        		    		 wifiInfo.getSSID().equals(PccwWifiPref.regCslSSID)    ||
	        		    		 
	        		    		 //// HK GSM CHECK
	        		             wifiInfo.getSSID().equals("\""+PccwWifiPref.regHkSSID+"\"")  ||  
		       						 wifiInfo.getSSID().equals(PccwWifiPref.hkSSID)  ||
		       						 wifiInfo.getSSID().equals(PccwWifiPref.regHkSSID) ||  
	        					     /// PCCW Wifi
	        		                 wifiInfo.getSSID().equals("\""+PccwWifiPref.regPccwHkSSID+"\"")  ||  
	             				     wifiInfo.getSSID().equals(PccwWifiPref.pccwHkSSID)  ||
	             				     wifiInfo.getSSID().equals(PccwWifiPref.regPccwHkSSID)  
	             		)|| mWifi.isConnected()){
	        		    
	        		    		 // Here the SSID is a foreign one. With a COMPLETED handshake the
	        		    		 // device stayed on another network; anything else is treated as
	        		    		 // no connection.
	        		    		 if( ! ( wifiInfo.getSSID().equals("\""+PccwWifiPref.regCslSSID+"\"") ||
	        		    				 wifiInfo.getSSID().equals(PccwWifiPref.cslSSID)  ||
	        		    				 wifiInfo.getSSID().equals(PccwWifiPref.regCslSSID)||  
	        		    				    
	        		    				 //// HK GSM CHECK
	        		                     wifiInfo.getSSID().equals("\""+PccwWifiPref.regHkSSID+"\"")  ||  
		       						     wifiInfo.getSSID().equals(PccwWifiPref.hkSSID)  ||
		       						     wifiInfo.getSSID().equals(PccwWifiPref.regHkSSID) ||  
	        					         /// PCCW Wifi
	        		                     wifiInfo.getSSID().equals("\""+PccwWifiPref.regPccwHkSSID+"\"")  ||  
	             				         wifiInfo.getSSID().equals(PccwWifiPref.pccwHkSSID)  ||
	             				         wifiInfo.getSSID().equals(PccwWifiPref.regPccwHkSSID) 
	        		    		 
	        		    		 ) && isConnectedSupplicantState())
			    		 {  /// connected to third party 
			    		    LogCat.v("WifiPolling","Third Party SSID: "+wifiInfo.getSSID());
				   			if(b_validity)
							{
								   act.ErrorHandlingFunc(wifiViewManualConnect);
				            }else
						    {
								   act.showPccwConnectView(wifiRegResView1);
				            }  
				   			   RetryCNT=0;
			    		 }else
                         {
				        	LogCat.v("WifiPolling","SSID No Connection: "+wifiInfo.getSSID());
				        	if(b_validity)
							{
								   act.ErrorHandlingFunc(wifiViewManualConnect);
				            }else
						    {
								   act.showPccwConnectView(wifiRegResView3);
				            }
				   			 RetryCNT=0;
				   		 }
	        		}else{
	        			 // An own SSID that still has no connected link after all retries.
	        			 LogCat.v("WifiPolling","SSID Not Connected: "+wifiInfo.getSSID());
	        			 if(b_validity)
	        			 {
					       act.ErrorHandlingFunc(wifiViewManualConnect);
	        			 }else
	        			 {
							   act.showPccwConnectView(wifiRegResView3);
						 }
	        			 RetryCNT=0;
				   	}
        		 }
        		 else
        		 {
        		            /// connected to own SSID
        		            ConnectivityManager netCM = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        		            // Connected to an own SSID: Wi-Fi is made the preferred network type
        		            // before any login request is sent.
        		            netCM.setNetworkPreference(ConnectivityManager.TYPE_WIFI);
        		            System.out.println(PccwWifiPref.runningScreenState+" "+isEnabledWiFi);
        		     
        		     if(b_validity)
            		 {
        		        // wisprRequest
        		         LogCat.v("pccwHotspot","[WifiPolling].WisprRequestFunc");
        		         WisprRequestFunc();
            		     Log.v("WifiPolling","Go wispr Request");
            		     // Leaves the counter at the polling limit, so a later polling tick that
            		     // reaches the retry test stops instead of retrying. ActivationFunc and
            		     // the other stages set it back to 0.
            		     RetryCNT=10;
            		 }else if(PccwWifiPref.runningScreenState!=wifiRegResView0 && PccwWifiPref.runningScreenState!=wifiRegResView5 && PccwWifiPref.runningScreenState!=3000 && isEnabledWiFi)
            		 {
            		     // ConnectionSelector picks the screen again for an unregistered user
            		     // whose Wi-Fi was on at the start, unless the recorded screen is
            		     // wifiRegResView0, wifiRegResView5 or id 3000. Those screens, or a flow
            		     // that had to switch Wi-Fi on, go straight to the account request.
            		     ConnectionSelector();
            		 }else
            		 {
            		     LogCat.v("pccwHotspot","[WifiPolling].RequestLoginAccountFunc");
                         RequestLoginAccountFunc();
            		 }
        		 }
			  }else
        {
        	  String msgText="";
              if(locCode==0){
              msgText=mContext.getResources().getString(R.string.ENG_NO_SIM_ERR);	 
              }else{
              msgText=mContext.getResources().getString(R.string.CHI_NO_SIM_ERR); 
            }
            act.showBackgroundView(true);
            DialogBox.showAlertDialog(mContext, msgText, act,locCode);
	    
         }    
                	 }catch(Exception e)
                	 {
            			    LogCat.v("pccwHotspot","[WifiPolling]Exception.for"+ RetryCNT +"retry");
						// Exceptions retry on the same counter. Once it reaches 10, the failure
						// screen is shown and the counter stays at 10.
						if(RetryCNT<10)
						{
							RetryCNT++;
				            WifiPolling();
						}else{
							 if(b_validity)
							  {
								  act.ErrorHandlingFunc(wifiViewManualConnect);
								  RetryCNT=10;
							  }else
							  {
								   act.showPccwConnectView(wifiRegResView3);
								   RetryCNT=10;
							  }
						}
                	 }
	  }
     public void sleep(long delayMillis) {
    	this.removeMessages(0);
    	sendMessageDelayed(obtainMessage(0), delayMillis);
     }
   }	  
	 
	 public static void Destructor()
	 {
		 // Cancels the pending tick of all four handlers, which ends the delay, scan, connect and
		 // poll loops. Downloads already in flight are not cancelled, and their DownloadHandler
		 // can still reach XMLQueryParser. RetryCNT and the found flags keep their values for the
		 // next run.
		 mWifiPolling.removeMessages(0);
		 mWifiConnection.removeMessages(0) ;
		 mWifiConnecting.removeCallbacksAndMessages(null);
		 mWifiScaningTask.removeMessages(0);
	 }

}
