/*
 * All members are static: fixed server endpoints, carrier and package identifiers, mutable SSID
 * names and timers, and shared runtime state such as the analytics tracker and storage directory.
 * Helper methods read and write the SSID and timer settings in the preferences file named by
 * PREFS_NAME. They also wrap one analytics tracker that InitGoogleAnalyticsTracker must create
 * before any capture or stop call, query the ActivityManager for running tasks and services, and
 * format device and version details for startup logging. Every screen shares these fields, so a
 * value changed in one is seen by the others.
 */
package com.obmemex.pccwHotspotFinder_Tourist;

import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.obmemex.logger.LogCat;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PccwWifiPref {

    public static final String CUSTOM_INTENT = "com.obmemex.intent.action.PccwWifiService";
    public static final String CUSTOM_INTENT_FOR_STATUS = "com.obmemex.intent.action.PccwWifiService.methodCall";
    
    
    public static final String GoogleAnalyticsUA = "UA-XXXXXXXX-X";
    
    public static final String promoURL = "http://cms.example/PCCW/PCCWHotspotFinder/";
    
    // Server URL Path
    public static final String UpdateSSIDURL    = "http://promo.example/PCCW/ApnsPHP/promotion.php?parm=y";
    
    public static final String DipWisprURL      = "http://cms.example/PCCW/ApnsPHP/checkready.php";
    
    public static final String DLURLPath        = "https://api.example/API_authen/hotspotFinder/PCCW_WiFi_Hotspot.xml";
    
    
    public static final String mainURL          = "http://locator.example/Wifi_Content_xml_pccw_tomcat_path_log_pccw/Wifi_Content_xml?";

    public static final String textSearchURL    = "http://locator.example/Wifi_Content_FreeText_xml_pccw_tomcat_path_log_pccw/Wifi_Content_FreeText_xml?any=";
    
    
    public static final String gBannerURL		= "http://api.example/API/hotspotFinder/action.jsp?action=getBannerURL";
    
    public static final String AcRootURL        		= "http://gateway.example/PCCW/AutoConnect/AutoConnect.php?";
    
    public static final String PromoURLPath     		= "http://promo.example/PCCW/Promotion/promotion.php?";
    
    
    public static final String ActivateAccPath  		= "https://api.example/API/InboundRoamer/activateAcct.jsp?";
    public static final String ReqLoginAccPath       	= "https://api.example/API/InboundRoamer/requestLoginAcct.jsp?";
    public static final String WisprvalidatePath 		= "https://api.example/wispr/validate.jsp?";
   
    public static final String AC1xAuthURL     			= "http://cms.example/PCCW/AutoConnect/AutoConnect.php";
    /**
     * Same literal as the PREFS_NAME fields in parnter and promotion, so all three open the same
     * preferences file and must stay equal.
     */
    public static final String PREFS_NAME 				= "pccwWiFiFinderPrefs";


    public static final String pccwPLMN1="45419";
    public static final String pccwPLMN2="45416";
    public static final String pccwRegion="hk";
    
    
    
    public static final String cslPLMN1="45400";
    public static final String cslPLMN2="45402";
    public static final String cslPLMN3="45410";
    public static final String cslPLMN4="45418";
    
    
    // ================================================================
    
    public static final String travelHongKongPackageName 	= "com.obmemex.pccwHotspotFinder_TravelHongKong";
    public static final String travelHongKongPackageClass 	= "com.obmemex.pccwHotspotFinder_TravelHongKong.SplashScreenActivity";
    public static final String travelHongKongApkURL      	= "http://203.0.113.55/travelHKWiFi/TravelHongKongWi-Fi_google.apk";
    
    // ================================================================

    public static boolean AppStartRunning = true;
    
    
    /**
     * Null until InitGoogleAnalyticsTracker runs; the capture and stop methods dereference it
     * directly, so calling them first throws NullPointerException.
     */
    public static GoogleAnalyticsTracker tracker;

    // ================================================================
    // SSID List
    // ================================================================
    public static String cslSSID        = "CSL";
    /**
     * Non-final so they can change at runtime; loadSSIDPref overwrites only cslSSID, from the
     * stored "pccwSSID" key.
     */
    public static String regCslSSID     = "CSL";

    public static String hkSSID         = "Wi-Fi.HK via HKT";
    public static String regHkSSID      = "Wi-Fi.HK via HKT";
    public static String pccwHkSSID     = "PCCW";
    public static String regPccwHkSSID  = "PCCW";

    public static String csl1xSSID      = "CSL Auto Connect";
    // ================================================================

    // 5 min Timer Service Timer
    public static long ServiceTimer=300000;
    
    
    public static final Boolean SaveLogToSD = false;
    
    
	public static int networkResID=-1;
	public static int networkResID2=-1;
	public static int networkResID3=-1;
	
	/**
	 * Filled by getSystemPath and null until that method has run once.
	 */
	public static File spath;
	
	/**
	 * Reset to 0 by InitApplication at each start.
	 */
	public static int runningScreenState=0;
	public static int runningAC1XScreenState=0;	
	
	public static Handler panelhandler;

	
	public  static String  searchKey="pccw-hkt shop";
	
	public static String p_roamer = "n";
	
	/**
	 * Resets the screen state, then logs the version, OS release and device model twice: once
	 * under the general tag and once under the autoConnect tag.
	 */
	public static void InitApplication(Context context){
		runningScreenState=0;
		
		LogCat.v("Init Application", "Application Info ===================================");
		LogCat.v("App Version", getVersionName(context));
		LogCat.v("Android OS Version", android.os.Build.VERSION.RELEASE);
		LogCat.v("Device Model", getDeviceName());
		
		LogCat.v("[autoConnect]", "Device Model is["+getDeviceName()+"]");
		LogCat.v("[autoConnect]", "App Version is["+getVersionName(context)+"]");
		LogCat.v("[autoConnect]", "Android OS Version is["+android.os.Build.VERSION.RELEASE+"]");
		
		LogCat.v("Init Application", "====================================================");
		
	}
	
	
	/**
	 * Returns the app-private "xmlQuery" directory and also keeps it in spath, so it can be read
	 * later from the static field.
	 */
	public static File getSystemPath(Context mContext){
		ContextWrapper cw = new ContextWrapper(mContext);
	    File path = cw.getDir("xmlQuery", Context.MODE_PRIVATE);
	   
	    if(!path.exists()){
			try {
				path.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
	        path.mkdir();
	    }
		spath=path;
		return path;
	}
	
	
	
	/**
	 * Creates the shared tracker and opens a session under GoogleAnalyticsUA; this must run before
	 * any Capture or Stop method.
	 */
	public static void InitGoogleAnalyticsTracker(Context mContext){
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession(GoogleAnalyticsUA, mContext);
	}
	
    /**
     * Dispatches right after tracking, so each event is sent at once rather than held for a later
     * batch.
     */
    public static void CaptureGoogleAnalytics(String Category, String Action, String Label, int Value){
		tracker.trackEvent(Category,  // Category
				Action,    // Action
				Label,     // Label
				Value); // Value
		tracker.dispatch();
	}

    /**
     * Same immediate dispatch as CaptureGoogleAnalytics, but for a page view instead of an event.
     */
    public static void CapturGoogleAnalyticsPageView(String pageName){
    	tracker.trackPageView(pageName);
    	tracker.dispatch();
    }
    
    
	public static void StopGoogleAnalyticsTrackers(){
		tracker.stopSession();
	}
	
	
	/**
	 * Reads "pccwSSID" into cslSSID and "timeout" (milliseconds) into ServiceTimer, falling back
	 * to "CSL" and 300000 when a key is absent; the stored "acSSID" is not read here.
	 */
	public static void loadSSIDPref(Context context) {
        // Restore preferences
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
         
        cslSSID = settings.getString("pccwSSID", "CSL");
        ServiceTimer = settings.getLong("timeout", 300000); // 300000 = 5 min
        
    }

      
    
    /**
     * Writes the SSIDs and timeout only when the incoming updateTime is newer than the stored one,
     * so an older or repeated update never replaces newer settings.
     */
    public static void saveSSIDPref(Context context, String pccwSSID, String acSSID, int updateTime, int timeout) {
    	 // We need an Editor object to make preference changes.
        // All objects are from android.context.Context
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
    	SharedPreferences.Editor editor = settings.edit();
    	int saveTime = settings.getInt("updateTime", 20130101);
    	
    	// The comparison is strict, so an equal updateTime changes nothing, though commit still
    	// runs on the empty editor.
    	if (saveTime < updateTime){
    		editor.putString("pccwSSID",  pccwSSID);
    		editor.putString("acSSID",    acSSID);
    		// timeout arrives in units of ten seconds: 30 becomes 30 * 10000 = 300000 ms, the same
    		// default that loadSSIDPref uses.
    		editor.putLong("timeout",     timeout*10000); // input unife 30 * 10 sec ==> 300 sec
    		editor.putInt("updateTime", updateTime);
    	}
    	
    	// Commit the edits!
        editor.commit();
    }

	
	
	
       
    
 // Check the activity is running
    public  static boolean isRunningActivity(Context mContext, String activty){
         
        // activty must be the fully qualified class name, because ComponentName.toString yields
        // ComponentInfo{package/class}. The match ignores case and checks both the base and the
        // top activity of each task.
        boolean isActivityFound = false;
 
        
        
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
 
        // On newer Android releases getRunningTasks may report only the caller's own tasks,
        // whatever the limit passed.
        List<ActivityManager.RunningTaskInfo> services = activityManager
                .getRunningTasks(Integer.MAX_VALUE);
 
        for (int i = 0; i < services.size(); i++) {
 
            if (services.get(i).baseActivity.toString()
                    .equalsIgnoreCase("ComponentInfo{com.obmemex.pccwHotspotFinder_Tourist/"+activty+"}")) {
                isActivityFound = true;
                break;
            }
            if (services.get(i).topActivity.toString()
                    .equalsIgnoreCase("ComponentInfo{com.obmemex.pccwHotspotFinder_Tourist/"+activty+"}")) {
                isActivityFound = true;
                break;
            }
           
         }
        
        return isActivityFound;
    }

    
    public static boolean isRunningService(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Boolean ret_bool = false;
        // Matches the full class name exactly and with case, stopping at the first running service
        // that fits.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceName.equals(service.service.getClassName())) {
                ret_bool = true;
                break;
            }
        }
        return ret_bool;
    }

    
    public static String getVersionName(Context context) {
        // Kept as the result when the package lookup throws for any reason; otherwise the manifest
        // versionName is returned with a "v" prefix.
        String version = "v3.0.0.17"; // initialize String

        try {
            // Get your current package information
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Sets your package's version
            version = "v" + pi.versionName;
        } catch (Exception e) {}
        return version;
    }
    
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the brand when the model already starts with it. For example,
        // manufacturer "acme" with model "acme X1" gives "Acme X1", and with model "Z2" gives
        // "Acme Z2". The check is case-sensitive.
        if (model.startsWith(manufacturer)) {
          return capitalize(model);
        } else {
          return capitalize(manufacturer) + " " + model;
        }
    }


	private static String capitalize(String str) {
	 // Null or empty input gives an empty string; otherwise only the first character is
	 // uppercased.
	 if (str == null || str.length() == 0) {
	   return "";
	 }
	 
	 char first = str.charAt(0);
	 
	 if (Character.isUpperCase(first)) {
	   return str;
	 } else {
	   return Character.toUpperCase(first) + str.substring(1);
	 }
	} 
	

    public static float DpToPixel(Context ctx, int val) 
    {
       Resources r = ctx.getResources();
       // Multiplies by the screen density, so 10 dp at a density of 2.0 gives 20.0 px.
       return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, val, r.getDisplayMetrics());
    }
    

	/**
	* This method converts pixels to sp unit equalent to pixels, note that it is required to deliver 
	* the result in sp since Android recommends to always specify the size in sp 
	* This also ensure that the size look similar in different devices. 
	*/
	public static float pixelsToSp(Context context, Float px)
	{
	 // scaledDensity includes the user's font scale, so 30 px at 1.5 gives 20 sp; px is unboxed,
	 // so a null argument throws.
	 float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
	 
	 return px/scaledDensity;
	}
	
}
