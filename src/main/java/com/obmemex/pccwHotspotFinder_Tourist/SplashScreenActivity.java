/*
 * Serves as the app's start screen and the hub for its Wi-Fi connection panels. onCreate registers
 * receivers for connectivity changes, push commands, service status and finished downloads, copies
 * bundled assets into the app directory, and wires the main buttons to the online finder, offline
 * mode, promotions, a trial/connected panel and an 802.1X auto-connect panel. The active panel
 * lives in static fields shared with PccwWifiPref, WiFiAC and WiFiAC1x, chiefly runningScreenState
 * and runningAC1XScreenState, and onBackPressed reads them to decide between closing a panel and
 * finishing. HTTP requests go through HttpConnection with a Handler whose message codes lead to
 * parsers, the next promotion image or a screen change. LangUpdateFunc reapplies the language
 * ("locale" 0 is English, anything else Chinese) and the connection-dependent buttons whenever
 * connectivity or the service reports a change.
 */
package com.obmemex.pccwHotspotFinder_Tourist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.dorbevel.widget.ADisplay;
import com.dorbevel.widget.EAPConfig;
import com.dorbevel.widget.WiFiAC;
import com.dorbevel.widget.WiFiAC1x;
import com.obmemex.dataset.PromoMsg;
import com.obmemex.dataset.RegisterInfo;
import com.obmemex.dataset.XMLPromoMsg;
import com.obmemex.dataset.XMLPromoRegister;
import com.obmemex.gcm.CommonUtilities;
import com.obmemex.gcm.ServerUtilities;
import com.obmemex.httpdownload.HttpConnection;
import com.obmemex.logger.CustomExceptionHandler;
import com.obmemex.logger.LogCat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Most state here is either static in this class or static in PccwWifiPref, WiFiAC and WiFiAC1x,
 * so it outlives any one instance of the activity and is seen by every instance.
 */
public class SplashScreenActivity  extends Activity
{
	
	/**
	 * Progress dialog shown while promotion images download, while the EAP-SIM flow starts and
	 * while the store link is checked. It stays null until first shown, which is why some handlers
	 * test it for null before dismissing.
	 */
	public ProgressDialog myDialog = null;
	
	/**
	 * goAC is set when the auto-connect button is tapped. onBackPressed uses it to reset every
	 * panel instead of finishing, and AC1x_showBackgroundView clears it once the success view is
	 * dismissed. waitDouble is never read in this class.
	 */
	boolean goAC=false,waitDouble=true;
    //Local variable
    ImageButton  acBtn,onlineButton,promoButton,trialBtn,langBtn;
    /**
     * pccwControlLayout holds the main buttons. Each panel method hides it, and hides langBtn,
     * while a panel frame is visible, and shows both again when the panel closes.
     */
    LinearLayout buttonLayout,pccwControlLayout;
    /**
     * dialogframe holds the connection-status panels and the travel download page.
     * AC1x_dialogframe holds the 802.1X setup panel. The two are shown and hidden independently,
     * and only the no-argument showBackgroundView hides both.
     */
    RelativeLayout dialogframe,AC1x_dialogframe;

    /**
     * App directory from PccwWifiPref.getSystemPath. Bundled assets are copied into it, and
     * SSID.xml, Register.xml and promo.xml are read from it. The same File is handed to
     * WiFiAC1x.path.
     */
    private File path;

	/**
	 * Background task that registers the push id with the app server. onPostExecute sets it back
	 * to null, and onDestroy cancels it only if it is still pending.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * Telephony device id, or when that is null the model plus the Android ID. It is sent as the
	 * analytics label and as the IMEI field of the promotion requests.
	 */
	private String imeiCode;
	
	/**
	 * Created and registered only on SDK 9 and later, where DownloadManager exists. On older
	 * devices it stays null.
	 */
	private CompleteReceiver completeReceiver;
	/**
	 * Id returned by DownloadManager.enqueue in downloadApk. CompleteReceiver filters its query by
	 * this id, so only the latest enqueued download is looked up.
	 */
	private static long downloadID;
	/**
	 * Name of the SharedPreferences file that every method here reads and writes, opened in
	 * private mode (0).
	 */
	public static final String PREFS_NAME = "pccwWiFiFinderPrefs";
	private pccwServiceReceiver receiver;
	/**
	 * Last parse results, taken from the static fields of XMLPromoMsg and XMLPromoRegister after
	 * each SAX parse.
	 */
	private static PromoMsg PMsg= null;
	private static RegisterInfo RInfo= null;
	/**
	 * runTaskVal holds inVal plus HttpConnection.DID_SUCCEED for the most recent downloadXMLStream
	 * call, so the DID_ERROR branch can tell which request failed. Only the latest request is
	 * remembered, so overlapping requests share it. failCounter counts failed store-reachability
	 * checks and goes back to zero on success.
	 */
	private static int runTaskVal=0,failCounter=0;
	/**
	 * Created with the activity. Once its sleep is called, it reruns promoScheduler, which queues
	 * the next run 100000 ms (100 s) later.
	 */
	private SchedulePromoHandler mSchedulePromoHandler =new SchedulePromoHandler(this);
	/**
	 * Used by XMLPromoMsgParser to post the promotion notification. No code in this class assigns
	 * it, so it has to be set before a promotion result of "1" is parsed.
	 */
	public NotificationHelper mNotificationHelper;
	
	/**
	 * Shows the stored push message once. The pending flag is cleared before the dialog is built,
	 * so neither a later onCreate nor a command broadcast shows it again. Pressing OK opens the
	 * promotion screen over this one.
	 */
	public void alertMessage(){
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
    	Editor editor = settings.edit();
		editor.putInt("pushMessageStatus", 0);
		editor.commit();
		// An empty string is shown if no message was ever saved under "pushMessage".
		String pushMessage =settings.getString("pushMessage", "");
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
         
         builder.setIcon(R.drawable.icon);
         builder.setTitle(R.string.app_name);
         builder.setMessage(pushMessage);
         builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog,
					int which) {
		            dialog.dismiss();
		            startActivity(new Intent(SplashScreenActivity.this,promotion.class));

			}
         });
       
         // Create and show the alert dialog
         AlertDialog dialog = builder.create();
         dialog.show();

	}
	 /**
	  * Registered in onCreate for the app's main command action. It reads the "command" extra and
	  * shows the push alert only when that command is "main-alert" and pushMessageStatus is not 0.
	  */
	 private final BroadcastReceiver mHandleCommandReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle extras = intent.getExtras();
				String command = extras.getString("command");
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			
				System.out.println(command);
				// A command must equal "main-alert" to pass. "refresh" and every other value are
				// ignored.
				if (!command.equals("refresh") && command.equals("main-alert")) {
		            if(settings.getInt("pushMessageStatus",0)!=0){
		            	alertMessage();
		            	
		            }
				}
			}
		};
		/**
		 * Throws NullPointerException with the given name when reference is null, and otherwise
		 * does nothing.
		 */
		private void checkNotNull(Object reference, String name) {
	        if (reference == null) {
	            throw new NullPointerException("NullPointerException: " + name);
	        }
	    }
	/**
	 * Registers for push in up to three steps. It checks the device and the manifest, then reads
	 * the stored registration id. With no id it calls GCMRegistrar.register, and the new id
	 * arrives asynchronously outside this class. With an id that is not yet on the app server, it
	 * posts it there on a background task. myWifiReceiver calls this on every connectivity change
	 * that leaves mobile or Wi-Fi connected.
	 */
	public void registerGCM(){
		checkNotNull("http://autoconnect.example/sendpush", "SERVER_URL");	    	
        	checkNotNull(CommonUtilities.SENDER_ID, "SENDER_ID");
        	// Make sure the device has the proper dependencies.
        	GCMRegistrar.checkDevice(this);
        	// Make sure the manifest was properly set.
        	GCMRegistrar.checkManifest(this);
        	CommonUtilities.displayMessage(this, "getRegistrationId from GCM...");
        	// Get GCM registration id
        	final String regId = GCMRegistrar.getRegistrationId(this);
        	// Check if regid already presents
        	if (regId != null && !regId.equals("")) {
        		CommonUtilities.displayMessage(this, "getRegistrationId Success!");
        		// Device is already registered on GCM
	            if (GCMRegistrar.isRegisteredOnServer(this)) {
	            	CommonUtilities.displayMessage(this, "isRegisteredOnServer: TRUE");
	            	Log.i("GCM-RegisteredOnServer", "OK");
	            } else {
	            	CommonUtilities.displayMessage(this, "isRegisteredOnServer: FALSE");
	                // Register on the server off the UI thread; the task is cancelled in onDestroy().
                    final SplashScreenActivity activity=this;
	                // Server registration uses the network, so it runs in doInBackground, off the
	                // UI thread. The task reads the device id again itself rather than using the
	                // imeiCode field, so it sends no model-based fallback.
	                mRegisterTask = new AsyncTask<Void, Void, Void>() {
	                    @Override
	                    protected Void doInBackground(Void... params) {
	                    	TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE); 
	                        String imeiCode = telephonyManager.getDeviceId();
	                    	ServerUtilities.register(activity,imeiCode,regId);
	                        return null;
	                    }
	 
	                    @Override
	                    protected void onPostExecute(Void result) {
	                        // Clearing the field lets onDestroy skip cancelling a task that has
	                        // already finished.
	                        mRegisterTask = null;
	                    }
	 
	                };
	                CommonUtilities.displayMessage(this, "Execute register Server Task!");
	                mRegisterTask.execute(null, null, null);
	            }
	        } else {
	        	CommonUtilities.displayMessage(this, "getRegistrationId failed,register for GCM");
	        	// Starts registration with the sender id. A later call of this method finds the
	        	// stored id and goes on to the server step.
	        	GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
	        }
	}
	
	/**
	 * Receives CONNECTIVITY_ACTION broadcasts. A Wi-Fi-typed event refreshes the buttons through
	 * LangUpdateFunc, and any state where mobile or Wi-Fi is connected leads to a push
	 * registration check.
	 */
	public BroadcastReceiver myWifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// The network the broadcast is about. Its type alone decides whether the UI is
			// refreshed.
			NetworkInfo networkInfo =
					(NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			
			
			if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
				LangUpdateFunc();
			}

			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// The mobile NetworkInfo is null on devices without a mobile radio, so it is checked
			// before isConnected.
			if ( (mobileNetworkInfo != null && mobileNetworkInfo.isConnected()) || wifiNetworkInfo.isConnected() ) {
	            registerGCM();
	        }
		}
	};
	
	/**
	 * Startup order matters. Receivers and the pending push alert come first. Then the layout,
	 * static wiring and SSID preferences are set up, then the views are looked up. LangUpdateFunc
	 * and the button listeners can only run after the views exist, and the fade-in and frame
	 * background come last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		
		 // DownloadManager and its completion broadcast exist only from SDK 9, so the receiver is
		 // registered only there.
		 if (Build.VERSION.SDK_INT >= 9) {
	            // Register to receive download-completed notifications
	           completeReceiver = new CompleteReceiver();
		      
		      registerReceiver(completeReceiver, 
		           new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	     }
		
		// A push message saved while the app was closed is shown as soon as the screen starts.
		if(settings.getInt("pushMessageStatus",0)!=0){
        	alertMessage();
        	
        }
        
        registerReceiver(mHandleCommandReceiver,
                new IntentFilter("com.obmemex.pccwHotspotFinder_Tourist.COMMAND_RECEIVER_MAIN"));
		//Layout setting
		setContentView(R.layout.splashscreen);
		
		// Replaces the default handler for uncaught exceptions on all threads with
		// CustomExceptionHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler());
		//Init preferences
		PccwWifiPref.InitApplication(this);
		
		// Connectivity broadcasts can arrive right after registration, and they call
		// LangUpdateFunc, which needs the views. The views are looked up later in this method,
		// once this method has returned control to the main thread.
		registerReceiver(myWifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		CommonUtilities.displayMessage(this, "App start!setRegisteredOnServer(false).");
		// Receive Service data
		IntentFilter filter = new IntentFilter(PccwWifiPref.CUSTOM_INTENT);
    	// Listens for PccwWifiPref.CUSTOM_INTENT and refreshes the buttons through LangUpdateFunc.
    	receiver = new pccwServiceReceiver();
    	registerReceiver(receiver,filter);
    	
    	//[AC 1X]Define static variable
    	WiFiAC.act=this;
    	// The connector classes keep static references to this activity and its Context. These
    	// assignments must come before InitWiFiConnector and before any auto-connect action. The
    	// references are replaced whenever a new instance is created.
    	WiFiAC1x.act=this;
    	WiFiAC1x.mContext=this;
    	
		//Call init wifi manager and state checking
		WiFiAC.InitWiFiConnector(this);
		// Loads the saved SSID list before any update. SaveUpdatedSSID overwrites it later if the
		// download succeeds.
		PccwWifiPref.loadSSIDPref(this);
		path = PccwWifiPref.getSystemPath(this);
		
		 // Requests the latest SSID list only when a network is available. The reply reaches
		 // DownloadHandler as DID_SUCCEED_SSIDUpdate and ends in SaveUpdatedSSID.
		 if(WiFiAC.isNetworkAvailable()){UpdateSSIDFunc();} 
		 
		//Get IMEI Code
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE); 
		imeiCode = telephonyManager.getDeviceId();
		// Falls back when the telephony id is null, for example on devices without telephony. The
		// value then has the form model, underscore, Android ID.
		if(imeiCode==null){imeiCode=Build.MODEL+"_"+Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID); }

		//Google Analytic
	    PccwWifiPref.InitGoogleAnalyticsTracker(this);
	    PccwWifiPref.CapturGoogleAnalyticsPageView("/app Start");
		
	    // The screen size decides, at the end of onCreate, whether the portrait or the landscape
	    // frame background is used.
	    int device_h = ADisplay.getHeight(this);
	    int device_w = ADisplay.getWidth(this);
	    
	    //Debug
	    TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        // Logs network and SIM operator details for debugging. Any exception is reduced to a "SIM
        // Error" log line, and startup carries on.
        try{
        LogCat.v("NetworkCountryIso",tm.getNetworkCountryIso());
        LogCat.v("NetworkOperator",tm.getNetworkOperator());
        LogCat.v("NetworkOperatorName",tm.getNetworkOperatorName());
        LogCat.v("SimCountryIso",tm.getSimCountryIso());
        LogCat.v("SimOperator",tm.getSimOperator());
        
        }catch(Exception ex){
           ex.getStackTrace();
           LogCat.v("SIM Error","SIM Error");
        }
		//Init View
        onlineButton =(ImageButton)findViewById(R.id.onlinesbutton);
        promoButton=(ImageButton)findViewById(R.id.promosbutton);
        langBtn =(ImageButton)findViewById(R.id.langBtn);
        trialBtn =(ImageButton)findViewById(R.id.trialbutton);
        buttonLayout=(LinearLayout)findViewById(R.id.buttonLayout);
        dialogframe=(RelativeLayout)findViewById(R.id.dialogFrame);
        AC1x_dialogframe=(RelativeLayout)findViewById(R.id.AC1x_dialogFrame);
        pccwControlLayout=(LinearLayout)findViewById(R.id.pccwControlLayout);
        ImageButton authback =(ImageButton)findViewById(R.id.authback);
        
        //AC 1x
        ImageButton AC1x_authback =(ImageButton)findViewById(R.id.AC1x_authback);
        acBtn=(ImageButton)findViewById(R.id.acbutton);

    	// Locks portrait. Each panel-closing method locks it again.
    	setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		SharedPreferences.Editor editor = settings.edit();
		String locale =  Locale.getDefault().getLanguage();
		// Runs while no language has been saved (-1). System language "en" stores 0 and "zh"
		// stores 1, and region, district and category filters reset to 0. Any other language
		// stores no locale, so every later read falls back to 0 (English) and this block runs
		// again on the next start.
		if(settings.getInt("locale", -1)==-1){
			Log.v("save current language",locale);
			if(locale.equals("en")){
				editor.putInt("locale",0);
			}else if(locale.equals("zh")){
				editor.putInt("locale",1);
			}
			editor.putInt("sRegion",0);
			editor.putInt("RegionValue",0);
			editor.putInt("sDistrict",0);
			editor.putInt("sCat",0);
			editor.commit();
		}
		// Cleared on every start, whether or not this is the first run.
		editor.putBoolean("returnAction", false);		
		editor.commit();
		// Sets the initial language images and picks the trial or auto-connect button. It has to
		// follow the view lookups because it changes those views.
		LangUpdateFunc();
        
        
        
        // Copying the assets overwrites nothing, because copyAssetsFiles only writes files that do
        // not already exist.
        WiFiAC1x.path=path;
       //Copy asset images and the offline XML file to the system path
        copyAssetsFiles();
        
        //Button listener
        langBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
            	Editor editor = settings.edit();
            	// Switches between English (0) and Chinese (1). Any stored value other than 0
            	// switches to English. The change is saved before LangUpdateFunc redraws the
            	// buttons.
            	int locCode =settings.getInt("locale", 0);
            	if(locCode==0){
            		editor.putInt("locale",1);
            	}else{
            		editor.putInt("locale",0);
            	}
        		editor.commit();
            	LangUpdateFunc();
            }
        });
        
        // With a network, opens the online finder and finishes this screen. Without one,
        // goOfflineMode does the same with the offline view.
        onlineButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	

            	if(WiFiAC.isNetworkAvailable()){
            		PccwWifiPref.CaptureGoogleAnalytics("Online hotspot Finder","4 Button Screen",imeiCode,0);
                	Intent intent = new Intent();
                    intent.setClass(SplashScreenActivity.this, mainView.class);
                    startActivity(intent);
                    finish();
            	}else{
            		goOfflineMode();
            	}
            }
        });
        
        promoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	// "updatePromo" holds the yyyyMMdd day of the last complete promotion download, or
            	// "0" after a failed one.
            	SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
            	
            	String updatePromo = settings.getString("updatePromo", "0");
            	Date now = new Date();
				SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
				String nowTime = fmt.format(now);
			    // Both values are parsed as numbers. A yyyyMMdd number grows with the calendar, so
			    // "stored < today" means the images were not fetched today. A stored "0" is below
			    // every day and always refreshes. A stored value equal to today skips the
			    // download.
			    Double nowVal =Double.valueOf(nowTime);
			    Double updatePromoVal =Double.valueOf(updatePromo);
 
        	   if(WiFiAC.isNetworkAvailable() && updatePromoVal<nowVal){

      			int locCode =settings.getInt("locale", 0);
      			String msg,title;
      		if(locCode==0){
       				msg = getResources().getText(R.string.ENG_LOADING).toString();
					title = getResources().getText(R.string.app_name).toString();
       		}else{
       				msg = getResources().getText(R.string.CHI_LOADING).toString();
    				title = getResources().getText(R.string.app_name).toString();
       		}
      			// Starts a chain of four image requests, index 0 to 3. DownloadHandler moves to
      			// the next index on success or error, and the last step opens the promotion page
      			// and dismisses this dialog.
      			DownloadPromotionImage(0);
      			myDialog = ProgressDialog.show(SplashScreenActivity.this, title, msg);
        	}
            else{            	
            	// Offline, or already updated today, goes straight to the promotion screen with
            	// the cached images.
            	GoPromotionPage();        	
            }
            }
        });    
        

        trialBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	LogCat.v("pccwHotspot", "User click Free WiFi Btn.");
            	// Opens the travel download page inside dialogframe and sets runningScreenState to
            	// 999.
            	showTravelHongKongDownloadPage();
            	
            }
        }); 

        authback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	LogCat.v("pccwHotspot", "User click back to home");
            	// Closes the connection panel and resets runningScreenState, so the next back
            	// press finishes the activity.
            	showBackgroundView(true);
            	
            	
            }
        }); 
        
        //AC 1X
        AC1x_authback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	LogCat.v("pccwHotspot", "User click back to home");

            	AC1x_showBackgroundView(true);
            }
        }); 
        //AC 1X
        
        acBtn.setOnClickListener(new OnClickListener() {
            // This listener replaces the one AC1X_Updatefunc set during the earlier LangUpdateFunc
            // call. Any later LangUpdateFunc that reaches AC1X_Updatefunc puts that one back.
            @Override
            public void onClick(View v) {
            	LogCat.v("pccwHotspot", "User click Auto Connect btn");
            	LogCat.v("[autoConnect]", "User click Auto Connect btn");
            	
            	goAC=true;

            	// Reopens the 802.1X panel with its current contents when a state beyond the
            	// loading view was recorded. Otherwise the panel is hidden and the main controls
            	// are shown.
            	if(PccwWifiPref.runningAC1XScreenState>WiFiAC1x.wifiAC1xLoadingView){
            		AC1x_showBackgroundView(false);
            	}else{
            	   AC1x_showBackgroundView(true);
            	}
            	
            	
            }
        });
        // Only the first start fades the buttons in. StartScreenLayout clears the flag, so screens
        // created later show them at once.
        if(PccwWifiPref.AppStartRunning){
        		buttonLayout.setVisibility(View.INVISIBLE);
        	    langBtn.setVisibility(View.INVISIBLE);
                StartScreenLayout();
         }

        // Taller than wide picks the portrait frame image. A square or wide screen gets the
        // landscape one.
        if(device_h>device_w){
        	dialogframe.setBackgroundResource(R.drawable.dialogframe);
        }else{
        	dialogframe.setBackgroundResource(R.drawable.dialogframel);
        }
	}
    
    
    /**
     * Logs the promotion tap to analytics and opens the promotion screen. This screen is not
     * finished, so back returns here.
     */
    private void GoPromotionPage(){

		PccwWifiPref.CaptureGoogleAnalytics("Promotion","4 Button Screen",imeiCode,0);
    	Intent intent = new Intent();
        intent.setClass(SplashScreenActivity.this, promotion.class);
        startActivity(intent);
    	
    }
	/**
	 * Clears the first-start flag, then fades the buttons and language button from alpha 0 to 1.
	 * The fade starts after 2500 ms and lasts 250 ms. A start value of 0 makes them INVISIBLE when
	 * the fade begins, and an end value of 1 makes them VISIBLE when it ends.
	 */
	private void StartScreenLayout(){
		    PccwWifiPref.AppStartRunning=false;

			int duration =250;
			buttonLayout.setAnimation(alphaAnimation(0.0f,1.0f,2500,duration,0,buttonLayout));
			langBtn.setAnimation(alphaAnimation(0.0f,1.0f,2500,duration,0,langBtn));

	}
	
	/**
	 * Android calls this instead of recreating the activity only for changes the manifest declares
	 * as handled. It re-picks the frame background for the new shape.
	 */
	@Override 
    public void onConfigurationChanged(Configuration newConfig) { 
        super.onConfigurationChanged(newConfig); 
        int device_h = ADisplay.getHeight(this);
	    int device_w = ADisplay.getWidth(this);  
        if( device_h>device_w){
        	dialogframe.setBackgroundResource(R.drawable.dialogframe);
        }else{
        	dialogframe.setBackgroundResource(R.drawable.dialogframel);
        }

    } 
    
    /**
     * Builds a fade whose start and end values also set visibility. -1 means alpha 0 and GONE, 0
     * means INVISIBLE, and any other value VISIBLE. For example, (0, 1) hides the view when the
     * fade starts and shows it when the fade ends. (1, -1) shows it at the start and removes it
     * from layout at the end.
     */
    private AlphaAnimation alphaAnimation(float start,float end,long offSet,long duration,int repeatCount,View v) {
    	
    	float startVal,endVal;
    	// -1 is not a valid alpha, so it is turned into 0 here, while the listener still sees the
    	// original -1.
    	if(start==-1){startVal=0.0f;}else{startVal=start;}
    	if(end==-1){endVal=0.0f;}else{endVal=end;}
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(startVal,endVal); 
        mAlphaAnimation.setStartOffset(offSet);
        mAlphaAnimation.setDuration(duration); 
        mAlphaAnimation.setRepeatCount(repeatCount); 
        
        mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// The listener reads the method's original arguments, not startVal and endVal, so
				// -1 can still be told apart from 0.
				if(start==-1){
					v.setVisibility(View.GONE);
				}else if(start==0){
					v.setVisibility(View.INVISIBLE);
				}else{
					v.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {

				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(end==-1){
					v.setVisibility(View.GONE);
				}else if(end==0){
					v.setVisibility(View.INVISIBLE);
				}else{
					v.setVisibility(View.VISIBLE);
				}
			}
		});
        
       return mAlphaAnimation; 

    } 
	
	/**
	 * Opens the offline hotspot view and finishes this screen, so back does not return here.
	 */
	private void goOfflineMode(){
		Intent intent = new Intent();
        intent.setClass(this, offlineModeView.class);
        SplashScreenActivity.this.startActivity(intent);
        finish();
	}
	
	/**
	 * Brings the main screen in line with the language and the current connection. It sets
	 * language images, logs login state, restores the travel page when runningScreenState is 999,
	 * and then picks the third button. Not roaming hides the trial button and lets AC1X_Updatefunc
	 * decide on auto-connect. Roaming shows the "connected" image only when every login condition
	 * holds, and the "trial" image otherwise. It is called from onCreate, onResume, the receivers
	 * and the success view.
	 */
	public void LangUpdateFunc(){
		
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);		
		int locCode = settings.getInt("locale", 0);	
		// SessionValidity's result is read here along with the "Validity" and "LoginSuccess"
		// flags. All three must be true for the connected state.
		boolean b_session=WiFiAC.SessionValidity();
		boolean b_validity = settings.getBoolean("Validity",false);
		boolean loginSuccess = settings.getBoolean("LoginSuccess",false);
		boolean simState=WiFiAC.SimState();
		boolean mobileState=WiFiAC.MobileState();

		if(locCode==0){
			langBtn.setImageDrawable(getResources().getDrawable(R.drawable.lang_eng));
			onlineButton.setBackgroundResource(R.drawable.hotspotbtn_eng);
			promoButton.setBackgroundResource(R.drawable.promobtn_eng);
		}else{
			langBtn.setImageDrawable(getResources().getDrawable(R.drawable.lang_chi));			
			onlineButton.setBackgroundResource(R.drawable.hotspotbtn_chi);
			promoButton.setBackgroundResource(R.drawable.promobtn_chi);
		}
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		WifiManager wifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
        
		// mWifi and wifiInfo are used both in the log lines and in the connected-state test below.
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);			
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();	
		LogCat.v("Login Parameter start [LangUpdateFunc]", "==============================");
		LogCat.v("Validity",String.valueOf(b_validity));
		LogCat.v("Session",String.valueOf(b_session));
		LogCat.v("LoginSuccess",String.valueOf(loginSuccess));
		LogCat.v("Wifi SSID",wifiInfo.getSSID());
		LogCat.v("Carriers",tm.getNetworkOperator());
		LogCat.v("IsRoaming",String.valueOf(WiFiAC.isRoamingFunc()));
		LogCat.v("Is Wifi Connected",String.valueOf(mWifi.isConnected()));
		LogCat.v("Sim State",String.valueOf(simState));
		LogCat.v("Mobile State",String.valueOf(mobileState));
		LogCat.v("ActCode",settings.getString("ActCode", "0"));
		LogCat.v("SessionEndTime",settings.getString("SessionEndTime", "0"));
		LogCat.v("ValidityEndTime",settings.getString("ValidityEndTime", "0"));
		LogCat.v("Login Parameter end [LangUpdateFunc]", "==============================");
		
        // 999 is the marker set by showTravelHongKongDownloadPage. Seeing it here redraws that
        // page after the activity is resumed or recreated.
        if(PccwWifiPref.runningScreenState==999){
        	
        	showTravelHongKongDownloadPage();

        }

		Boolean bRoam= WiFiAC.isRoamingFunc();
	// Operator or SSID lookups can throw, for example when a value is null. The catch repeats the
	// fallback branches so the buttons are still set.
	try{       	   
		// The connected branch below needs all of these: a home PLMN from the PccwWifiPref list, a
		// valid subscription, roaming, an SSID from the known list, Wi-Fi connected and enabled, a
		// successful login and a valid session. Each SSID is compared both with and without
		// quotes, because getSSID returns the name in quotes on newer Android versions.
		if(bRoam==false){
			trialBtn.setVisibility(View.GONE);
			AC1X_Updatefunc();
		}else if((tm.getNetworkOperator().equals(PccwWifiPref.pccwPLMN1)||tm.getNetworkOperator().equals(PccwWifiPref.pccwPLMN2)
				||tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN1)||tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN2)
				||tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN3)||tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN4))
				&&b_validity==true&&bRoam==true
				 && (wifiInfo.getSSID().equals("\""+PccwWifiPref.regCslSSID+"\"") ||wifiInfo.getSSID().equals(PccwWifiPref.cslSSID)||wifiInfo.getSSID().equals(PccwWifiPref.regCslSSID)
				 ||wifiInfo.getSSID().equals("\""+PccwWifiPref.regHkSSID+"\"") ||wifiInfo.getSSID().equals(PccwWifiPref.hkSSID)||wifiInfo.getSSID().equals(PccwWifiPref.regHkSSID)
				 ||wifiInfo.getSSID().equals("\""+PccwWifiPref.regPccwHkSSID+"\"") ||wifiInfo.getSSID().equals(PccwWifiPref.pccwHkSSID)||wifiInfo.getSSID().equals(PccwWifiPref.regPccwHkSSID))
					 && mWifi.isConnected() && wifiManager.isWifiEnabled() && loginSuccess && b_session){

				// Starts the network service only if it is not already running, so repeated
				// refreshes do not start it again.
				if(!PccwWifiPref.isRunningService(this,"com.obmemex.pccwHotspotFinder_Tourist.PccwNetworkService")){
			    	Intent intent = new Intent(this,PccwNetworkService.class);
			    	startService(intent);	
			    	LogCat.v("Start Service", "running");
			    
				}
				 // The connected state ends any panel flow, so back finishes the activity.
				 PccwWifiPref.runningScreenState=0;
				acBtn.setVisibility(View.GONE);
		     	if(locCode==0){
		     			 trialBtn.setBackgroundResource(R.drawable.connected_eng);
		     	}else{
		     			 trialBtn.setBackgroundResource(R.drawable.connected_chi);
		     	}


		}else{
			// When roaming but not fully logged in, the trial image is shown and auto-connect
			// stays hidden.
			acBtn.setVisibility(View.GONE);
		 	if(locCode==0){
		 			 trialBtn.setBackgroundResource(R.drawable.trail_eng);
		 	}else{
		 			 trialBtn.setBackgroundResource(R.drawable.trail_chi);
		 	}
		}
    }catch(Exception e){
    	   // Same choice as the normal path, but without the connected state, which needs the
    	   // lookups that just failed.
    	   if(bRoam==false){
    		
    		trialBtn.setVisibility(View.GONE);
    		AC1X_Updatefunc();
    		
		   }else{
    		acBtn.setVisibility(View.GONE);
		 	if(locCode==0){
		 			 trialBtn.setBackgroundResource(R.drawable.trail_eng);
		 	}else{
		 			 trialBtn.setBackgroundResource(R.drawable.trail_chi);
		 	}
		}
	  }
}

/**
 * Draws the connection-status panel for one WiFiAC view constant and records it in
 * runningScreenState. It resets the shared widgets and sizes the search text by screen height,
 * then fills texts and visibility per case. Several cases also start a connection step in WiFiAC.
 * It then binds the main panel button to the action for this view and shows dialogframe over the
 * main controls.
 */
public void showPccwConnectView(int opts){
	PccwWifiPref.runningScreenState=opts;
	
	//Top Section
	TextView authLogText = (TextView)  findViewById(R.id.authLogText);
	TextView authreptext = (TextView)  findViewById(R.id.authreptext);
	RelativeLayout authimageView = (RelativeLayout)  findViewById(R.id.authimageView);
	Button authlogbtn = (Button)  findViewById(R.id.authlogbtn);
	ProgressBar pBar = (ProgressBar)  findViewById(R.id.WiFiProgressBar);
	
	//Bottom Section
	TextView authDetailsText = (TextView)  findViewById(R.id.authDetailsText);
	ImageView authImageView2 = (ImageView)  findViewById(R.id.authimageView2);
	TextView authreptext2 = (TextView)  findViewById(R.id.authreptext2);
	TextView authSerachText = (TextView)  findViewById(R.id.authSerachText);
	ProgressBar pBar2 = (ProgressBar)  findViewById(R.id.WiFiProgressBar2);
	// These resets undo changes an earlier call may have left: hidden spinners, a dimmed button, a
	// custom text size.
	authimageView.setVisibility(View.VISIBLE);
	pBar.setVisibility(View.GONE);
	pBar.setIndeterminate(false);
	pBar2.setVisibility(View.GONE);
	pBar2.setIndeterminate(false);
	authlogbtn.getBackground().setAlpha(255);
	authlogbtn.setTextColor(0xff333333);
	
	authSerachText.setVisibility(View.GONE);
	authSerachText.setLines(4);
	
    // Height picks the text layout. For example, h=854 falls in the second branch (14sp, 30px side
    // padding), h=1080 in the first (18sp), and h=320 gets 12sp anchored 120dp above the bottom
    // edge.
    int h = ADisplay.getHeight(this);
    authSerachText.setGravity(Gravity.LEFT);
    
    if(h>=976){
    	authSerachText.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
    	authSerachText.setPadding(25, 0, 25, 0);
    }else if(h>=800){
    	authSerachText.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
    	authSerachText.setPadding(30, 0, 30, 0);
    }else if(h<=320){
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	params.bottomMargin=(int)PccwWifiPref.DpToPixel(this, 120);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        authSerachText.setLayoutParams(params);
    	authSerachText.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
    }else{
    	authSerachText.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
    }
	
	// Every case below reads locCode: 0 picks the English strings, any other value the Chinese
	// ones.
	SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
	int locCode = settings.getInt("locale", 0);
	
	switch(opts){
		// Case labels must be compile-time constants, so the WiFiAC view ids are constants.
		case WiFiAC.mobileView:   
			
			LogCat.v("mobileView","Visible");
			LogCat.v("pccwHotspot", "End.Show not allow network operator sreen");
			if(h>=976){
				authSerachText.setPadding(50, 0, 25, 0);
				authSerachText.setLines(7);
			}else if(h>=800){
				authSerachText.setLines(7);
			}else if(h<=320){
				authSerachText.setLines(5);
			}else{
				authSerachText.setLines(5);
			}
			if(locCode==0){
				authLogText.setText(getResources().getString(R.string.ENG_NOT_CONNECT_MOBILE));
				authlogbtn.setText(getResources().getString(R.string.ENG_AUTH_LOGIN_PCCW_MOBILE));
				authSerachText.setText(getResources().getString(R.string.ENG_MOBILE_CONNECT));
			}else{
				authLogText.setText(getResources().getString(R.string.CHI_NOT_CONNECT_MOBILE));
				authlogbtn.setText(getResources().getString(R.string.CHI_AUTH_LOGIN_PCCW_MOBILE));
				authSerachText.setText(getResources().getString(R.string.CHI_MOBILE_CONNECT));
			}
			
			authimageView.setBackgroundResource(R.drawable.autherr);
			authlogbtn.setVisibility(View.VISIBLE);
			authLogText.setVisibility(View.VISIBLE);
			authreptext.setVisibility(View.INVISIBLE);
			
			authimageView.setVisibility(View.VISIBLE);
			authDetailsText.setVisibility(View.INVISIBLE);
			authImageView2.setVisibility(View.INVISIBLE);
			authreptext2.setVisibility(View.INVISIBLE);

			authSerachText.setVisibility(View.VISIBLE);
			pBar2.setVisibility(View.GONE);
			break; 
  
		// Shows the connecting spinner and starts a connection attempt in mode 0. The outcome
		// comes back through whatever view WiFiAC shows next.
		case WiFiAC.wifiViewAutoConnect:  
			
			LogCat.v("wifiViewAutoConnect","Visible");
			
			 authimageView.setBackgroundResource(R.drawable.authaction);
			 if(locCode==0){
				authLogText.setText(getResources().getString(R.string.ENG_CONNECTING_PCCW_WIFI));
			 }else{
				authLogText.setText(getResources().getString(R.string.CHI_CONNECTING_PCCW_WIFI));
			 }
			 authlogbtn.setVisibility(View.INVISIBLE);
			 authreptext.setVisibility(View.INVISIBLE);
			 pBar.setVisibility(View.VISIBLE);
			 authimageView.setVisibility(View.VISIBLE);
			 authDetailsText.setVisibility(View.INVISIBLE);
			 authLogText.setVisibility(View.VISIBLE);
			 authImageView2.setVisibility(View.INVISIBLE);
			 authreptext2.setVisibility(View.INVISIBLE);
			 pBar.setIndeterminate(true);
			 authSerachText.setVisibility(View.GONE);
			 pBar2.setVisibility(View.GONE);
			 WiFiAC.StartWifiConnecting(0);
			 break;
			
		case WiFiAC.wifiViewManualConnect:  
			
			LogCat.v("wifiViewManualConnect","Visible");
			authSerachText.setGravity(Gravity.CENTER);
			authSerachText.setLines(3);
			authimageView.setBackgroundResource(R.drawable.autherr);
			if(locCode==0){
				authLogText.setText(getResources().getString(R.string.ENG_WIFI_NOT_CONNECTED));
				authlogbtn.setText(getResources().getString(R.string.ENG_BACK_TO_MAIN_PAGE));
				authSerachText.setText(getResources().getString(R.string.ENG_REG_NO_PCCW_WIFI));
			}else{
				authLogText.setText(getResources().getString(R.string.CHI_WIFI_NOT_CONNECTED));
				authlogbtn.setText(getResources().getString(R.string.CHI_BACK_TO_MAIN_PAGE));
				authSerachText.setText(getResources().getString(R.string.CHI_REG_NO_PCCW_WIFI));
			}
			
			authreptext.setVisibility(View.INVISIBLE);
			authlogbtn.setVisibility(View.VISIBLE);
			// Alpha 135 of 255 and text colour alpha 0x66 dim the button. It still responds and
			// returns to the main screen.
			authlogbtn.getBackground().setAlpha(135);
			authlogbtn.setTextColor(0x66333333);
			authLogText.setVisibility(View.VISIBLE);
			authimageView.setVisibility(View.VISIBLE);
			authDetailsText.setVisibility(View.INVISIBLE);
			authImageView2.setVisibility(View.INVISIBLE);
			authreptext2.setVisibility(View.INVISIBLE);
			authSerachText.setVisibility(View.VISIBLE);
			pBar2.setVisibility(View.GONE);
			pBar.setVisibility(View.GONE);
			
			
			break; 	
		// Besides the "connected" texts, this calls LangUpdateFunc so the trial button switches to
		// its connected image. runningScreenState is then reset, so back finishes the activity.
		case WiFiAC.successView:  
			
			LogCat.v("successView","Visible");
			LangUpdateFunc();
			if(locCode==0){
				authLogText.setText(getResources().getString(R.string.ENG_CONNECTED_PCCW_WIFI));
				authlogbtn.setText(getResources().getString(R.string.ENG_BACK_TO_MAIN_PAGE));
		        SpannableString content = new SpannableString (getResources().getString(R.string.ENG_ROAMER_INFO_DETAILS));  
		        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		        authDetailsText.setText(content);
			}else{
				
				authLogText.setText(getResources().getString(R.string.CHI_CONNECTED_PCCW_WIFI));
				authlogbtn.setText(getResources().getString(R.string.CHI_BACK_TO_MAIN_PAGE));
		        SpannableString content = new SpannableString (getResources().getString(R.string.CHI_ROAMER_INFO_DETAILS));  
		        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);  
		        authDetailsText.setText(content);
			}
			authLogText.setVisibility(View.VISIBLE);
			authimageView.setBackgroundResource(R.drawable.authconn);
			authlogbtn.setVisibility(View.VISIBLE);
			authreptext.setVisibility(View.INVISIBLE);
			authimageView.setVisibility(View.VISIBLE);
			authDetailsText.setVisibility(View.VISIBLE);
			authImageView2.setVisibility(View.INVISIBLE);
			authreptext2.setVisibility(View.INVISIBLE);
			pBar.setVisibility(View.GONE);
			authSerachText.setVisibility(View.GONE);
			pBar2.setVisibility(View.GONE);
			PccwWifiPref.runningScreenState=0;
			break; 	
	// Connected to a Wi-Fi network outside the known list. The button offers to switch, and that
	// tap is handled in the listener further down.
	case WiFiAC.wifi3rdPartyView:  
			
			LogCat.v("wifi3rdPartyView","Visible");
			authSerachText.setGravity(Gravity.CENTER);
			authSerachText.setLines(3);
			authimageView.setBackgroundResource(R.drawable.auth_wifi);
			if(locCode==0){
				authLogText.setText(getResources().getString(R.string.ENG_WIFI_CONNECTED));
				authlogbtn.setText(getResources().getString(R.string.ENG_AUTH_CONNECT_PCCW_WIFI));
		        SpannableString content = new SpannableString (getResources().getString(R.string.ENG_ROAMER_INFO_DETAILS));  
		        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		        authDetailsText.setText(content);
				authSerachText.setText(getResources().getString(R.string.ENG_NON_PCCW_WIFI));
			}else{
				
				authLogText.setText(getResources().getString(R.string.CHI_WIFI_CONNECTED));
				authlogbtn.setText(getResources().getString(R.string.CHI_AUTH_CONNECT_PCCW_WIFI));
		        SpannableString content = new SpannableString (getResources().getString(R.string.CHI_ROAMER_INFO_DETAILS));  
		        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);  
		        authDetailsText.setText(content);
				authSerachText.setText(getResources().getString(R.string.CHI_NON_PCCW_WIFI));
			}
			authLogText.setVisibility(View.VISIBLE);
			authreptext.setVisibility(View.INVISIBLE);
			authlogbtn.setVisibility(View.VISIBLE);
			authimageView.setVisibility(View.VISIBLE);
			authDetailsText.setVisibility(View.VISIBLE);
			authImageView2.setVisibility(View.INVISIBLE);
			authreptext2.setVisibility(View.INVISIBLE);
			authSerachText.setVisibility(View.VISIBLE);
			pBar2.setVisibility(View.GONE);
			pBar.setVisibility(View.GONE);
			
			break; 	
		// Registration needed: the button goes to the registration request in the listener below,
		// and the picture view opens the detail page.
		case WiFiAC.wifiRegistrationView:  

			LogCat.v("wifiRegistrationView","Visible");
			
			authSerachText.setLines(3);
			authSerachText.setGravity(Gravity.CENTER);
			authimageView.setBackgroundResource(R.drawable.authaction);
			if(locCode==0){
				authlogbtn.setText(getResources().getString(R.string.ENG_GOTO_REGISTRATION));
				authImageView2.setBackgroundResource(R.drawable.aero_eng);
				authSerachText.setText(getResources().getString(R.string.ENG_PCCW_SERVICE_AVAIL));
			}else{
				authlogbtn.setText(getResources().getString(R.string.CHI_GOTO_REGISTRATION));
				authImageView2.setBackgroundResource(R.drawable.aero_chi);
				authSerachText.setText(getResources().getString(R.string.CHI_PCCW_SERVICE_AVAIL));				
			}
			
			authLogText.setVisibility(View.INVISIBLE);
			authlogbtn.setVisibility(View.VISIBLE);
			authreptext.setVisibility(View.INVISIBLE);
			authimageView.setVisibility(View.INVISIBLE);
			authDetailsText.setVisibility(View.INVISIBLE);
			authImageView2.setVisibility(View.VISIBLE);
			authreptext2.setVisibility(View.INVISIBLE);
			authSerachText.setVisibility(View.VISIBLE);
			pBar2.setVisibility(View.GONE);
			pBar.setVisibility(View.GONE);
			
			break;   
		// Already associated at the Wi-Fi level, so it polls for readiness instead of starting a
		// new connection.
		case WiFiAC.wifiReadyViewAutoConnect:
			
			LogCat.v("wifiReadyViewAutoConnect","Visible");
             authimageView.setBackgroundResource(R.drawable.authaction);
             if(locCode==0){
 				authLogText.setText(getResources().getString(R.string.ENG_CONNECTING_PCCW_WIFI));
 			 }else{
 				authLogText.setText(getResources().getString(R.string.CHI_CONNECTING_PCCW_WIFI));
 			 }

 			 authLogText.setVisibility(View.VISIBLE);
 			 authlogbtn.setVisibility(View.INVISIBLE);
 			 authreptext.setVisibility(View.INVISIBLE);
 			 authimageView.setVisibility(View.VISIBLE);
 			 pBar.setVisibility(View.VISIBLE);
 			 authDetailsText.setVisibility(View.INVISIBLE);
 			 authImageView2.setVisibility(View.INVISIBLE);
 			 authreptext2.setVisibility(View.INVISIBLE);
 			 pBar.setIndeterminate(true);
 			 authSerachText.setVisibility(View.GONE);
			 pBar2.setVisibility(View.GONE);
			 WiFiAC.WifiPolling();
			 
			 break; 
		  case WiFiAC.wifiRegSearchingView:
	              LogCat.v("wifiRegSearchngView","Visible");
	              authSerachText.setGravity(Gravity.CENTER);
	              authSerachText.setLines(1);
					authimageView.setBackgroundResource(R.drawable.authaction);
					if(locCode==0){
						authImageView2.setBackgroundResource(R.drawable.aero_eng);
					}else{
						authImageView2.setBackgroundResource(R.drawable.aero_chi);
					}
					authSerachText.setText("");
					authLogText.setVisibility(View.INVISIBLE);
					authlogbtn.setVisibility(View.INVISIBLE);
					authreptext.setVisibility(View.INVISIBLE);
					authimageView.setVisibility(View.INVISIBLE);
					authDetailsText.setVisibility(View.INVISIBLE);
					authImageView2.setVisibility(View.VISIBLE);
					authreptext2.setVisibility(View.INVISIBLE);
					authSerachText.setVisibility(View.VISIBLE);
					pBar.setVisibility(View.GONE);
					pBar2.setVisibility(View.VISIBLE);
					pBar2.setIndeterminate(true);
					WiFiAC.StartWifiConnecting(0);
			   break; 
		  // Starts the WISPr login with the URL saved under "LoginURL", or an empty string if none
		  // was saved.
		  case WiFiAC.wifiReadyWisprConnect:
              LogCat.v("wifiReadyWisprConnect","Visible");
				authimageView.setBackgroundResource(R.drawable.authaction);
				if(locCode==0){
					authLogText.setText(getResources().getString(R.string.ENG_CONNECTING_PCCW_WIFI));
				}else{
					authLogText.setText(getResources().getString(R.string.CHI_CONNECTING_PCCW_WIFI));
				}

				authlogbtn.setVisibility(View.INVISIBLE);
				authreptext.setVisibility(View.INVISIBLE);
				authimageView.setVisibility(View.VISIBLE);
				authDetailsText.setVisibility(View.INVISIBLE);
				pBar.setVisibility(View.VISIBLE);
				authImageView2.setVisibility(View.INVISIBLE);
				authreptext2.setVisibility(View.INVISIBLE);
				pBar.setIndeterminate(true);
				authSerachText.setVisibility(View.GONE);
				pBar2.setVisibility(View.GONE);
				WiFiAC.WisprLoginFunc(settings.getString("LoginURL", ""));
			   break; 
		  // Shows the "turning on Wi-Fi" text with the lower spinner and starts connecting in mode
		  // 0.
		  case WiFiAC.wifiRegSearchSSIDView:
              LogCat.v("wifiRegSearchSSIDView","Visible");
				authimageView.setBackgroundResource(R.drawable.authaction);
				if(locCode==0){
					authImageView2.setBackgroundResource(R.drawable.aero_eng);
					authSerachText.setText(getResources().getString(R.string.ENG_TURNING_ON_WIFI));
				}else{
					authImageView2.setBackgroundResource(R.drawable.aero_chi);
					authSerachText.setText(getResources().getString(R.string.CHI_TURNING_ON_WIFI));
				}
				authLogText.setVisibility(View.INVISIBLE);
				authlogbtn.setVisibility(View.INVISIBLE);
				authreptext.setVisibility(View.INVISIBLE);
				authimageView.setVisibility(View.INVISIBLE);
				authDetailsText.setVisibility(View.INVISIBLE);
				authImageView2.setVisibility(View.VISIBLE);
				authreptext2.setVisibility(View.INVISIBLE);
				authSerachText.setVisibility(View.VISIBLE);
				pBar.setVisibility(View.GONE);
				pBar2.setVisibility(View.VISIBLE);
				pBar2.setIndeterminate(true);
				WiFiAC.StartWifiConnecting(0);
			   break; 		   
		  // Like wifiRegResView5, this gives the registration button and text. A tap connects in
		  // mode 1 rather than requesting an account.
		  case WiFiAC.wifiRegResView0:
	              LogCat.v("wifiRegResView0","Visible");
	              authSerachText.setGravity(Gravity.CENTER);
	              authSerachText.setLines(3);
					authimageView.setBackgroundResource(R.drawable.authaction);
					if(locCode==0){
						authlogbtn.setText(getResources().getString(R.string.ENG_GOTO_REGISTRATION));
						authImageView2.setBackgroundResource(R.drawable.aero_eng);
						authSerachText.setText(getResources().getString(R.string.ENG_PCCW_SERVICE_AVAIL));
					}else{
						authlogbtn.setText(getResources().getString(R.string.CHI_GOTO_REGISTRATION));
						authImageView2.setBackgroundResource(R.drawable.aero_chi);
						authSerachText.setText(getResources().getString(R.string.CHI_PCCW_SERVICE_AVAIL));
					}
					authLogText.setVisibility(View.INVISIBLE);
					authlogbtn.setVisibility(View.VISIBLE);
					authreptext.setVisibility(View.INVISIBLE);
					authimageView.setVisibility(View.INVISIBLE);
					authDetailsText.setVisibility(View.INVISIBLE);
					authImageView2.setVisibility(View.VISIBLE);
					authreptext2.setVisibility(View.INVISIBLE);
					authSerachText.setVisibility(View.VISIBLE);
					pBar2.setVisibility(View.GONE);
					pBar.setVisibility(View.GONE);
			   break;
		  // View 1 to 4 are the registration result screens. Each has a dimmed back-to-main button
		  // and a different reason text.
		  case WiFiAC.wifiRegResView1:
	              LogCat.v("wifiRegResView1","Visible");
	              authSerachText.setGravity(Gravity.CENTER);
	              authSerachText.setLines(3);
					authimageView.setBackgroundResource(R.drawable.authaction);
					if(locCode==0){
						authlogbtn.setText(getResources().getString(R.string.ENG_BACK_TO_MAIN_PAGE));
						authImageView2.setBackgroundResource(R.drawable.aero_eng);
						authSerachText.setText(getResources().getString(R.string.ENG_REG_3RD_PARTY));
					}else{
						authlogbtn.setText(getResources().getString(R.string.CHI_BACK_TO_MAIN_PAGE));
						authImageView2.setBackgroundResource(R.drawable.aero_chi);
						authSerachText.setText(getResources().getString(R.string.CHI_REG_3RD_PARTY));
					}
					authLogText.setVisibility(View.INVISIBLE);
					authlogbtn.setVisibility(View.VISIBLE);
					authlogbtn.getBackground().setAlpha(135);
					authlogbtn.setTextColor(0x66333333);
					authreptext.setVisibility(View.INVISIBLE);
					authimageView.setVisibility(View.INVISIBLE);
					authDetailsText.setVisibility(View.INVISIBLE);
					authImageView2.setVisibility(View.VISIBLE);
					authreptext2.setVisibility(View.INVISIBLE);
					authSerachText.setVisibility(View.VISIBLE);
					pBar2.setVisibility(View.GONE);
					pBar.setVisibility(View.GONE);
			    break;
		  case WiFiAC.wifiRegResView2:
	              LogCat.v("wifiRegResView2","Visible");
	              authSerachText.setGravity(Gravity.CENTER);
	              authSerachText.setLines(3);
					authimageView.setBackgroundResource(R.drawable.authaction);
					if(locCode==0){
						authlogbtn.setText(getResources().getString(R.string.ENG_BACK_TO_MAIN_PAGE));
						authImageView2.setBackgroundResource(R.drawable.aero_eng);
						authSerachText.setText(getResources().getString(R.string.ENG_REG_NO_PCCW_WIFI));
					}else{
						authlogbtn.setText(getResources().getString(R.string.CHI_BACK_TO_MAIN_PAGE));
						authImageView2.setBackgroundResource(R.drawable.aero_chi);
						authSerachText.setText(getResources().getString(R.string.CHI_REG_NO_PCCW_WIFI));
					}
					
					authLogText.setVisibility(View.INVISIBLE);
					authlogbtn.setVisibility(View.VISIBLE);
					authlogbtn.getBackground().setAlpha(135);
					authlogbtn.setTextColor(0x66333333);
					authreptext.setVisibility(View.INVISIBLE);
					authimageView.setVisibility(View.INVISIBLE);
					authDetailsText.setVisibility(View.INVISIBLE);
					authImageView2.setVisibility(View.VISIBLE);
					authreptext2.setVisibility(View.INVISIBLE);
					authSerachText.setVisibility(View.VISIBLE);
					pBar2.setVisibility(View.GONE);
					pBar.setVisibility(View.GONE);
			   break; 
		  case WiFiAC.wifiRegResView3:
	              LogCat.v("wifiRegResView3","Visible");
	              authSerachText.setGravity(Gravity.CENTER);
	              authSerachText.setLines(3);
					authimageView.setBackgroundResource(R.drawable.authaction);
					if(locCode==0){
						authlogbtn.setText(getResources().getString(R.string.ENG_BACK_TO_MAIN_PAGE));
						authImageView2.setBackgroundResource(R.drawable.aero_eng);
						authSerachText.setText(getResources().getString(R.string.ENG_REG_ASSOCIATE_ERR));
					}else{
						authlogbtn.setText(getResources().getString(R.string.CHI_BACK_TO_MAIN_PAGE));
						authImageView2.setBackgroundResource(R.drawable.aero_chi);
						authSerachText.setText(getResources().getString(R.string.CHI_REG_ASSOCIATE_ERR));
					}
					
					authLogText.setVisibility(View.INVISIBLE);
					authlogbtn.setVisibility(View.VISIBLE);
					authlogbtn.getBackground().setAlpha(135);
					authlogbtn.setTextColor(0x66333333);
					authreptext.setVisibility(View.INVISIBLE);
					authimageView.setVisibility(View.INVISIBLE);
					authDetailsText.setVisibility(View.INVISIBLE);
					authImageView2.setVisibility(View.VISIBLE);
					authreptext2.setVisibility(View.INVISIBLE);
					authSerachText.setVisibility(View.VISIBLE);
					pBar2.setVisibility(View.GONE);
					pBar.setVisibility(View.GONE);
			   break; 	
		  case WiFiAC.wifiRegResView4:
	              LogCat.v("wifiRegResView4","Visible");
	              authSerachText.setGravity(Gravity.CENTER);
	              authSerachText.setLines(3);
					authimageView.setBackgroundResource(R.drawable.authaction);
					if(locCode==0){
						authlogbtn.setText(getResources().getString(R.string.ENG_BACK_TO_MAIN_PAGE));
						authImageView2.setBackgroundResource(R.drawable.aero_eng);
						authSerachText.setText(getResources().getString(R.string.ENG_REG_SYSTEM_API));
					}else{
						authlogbtn.setText(getResources().getString(R.string.CHI_BACK_TO_MAIN_PAGE));
						authImageView2.setBackgroundResource(R.drawable.aero_chi);
						authSerachText.setText(getResources().getString(R.string.CHI_REG_SYSTEM_API));
					}
					
					authLogText.setVisibility(View.INVISIBLE);
					authlogbtn.setVisibility(View.VISIBLE);
					authlogbtn.getBackground().setAlpha(135);
					authlogbtn.setTextColor(0x66333333);
					authreptext.setVisibility(View.INVISIBLE);
					authimageView.setVisibility(View.INVISIBLE);
					authDetailsText.setVisibility(View.INVISIBLE);
					authImageView2.setVisibility(View.VISIBLE);
					authreptext2.setVisibility(View.INVISIBLE);
					authSerachText.setVisibility(View.VISIBLE);
					pBar2.setVisibility(View.GONE);
					pBar.setVisibility(View.GONE);
			   break;
		   case WiFiAC.wifiRegResView5:
	              LogCat.v("wifiRegResView5","Visible");
	              authSerachText.setGravity(Gravity.CENTER);
	              authSerachText.setLines(3);
					authimageView.setBackgroundResource(R.drawable.authaction);
					if(locCode==0){
						authlogbtn.setText(getResources().getString(R.string.ENG_GOTO_REGISTRATION));
						authImageView2.setBackgroundResource(R.drawable.aero_eng);
						authSerachText.setText(getResources().getString(R.string.ENG_PCCW_SERVICE_AVAIL));
					}else{
						authlogbtn.setText(getResources().getString(R.string.CHI_GOTO_REGISTRATION));
						authImageView2.setBackgroundResource(R.drawable.aero_chi);
						authSerachText.setText(getResources().getString(R.string.CHI_PCCW_SERVICE_AVAIL));
					}
					
					authLogText.setVisibility(View.INVISIBLE);
					authlogbtn.setVisibility(View.VISIBLE);
					authreptext.setVisibility(View.INVISIBLE);
					authimageView.setVisibility(View.INVISIBLE);
					authDetailsText.setVisibility(View.INVISIBLE);
					authImageView2.setVisibility(View.VISIBLE);
					authreptext2.setVisibility(View.INVISIBLE);
					authSerachText.setVisibility(View.VISIBLE);
					pBar2.setVisibility(View.GONE);
					pBar.setVisibility(View.GONE);
			   break; 
			   
		// An unknown id leaves the reset widgets as they are but still binds the button and shows
		// the frame.
		default:
			break;
	}
	
	// The listener captures this call's opts, and each call binds a new one, so the button always
	// acts for the panel last drawn.
	authlogbtn.setOnClickListener(new OnClickListener() {
		  @Override
		  public void onClick(View v) {			  
			  switch(opts){
			  case WiFiAC.mobileView:
				  campMobileNetworkFunc();
				  break;
			  // These views only close the panel. State 0 makes the next back press finish the
			  // activity.
			  case WiFiAC.wifiViewManualConnect:
			  case WiFiAC.successView:
			  case WiFiAC.wifiRegResView1:   
			  case WiFiAC.wifiRegResView2:  
			  case WiFiAC.wifiRegResView3:
			  case WiFiAC.wifiRegResView4:
	        	  PccwWifiPref.runningScreenState =0;	            	  
	        	  showBackgroundView(true);
	        	  break;
			  // Switching from an unknown network shows the connecting state and starts mode 0.
			  // runningScreenState becomes 3000, a non-zero value, so back closes the panel rather
			  // than finishing.
			  case WiFiAC.wifi3rdPartyView:
				  authimageView.setBackgroundResource(R.drawable.authaction);
				  if(locCode==0){
						authLogText.setText(getResources().getString(R.string.ENG_CONNECTING_PCCW_WIFI));
					 }else{
						authLogText.setText(getResources().getString(R.string.CHI_CONNECTING_PCCW_WIFI));
					 }
				 pBar.setVisibility(View.VISIBLE);
				 authLogText.setVisibility(View.VISIBLE);
				 pBar.setIndeterminate(true);
				 authDetailsText.setVisibility(View.INVISIBLE);
				 authlogbtn.setVisibility(View.INVISIBLE);
				 
				 authImageView2.setVisibility(View.INVISIBLE);
				 authreptext2.setVisibility(View.INVISIBLE);
				 authSerachText.setVisibility(View.GONE);
				 PccwWifiPref.runningScreenState=3000;
	        	 WiFiAC.StartWifiConnecting(0);
	        	  break;
				  
			  case WiFiAC.wifiRegistrationView:
				  
				  // With a network, asks for a login account. Without one, leaves the choice of
				  // the next step to WiFiAC.ConnectionSelector.
				  if(WiFiAC.isNetworkAvailable()){
					  if(locCode==0){
							authLogText.setText(getResources().getString(R.string.ENG_WIFI_REGISTERING_NOW));
						 }else{
							authLogText.setText(getResources().getString(R.string.CHI_WIFI_REGISTERING_NOW));
						 }
					  authimageView.setBackgroundResource(R.drawable.authaction);
					  pBar.setVisibility(View.VISIBLE);
					  pBar.setIndeterminate(true);
					  authlogbtn.setVisibility(View.INVISIBLE);
					  
					  authimageView.setVisibility(View.VISIBLE);
					  authreptext.setVisibility(View.INVISIBLE);
					  authDetailsText.setVisibility(View.INVISIBLE);
					  authLogText.setVisibility(View.VISIBLE);
					  authImageView2.setVisibility(View.INVISIBLE);
					  authreptext2.setVisibility(View.INVISIBLE);
					  authSerachText.setVisibility(View.INVISIBLE);
					  WiFiAC.RequestLoginAccountFunc();
					  PccwWifiPref.runningScreenState=3000;
				  }else{
					  WiFiAC.ConnectionSelector();
				  }	
				
				  break;   
			  // Both registration-offer results retry the connection in mode 1 and mark the flow
			  // as running with 3000.
			  case WiFiAC.wifiRegResView0:   
			  case WiFiAC.wifiRegResView5:   
				  authimageView.setBackgroundResource(R.drawable.authaction);
					if(locCode==0){
						authLogText.setText(getResources().getString(R.string.ENG_CONNECTING_PCCW_WIFI));
					}else{
						authLogText.setText(getResources().getString(R.string.CHI_CONNECTING_PCCW_WIFI));
					}
					 pBar.setVisibility(View.VISIBLE);
					 pBar2.setVisibility(View.INVISIBLE);
					 authLogText.setVisibility(View.VISIBLE);
					 pBar.setIndeterminate(true);
					 authDetailsText.setVisibility(View.INVISIBLE);
					 authlogbtn.setVisibility(View.INVISIBLE);
					 authimageView.setVisibility(View.VISIBLE);
					 authImageView2.setVisibility(View.INVISIBLE);
					 authreptext2.setVisibility(View.INVISIBLE);
					 authSerachText.setVisibility(View.INVISIBLE);
					 WiFiAC.StartWifiConnecting(1);
					 PccwWifiPref.runningScreenState=3000;
					 break;

	        	default:
	        		break;
	          }
			  
		  }
		});  

	// The detail text and, below, the picture both log the same analytics event and open
	// PccwDetailPage.
	authDetailsText.setOnClickListener(new OnClickListener() {
		  @Override
		  public void onClick(View v) {
				PccwWifiPref.CaptureGoogleAnalytics("Promotion","4 Button Screen",imeiCode,0);
		    	Intent intent = new Intent();
		        intent.setClass(SplashScreenActivity.this, PccwDetailPage.class);
		        startActivity(intent);
	        	
		  }
	  });
	  
	authImageView2.setOnClickListener(new OnClickListener() {
		  @Override
		  public void onClick(View v) {
				PccwWifiPref.CaptureGoogleAnalytics("Promotion","4 Button Screen",imeiCode,0);
		    	Intent intent = new Intent();
		        intent.setClass(SplashScreenActivity.this, PccwDetailPage.class);
		        startActivity(intent);
	        	
		  }
	  });
	
	
	
	
	// Shows the panel last, after its contents are set, and hides the main controls and language
	// button behind it.
	dialogframe.setVisibility(View.VISIBLE);
	pccwControlLayout.setVisibility(View.INVISIBLE);
	langBtn.setVisibility(View.INVISIBLE);

}

/**
 * Opens the system network operator settings through an explicit component. The result arrives in
 * onActivityResult with WiFiAC.requestCode. If the component is not installed,
 * startActivityForResult throws ActivityNotFoundException.
 */
public void campMobileNetworkFunc(){

	Intent intent = new Intent( Intent.ACTION_MAIN );
    intent.setClassName( "com.android.phone", "com.android.phone.NetworkSetting" );
    startActivityForResult( intent, WiFiAC.requestCode );
}

/**
 * Runs for any result regardless of requestCode, and re-checks the connection after the user
 * returns. On a home PLMN: a known SSID gives auto-connect (ready or not, by supplicant state)
 * when the subscription is valid and registration otherwise, an empty SSID gives auto-connect, and
 * any other SSID the third-party view. On other operators it shows the mobile view with an error
 * text.
 */
@Override
protected void onActivityResult (int requestCode, int resultCode, Intent data)  
{  

    Log.d ("CheckStartActivity", "onActivityResult and resultCode = " + resultCode);  

    super.onActivityResult (requestCode, resultCode, data);  

	TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
	WifiManager wifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
	WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	Log.v("PLMN: ", tm.getNetworkOperator());
	SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
	// Called for its effect before "Validity" is read. Its return value is not used here.
	WiFiAC.SessionValidity();
	
	boolean b_validity=settings.getBoolean("Validity",false);
	
	LogCat.v("Camp on Mobile Parameter start ", "==============================");
	LogCat.v("Validity",String.valueOf(b_validity));
	LogCat.v("Carriers PLMN: ",tm.getNetworkOperator());
	LogCat.v("Wifi SSID: ",tm.getNetworkOperator());
	LogCat.v("Camp on Mobile Parameter end", "==============================");
	
	try{	
		// Unlike LangUpdateFunc, this does not need roaming or login state. It only checks which
		// operator the phone is on now.
		if(tm.getNetworkOperator().equals(PccwWifiPref.pccwPLMN1)||tm.getNetworkOperator().equals(PccwWifiPref.pccwPLMN2)
				||tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN1)||tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN2)
				||tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN3)||tm.getNetworkOperator().equals(PccwWifiPref.cslPLMN4)){					
			
			if(wifiInfo.getSSID().equals("\""+PccwWifiPref.regCslSSID+"\"") ||wifiInfo.getSSID().equals(PccwWifiPref.cslSSID)
				 ||wifiInfo.getSSID().equals("\""+PccwWifiPref.regHkSSID+"\"") ||wifiInfo.getSSID().equals(PccwWifiPref.hkSSID)||wifiInfo.getSSID().equals(PccwWifiPref.regHkSSID)
				 ||wifiInfo.getSSID().equals("\""+PccwWifiPref.regPccwHkSSID+"\"") ||wifiInfo.getSSID().equals(PccwWifiPref.pccwHkSSID)||wifiInfo.getSSID().equals(PccwWifiPref.regPccwHkSSID)){
				if(b_validity==true){
					// The supplicant state decides between polling an existing association and
					// starting a new connection.
					if(WiFiAC.isConnectedSupplicantState()){
						showPccwConnectView(WiFiAC.wifiReadyViewAutoConnect);
					}else{
						showPccwConnectView(WiFiAC.wifiViewAutoConnect);
					}
				}else{
					showPccwConnectView(WiFiAC.wifiRegistrationView);
				}
		}else if(wifiInfo.getSSID()==null||wifiInfo.getSSID().equals("")){
				showPccwConnectView(WiFiAC.wifiViewAutoConnect);
		}else{
				showPccwConnectView(WiFiAC.wifi3rdPartyView);
		}
	}else{
		
		// The mobile view sets its default text first, and the error text replaces it right after.
		// In the other order the error would be overwritten.
		showPccwConnectView(WiFiAC.mobileView);
		TextView authSerachText = (TextView)  findViewById(R.id.authSerachText);
		int locCode = settings.getInt("locale", 0);
		if(locCode==0){
			authSerachText.setText(getResources().getString(R.string.ENG_MOBILE_CONNECT_ERR));
		}else{
			authSerachText.setText(getResources().getString(R.string.CHI_MOBILE_CONNECT_ERR));
		}
	}
}catch(Exception e){
	
	// If an operator or SSID lookup throws, a missing SSID still leads to auto-connect, and
	// anything else to the mobile error view.
	if(wifiInfo.getSSID()==null||wifiInfo.getSSID().equals("")){
		showPccwConnectView(WiFiAC.wifiViewAutoConnect);
	}else{
		
		showPccwConnectView(WiFiAC.mobileView);
		TextView authSerachText = (TextView)  findViewById(R.id.authSerachText);
		int locCode = settings.getInt("locale", 0);
		if(locCode==0){
			authSerachText.setText(getResources().getString(R.string.ENG_MOBILE_CONNECT_ERR));
		}else{
			authSerachText.setText(getResources().getString(R.string.CHI_MOBILE_CONNECT_ERR));
		}
	}
}	
} 	

/**
 * true closes the status panel, restores the main controls, relocks portrait and sets
 * runningScreenState to 0, so the next back press finishes the activity. false shows the panel
 * over the controls without changing its contents.
 */
public void showBackgroundView(boolean isShow){
	if(isShow==true){
		PccwWifiPref.runningScreenState=0;	
		dialogframe.setVisibility(View.GONE);
		
		pccwControlLayout.setVisibility(View.VISIBLE);
		langBtn.setVisibility(View.VISIBLE);
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		switch(PccwWifiPref.runningScreenState){
		case WiFiAC.mobileView:
		case WiFiAC.wifiViewManualConnect:
		case WiFiAC.successView:
		case WiFiAC.wifi3rdPartyView:
		case WiFiAC.wifiRegistrationView:
		case WiFiAC.wifiRegResView0:
		case WiFiAC.wifiRegResView1:
		case WiFiAC.wifiRegResView2:
		case WiFiAC.wifiRegResView3:
		case WiFiAC.wifiRegResView4:
		case WiFiAC.wifiRegResView5:
			PccwWifiPref.runningScreenState=0;
			break;
		default:
			break;
		}
	}else{
		dialogframe.setVisibility(View.VISIBLE);
		pccwControlLayout.setVisibility(View.INVISIBLE);
		langBtn.setVisibility(View.INVISIBLE);
	}
	
}
/**
 * Closes or reopens the 802.1X panel. Closing resets runningAC1XScreenState and goAC only after a
 * success view. Other states stay, so the auto-connect button can reopen the same screen.
 */
public void AC1x_showBackgroundView(boolean isShow){
	if(isShow==true){

		AC1x_dialogframe.setVisibility(View.GONE);
		
		pccwControlLayout.setVisibility(View.VISIBLE);
		langBtn.setVisibility(View.VISIBLE);
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		switch(PccwWifiPref.runningAC1XScreenState){
		case WiFiAC1x.wifiAC1xConfigSuccessView:
			PccwWifiPref.runningAC1XScreenState=0;
			goAC=false;
			break;
		default:
			break;
		}
	}else{
		AC1x_dialogframe.setVisibility(View.VISIBLE);
		pccwControlLayout.setVisibility(View.INVISIBLE);
		langBtn.setVisibility(View.INVISIBLE);
	}
	
}

/**
 * Back-button reset. It hides both panels and zeroes both screen states and WiFiAC1x.runningStat,
 * whatever flow was in progress.
 */
public void showBackgroundView(){
	
	
	dialogframe.setVisibility(View.GONE);
	AC1x_dialogframe.setVisibility(View.GONE);
	
	pccwControlLayout.setVisibility(View.VISIBLE);
	langBtn.setVisibility(View.VISIBLE);
	setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	//[AC1X]
	PccwWifiPref.runningAC1XScreenState =0;
	PccwWifiPref.runningScreenState=0;
	WiFiAC1x.runningStat=0;
    //[AC1X]
	
}


//HTTP Connection
public void downloadXMLStream(String URLpath,int inVal){
	  
    // Each request gets its own handler. runTaskVal becomes inVal plus DID_SUCCEED so a failure
    // can be matched to its request. Request 10 uses httpsget and all others plain get. For
    // example, DownloadPromotionImage(2) sends inVal 13, and UpdateSSIDFunc sends 15.
    DownloadHandler myHandler =new DownloadHandler(this); 
    runTaskVal= (inVal+HttpConnection.DID_SUCCEED);
    
    
    if(inVal==10){
 	   new HttpConnection(myHandler).httpsget(URLpath,inVal);
    }else{
    	new HttpConnection(myHandler).get(URLpath,inVal);
    }
   
}

/**
 * Shows the given error view, or the registration view when the session is no longer valid. That
 * way an expired session always leads to registration.
 */
public void ErrorHandlingFunc(int aView){
  	int intVal = aView;
    
	
    boolean flag=WiFiAC.SessionValidity();
    
	if(!flag){
		intVal=WiFiAC.wifiRegistrationView;
	}
	
	showPccwConnectView(intVal);
}

/**
 * Static, and holding the activity only through a SoftReference, so pending messages do not keep a
 * strong reference to the activity. It routes HttpConnection results: errors by runTaskVal,
 * successes by message code.
 */
static class DownloadHandler extends Handler {
	
	SoftReference<SplashScreenActivity> mActivity; 
	DownloadHandler(SplashScreenActivity theActivity) {
		mActivity = new SoftReference<SplashScreenActivity>(theActivity); 
	}
    
	@Override
	public void handleMessage(Message message) {
		SplashScreenActivity theActivity=mActivity.get();
		SharedPreferences settings = theActivity.getSharedPreferences(PREFS_NAME, 0);
		switch (message.what) {
		case HttpConnection.DID_START:
			LogCat.v("http Thread", "Starting connection...");
			break;
		case HttpConnection.DID_ERROR:
			
			// Promotion images keep the chain going even after an error, so one failed image does
			// not stop the rest. For example, an error on the request whose code maps to image 1
			// still requests image 2.
			switch(runTaskVal){
			case HttpConnection.DID_SUCCEED_GET_OFFLINE:
				if ((theActivity.myDialog != null) && theActivity.myDialog.isShowing()) {
					theActivity.myDialog.dismiss();					
				}
				break;
			// Failures of any login or registration request fall back to the API error panel.
			case HttpConnection.DID_SUCCEED_WiFiRequestLogin:
			case HttpConnection.DID_SUCCEED_WiFiActivation:
			case HttpConnection.DID_SUCCEED_WiFiWSIPrRequest:
			case HttpConnection.DID_SUCCEED_WiFiWSIPrLogin:
				LogCat.v("HTTP Error","ErrCode:"+String.valueOf(runTaskVal));
				theActivity.APIErrorScreen();
				break;
			case HttpConnection.DID_SUCCEED_GET_PROMO_IMG1:
				theActivity.DownloadPromotionImage(1);
				break;
			case HttpConnection.DID_SUCCEED_GET_PROMO_IMG2:
				theActivity.DownloadPromotionImage(2);
				break;
			case HttpConnection.DID_SUCCEED_GET_PROMO_IMG3:
				theActivity.DownloadPromotionImage(3);
				break;
			// The last image ends the chain either way. After an error, "updatePromo" becomes "0"
			// so the next promotion tap downloads again.
			case HttpConnection.DID_SUCCEED_GET_PROMO_IMG4: {
	        	  theActivity.GoPromotionPage();
	        	  if ((theActivity.myDialog != null) && theActivity.myDialog.isShowing()) {
	        		  theActivity.myDialog.dismiss();
	        		  
					}
	        	  SharedPreferences.Editor editor = settings.edit();
				  editor.putString("updatePromo", "0");
				  editor.commit();
				  break;
			}
			default:
				break;
			}

			break;
		// Saves today's day as a yyyyMMdd number, marks the offline data as not decrypted, then
		// opens offline mode and finishes this screen.
		case HttpConnection.DID_SUCCEED_GET_OFFLINE: {
			Date now = new Date();
			SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
			SharedPreferences.Editor editor = settings.edit();
			String CurrentDateStr = fmt.format(now);
			editor.putLong("offlineDLDate", Long.valueOf(CurrentDateStr));
			editor.putBoolean("decrypted", false);
			
			editor.commit();
			theActivity.myDialog.dismiss();
			Intent intent = new Intent();
	        intent.setClass(theActivity, offlineModeView.class);
	        theActivity.startActivity(intent);
	        theActivity.finish();
			break;
		}
		case HttpConnection.DID_SUCCEED_GET_PROMO_IMG1:
			theActivity.DownloadPromotionImage(1);
			break;
		case HttpConnection.DID_SUCCEED_GET_PROMO_IMG2:
			theActivity.DownloadPromotionImage(2);
			break;
		case HttpConnection.DID_SUCCEED_GET_PROMO_IMG3:
			theActivity.DownloadPromotionImage(3);
			break;
		// On success, storing today's day stops further downloads until the date changes.
		case HttpConnection.DID_SUCCEED_GET_PROMO_IMG4: {
        	  theActivity.GoPromotionPage();
        	  if ((theActivity.myDialog != null) && theActivity.myDialog.isShowing()) {
        		  theActivity.myDialog.dismiss();
        		  
				}
        	  SharedPreferences.Editor editor = settings.edit();
      
        	  	Date now = new Date();
				SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
				String nowTime = fmt.format(now);
        	  
			  editor.putString("updatePromo", nowTime);
			  editor.commit();
			  break;
		}
        // The SSID list was fetched, so its saved preferences are refreshed from the file.
        case HttpConnection.DID_SUCCEED_SSIDUpdate:
		    theActivity.SaveUpdatedSSID();
		    break;
		default:
			break;
		}
	}
}

/**
 * Requests one promotion image. Index 0 to 3 maps to English portrait, English landscape, Chinese
 * portrait and Chinese landscape, and the request code is index + 11. For example, index 3 asks
 * for Chinese landscape with code 14. Any other index sends empty language and orientation values.
 */
private void DownloadPromotionImage(int index){
	
	TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
	String p_orient="";
	String p_lang="";
	
	switch(index){
	  case 0:
		  p_lang="eng";
		  p_orient="portrait";
		  break;
	  case 1:
		  p_lang="eng"; 
		  p_orient="landscape";
		  break;
	  case 2:
		  p_lang="chi";
		  p_orient="portrait";
		  break;
	  case 3:
		  p_lang="chi";
		  p_orient="landscape";
		  break;
	  default:
		  break;
    }
	
	// Any SIM country other than "hk", including an empty value, counts as roaming ("y"). The flag
	// is also kept in PccwWifiPref.p_roamer.
	if(!tm.getSimCountryIso().equals("hk")){
		PccwWifiPref.p_roamer="y";
	}else{
		PccwWifiPref.p_roamer="n";
	}
	
	StringBuilder urlString = new StringBuilder();

	urlString.append("http://autoconnect.example/app/Promotion/promotion.php?");
	urlString.append("lang=");
	urlString.append(p_lang);
	urlString.append("&roamer=");
	urlString.append(PccwWifiPref.p_roamer);

	urlString.append("&orientation=");
	urlString.append(p_orient);
	// Spaces are encoded as %20 for both the log and the request. No other characters are escaped.
	LogCat.v("DownloadPromotionImage", (urlString.toString()).replace(" ", "%20"));
 	downloadXMLStream((urlString.toString()).replace(" ", "%20"), (index+11));
	
} 

// Fetch the updated SSID list
private void UpdateSSIDFunc(){ 
    	// Requests the SSID list with code 15. SaveUpdatedSSID later reads the result as SSID.xml
    	// from path.
    	downloadXMLStream("http://autoconnect.example/app/ApnsPHP/promotion.php?parm=y", 15);
	
}

//Asset file
private void copyAssetsFiles(){
	// Copies every root asset whose name contains ".jpg", and decrypted.xml, into path, but only
	// if the file is not already there, so newer downloads are not overwritten. The first copy of
	// decrypted.xml also resets the offline date to 0 and marks the data as decrypted. A failed
	// copy is logged, and the loop moves on to the next file.
	AssetManager assetManager = getAssets();
	  String[] files = null;
	  try {
	      files = assetManager.list("");
	  } catch (IOException e) {
	      Log.e("tag", "Failed to get asset file list.", e);
	  }
	  for(String filename : files) {
	      InputStream in;
	      try {
	    	// contains matches ".jpg" anywhere in the name, not just at the end.
	    	if (filename.contains(".jpg")) {
	    		 File logFile = new File(path.getAbsolutePath() +"/"+filename);
	    		  if(!logFile.exists()){
		    		  in = assetManager.open(filename);
		          	  FileOutputStream out = new FileOutputStream(new File(path,filename));
		          	  copyFile(in, out);
		              in.close();
		              out.flush();
		              out.close();
	    		  
	    		  }
	  		}
	    	if(filename.equals("decrypted.xml")){

      		  File logFile = new File(path.getAbsolutePath() +"/"+filename);
			  if(!logFile.exists()){
				  in = assetManager.open(filename);
		          FileOutputStream out = new FileOutputStream(new File(path,filename));
		          copyFile(in, out);
		          in.close();
		          out.flush();
		          out.close();
		          
				  SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);	
				  SharedPreferences.Editor editor=settings.edit();
  		        
				  // offlineDLDate 0 is lower than any saved yyyyMMdd day.
				  editor.putLong("offlineDLDate", 0L);
				  editor.putBoolean("decrypted", true);
				  editor.commit();
			  
			  }
	    	}
	      } catch(IOException e) {
	          Log.e("tag", "Failed to copy asset file: " + filename, e);
	      }       

	  }
}

/**
 * Copies in 10 KB chunks until read returns -1. The caller owns both streams and closes them.
 */
private void copyFile(InputStream in, FileOutputStream out) throws IOException {
    byte[] buffer = new byte[10240];
    int read;
    while((read = in.read(buffer)) != -1){
      out.write(buffer, 0, read);
    }
}


/**
 * Clears "LoginSuccess", then shows manual connect when the subscription is valid and registration
 * otherwise. ErrorHandlingFunc still forces registration when the session has expired. The text is
 * then replaced with the system API message, and the state is reset to 0, so back finishes the
 * activity while the panel stays visible.
 */
public void APIErrorScreen(){
	
    SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
    int locCode =settings.getInt("locale", 0);
	boolean b_validity = settings.getBoolean("Validity",false);
	
	SharedPreferences.Editor editor = settings.edit();
	editor.putBoolean("LoginSuccess",false);
	editor.commit();
	
    if(b_validity==true){
    	ErrorHandlingFunc(WiFiAC.wifiViewManualConnect);
    }else{
    	ErrorHandlingFunc(WiFiAC.wifiRegistrationView);
    }
    
	TextView authSerachText = (TextView)  findViewById(R.id.authSerachText);
	if(locCode==0){
		authSerachText.setText(getResources().getString(R.string.ENG_REG_SYSTEM_API));
	}else{
		authSerachText.setText(getResources().getString(R.string.CHI_REG_SYSTEM_API));
	}
	authSerachText.setVisibility(View.VISIBLE); 
	PccwWifiPref.runningScreenState=0;	
}

/**
 * Same flow as APIErrorScreen, but the text says the quota has been reached.
 */
public void APIErrorScreenMaxQuota(){
	
    SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
    int locCode =settings.getInt("locale", 0);
	boolean b_validity = settings.getBoolean("Validity",false);
	
	SharedPreferences.Editor editor = settings.edit();
	editor.putBoolean("LoginSuccess",false);
	editor.commit();
	
    if(b_validity==true){
    	ErrorHandlingFunc(WiFiAC.wifiViewManualConnect);
    }else{
    	ErrorHandlingFunc(WiFiAC.wifiRegistrationView);
    }
    
	TextView authSerachText = (TextView)  findViewById(R.id.authSerachText);
	if(locCode==0){
		authSerachText.setText(getResources().getString(R.string.Err_Max_Quato_reach_Eng));
	}else{
		authSerachText.setText(getResources().getString(R.string.Err_Max_Quato_reach_Chi));
	}
	authSerachText.setVisibility(View.VISIBLE); 
	PccwWifiPref.runningScreenState=0;	
}

/**
 * Reads SSID.xml from path and saves the four values it holds. A missing file returns quietly, and
 * a parse error is swallowed, so the old preferences stay.
 */
private void SaveUpdatedSSID(){
	FileInputStream fis;
	try {
		
	   fis = new FileInputStream(new File(path, "SSID.xml"));
  } catch (Exception e) {
       return;
  }
  try{
   // The buffer is sized from available(), which for a local file is the number of bytes left.
   byte[] buffer = new byte[fis.available()];
   LogCat.v("SSID XML Stream","File size:"+String.valueOf(buffer.length)+"bytes");
   Log.v("SSID XML Stream","File size:"+String.valueOf(buffer.length)+"bytes");
   if(buffer.length>0){
	   while (fis.read(buffer) != -1);
   }else{fis.close(); }
   //File SSID exist
   fis.close();
   String htmltext = new String(buffer);
   // Each non-greedy pattern takes the first occurrence of its tag. For example,
   // "<timeout>30</timeout>" gives 30.
   Pattern tag1=Pattern.compile("<updateTime>(.*?)</updateTime>");
   Pattern tag2=Pattern.compile("<acSSID>(.*?)</acSSID>");
   Pattern tag3=Pattern.compile("<pccwSSID>(.*?)</pccwSSID>");
   Pattern tag4=Pattern.compile("<timeout>(.*?)</timeout>");
   Matcher updateTime = tag1.matcher(htmltext);
   Matcher acSSID = tag2.matcher(htmltext);
   Matcher pccwSSID = tag3.matcher(htmltext);
   Matcher timeout = tag4.matcher(htmltext);
   // All four tags must be present, otherwise nothing is saved. updateTime and timeout must parse
   // as int, or the exception skips the save.
   if(updateTime.find() && acSSID.find() && pccwSSID.find() && timeout.find()){
	   int updateTimeVal=Integer.valueOf(updateTime.group(1));
	   int timeoutVal=Integer.valueOf(timeout.group(1));
	   PccwWifiPref.saveSSIDPref(this, pccwSSID.group(1), acSSID.group(1), updateTimeVal, timeoutVal);
   }
  }catch(Exception e){
	  
  }
}

/**
 * Shows the auto-connect button only when a SIM is present and its operator is one of the home
 * PLMNs, and otherwise hides it. It then sets WiFiAC1x.configAction to EAP-SIM or PEAP and binds
 * the button to the 802.1X flow, which also limits retries.
 */
public void AC1X_Updatefunc(){
	int locCode =getSharedPreferences(PREFS_NAME, 0).getInt("locale", 0);
	TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);

	if(tm.getSimState()!= TelephonyManager.SIM_STATE_ABSENT && (tm.getSimOperator().equals(PccwWifiPref.pccwPLMN1)||tm.getSimOperator().equals(PccwWifiPref.pccwPLMN2)
			||tm.getSimOperator().equals(PccwWifiPref.cslPLMN1)||tm.getSimOperator().equals(PccwWifiPref.cslPLMN2)
			||tm.getSimOperator().equals(PccwWifiPref.cslPLMN3)||tm.getSimOperator().equals(PccwWifiPref.cslPLMN4))){
		// Airplane mode (1) always takes the PEAP path, since it does not depend on the mobile
		// network.
		int isAirplaneMode = Settings.System.getInt(this.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
		// EAP-SIM also needs a subscriber id, a ready SIM and a mobile connection, and the device
		// name must not be on the excluded list. Everything else goes to PEAP.
		if(isAirplaneMode==1){WiFiAC1x.configAction=WiFiAC1x.wifiAC1xConfigPEAP;}
		else if(tm.getSubscriberId()!=null && WiFiAC.SimState() && WiFiAC.MobileState() && (tm.getSimOperator().equals(PccwWifiPref.pccwPLMN1)||tm.getSimOperator().equals(PccwWifiPref.pccwPLMN2)||
				tm.getSimOperator().equals(PccwWifiPref.cslPLMN1)||tm.getSimOperator().equals(PccwWifiPref.cslPLMN2)||
				tm.getSimOperator().equals(PccwWifiPref.cslPLMN3)||tm.getSimOperator().equals(PccwWifiPref.cslPLMN4))
				&& !PccwWifiPref.getDeviceName().equalsIgnoreCase("HM 1W") && !PccwWifiPref.getDeviceName().equalsIgnoreCase("Xiaomi 2013023")
				&& !PccwWifiPref.getDeviceName().equalsIgnoreCase("HM NOTE 1W")
				&& !PccwWifiPref.getDeviceName().equalsIgnoreCase("Alps HM NOTE 1W")
				&& !PccwWifiPref.getDeviceName().equalsIgnoreCase("Xiaomi HM NOTE 1LTEW")
				&& !PccwWifiPref.getDeviceName().equalsIgnoreCase("MI 3W")
				&& !PccwWifiPref.getDeviceName().equalsIgnoreCase("HM 1SW")
				){
		   LogCat.v("[autoConnect]", "Enter EAP-SIM flow");
		   WiFiAC1x.configAction=WiFiAC1x.wifiAC1xConfigEAPSIM;
		}else{
			LogCat.v("[autoConnect]", "Enter EAP-PEAP flow");
			WiFiAC1x.configAction=WiFiAC1x.wifiAC1xConfigPEAP;
		}
		
		if(locCode==0){
			acBtn.setBackgroundResource(R.drawable.ac_eng);
		}else{
			acBtn.setBackgroundResource(R.drawable.ac_chi);
		}
		// Made visible only in this branch. Every other path leaves it hidden.
		acBtn.setVisibility(View.VISIBLE);
	
        acBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	LogCat.v("[autoConnect]", "User click Auto Connect btn ["+String.valueOf(WiFiAC1x.runningStat)+"] ["+String.valueOf(WiFiAC1x.configAction)+"] .");
            	goAC=true;

            	SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);  
            
    			int locCode =settings.getInt("locale", 0);
    			
    			String msg,title;
    			if(locCode==0){
    				msg = getResources().getText(R.string.ENG_LOADING).toString();
    				title = getResources().getText(R.string.app_name).toString();
    			}else{
    				msg = getResources().getText(R.string.CHI_LOADING).toString();
    				title = getResources().getText(R.string.app_name).toString();
    			}

    			// Fewer than three retries: turn Wi-Fi on and start. EAP-SIM marks the first run
    			// state and hands off to mEAPChecking. PEAP marks the end state and opens the
    			// form, in its reset variant when a PEAP profile already exists.
    			if(WiFiAC1x.retryIndex<3){
    				WiFiAC1x.retryStartTime=0;
        			WifiManager wifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
    				wifiManager.setWifiEnabled(true);
            		if(WiFiAC1x.configAction==WiFiAC1x.wifiAC1xConfigEAPSIM){
        				myDialog = ProgressDialog.show(SplashScreenActivity.this, title, msg);
    					WiFiAC1x.runningStat=WiFiAC1x.wifiAC1xRunFirstStat;
    					// Both the start of EAP-SIM and the restart after a wait go through
    					// mEAPChecking.sleep(100).
    					WiFiAC1x.mEAPChecking.sleep(100);
        			}else{
        				WiFiAC1x.runningStat=WiFiAC1x.wifiAC1xRunEndStat;
        				if(WiFiAC1x.EAPProfileChecker()==true){
        					AC1XConfigView(WiFiAC1x.wifiAC1xConfigAlreadyPEAP);	
        				}else{
        					AC1XConfigView(WiFiAC1x.wifiAC1xConfigPEAP);
        				}
        			}
    			}else{
    	        	// After three retries a 60 s lockout applies. The first tap sets
    	        	// retryStartTime to now + 60000 and shows a failure view. Taps before that
    	        	// time keep showing failure, and the first tap after it resets the counters
    	        	// and starts again.
    	        	if(WiFiAC1x.retryStartTime==0){
    	        	    WiFiAC1x.retryStartTime=System.currentTimeMillis()+60*1000;
    	        		// Three or more errors give the full failure view, fewer the shorter one.
    	        		if(WiFiAC1x.ErrCNT>=3){
    	        			AC1XConfigView(WiFiAC1x.wifiAC1xConfigFailureView);
        	        	}else{
        	        		AC1XConfigView(WiFiAC1x.wifiAC1xConfigSubFailureView);
        	        	}
    	        	}else if(WiFiAC1x.retryStartTime<System.currentTimeMillis()){
    	        		WiFiAC1x.retryStartTime=0;
    	        		WiFiAC1x.retryIndex=0;
    	        		WiFiAC1x.ErrCNT=0;
    	        		WifiManager wifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
        				wifiManager.setWifiEnabled(true);
        				// After the lockout the check restarts without re-reading configAction.
        				myDialog = ProgressDialog.show(SplashScreenActivity.this, title, msg);
        				WiFiAC1x.mEAPChecking.sleep(100);
    	        	}else{
    	        		if(WiFiAC1x.ErrCNT>=3){
    	        			AC1XConfigView(WiFiAC1x.wifiAC1xConfigFailureView);
        	        	}else{
        	        		AC1XConfigView(WiFiAC1x.wifiAC1xConfigSubFailureView);	
        	        	}
    	        	}
    			}
        	}
        }); 
	}else{
		acBtn.setVisibility(View.GONE);
	}
}
//[AC 1X]
public void AC1XConfigView(int opts) {
	// Draws the 802.1X panel for one WiFiAC1x state and records it in runningAC1XScreenState.
	// Every widget is hidden first, then text is sized by screen height, then each case shows its
	// widgets and stores its state in the logon button's tag for the click handler. The success
	// case also writes the Wi-Fi profile.
	SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);  
	int locCode =settings.getInt("locale", 0);
	
	PccwWifiPref.runningAC1XScreenState=opts;
	TextView AC1x_Title = (TextView)  findViewById(R.id.AC1x_Title);
	RelativeLayout AC1x_LoadingView = (RelativeLayout)  findViewById(R.id.AC1x_LoadingView);
	LinearLayout AC1x_InputFields = (LinearLayout)  findViewById(R.id.AC1x_InputFields);
	TextView AC1x_UsernameTv = (TextView)  findViewById(R.id.AC1x_UsernameTv);
	EditText AC1x_UsernameET = (EditText)  findViewById(R.id.AC1x_UsernameET);
	TextView AC1x_PasswordTV = (TextView)  findViewById(R.id.AC1x_PasswordTV);
	EditText AC1x_PasswordET = (EditText)  findViewById(R.id.AC1x_PasswordET);
	Button AC1x_logonbtn = (Button)  findViewById(R.id.AC1x_logonbtn);
	Button AC1x_logonbtn01 = (Button)  findViewById(R.id.AC1x_logonbtn01);
	TextView AC1x_authmsg = (TextView)  findViewById(R.id.AC1x_authmsg);
	TextView AC1x_authmsg2 = (TextView)  findViewById(R.id.AC1x_authmsg2);
	ProgressBar AC1x_PBar = (ProgressBar)  findViewById(R.id.AC1x_PBar);
	
	AC1x_Title.setVisibility(View.INVISIBLE);
	AC1x_PBar.setVisibility(View.INVISIBLE);
	AC1x_LoadingView.setVisibility(View.INVISIBLE);
	AC1x_PBar.setIndeterminate(false);
	AC1x_logonbtn.setVisibility(View.INVISIBLE);
	AC1x_authmsg.setVisibility(View.INVISIBLE);
	AC1x_authmsg2.setVisibility(View.INVISIBLE);
	AC1x_InputFields.setVisibility(View.INVISIBLE);
	AC1x_logonbtn01.setVisibility(View.GONE);
	
    int h = ADisplay.getHeight(this);
    System.out.println(h);
	// Same height bands as the status panel: 976 and above, 800 and above, 320 and below, and the
	// rest. The PEAP cases resize again with their own bands.
	if(h>=976){
		AC1x_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
		AC1x_authmsg.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		AC1x_authmsg2.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		AC1x_UsernameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
		AC1x_PasswordTV.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
    }else if(h>=800){
    	AC1x_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		AC1x_authmsg.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		AC1x_authmsg2.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		AC1x_UsernameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		AC1x_PasswordTV.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
    }else if(h<=320){
    	AC1x_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		AC1x_authmsg.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		AC1x_authmsg2.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		AC1x_UsernameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		AC1x_PasswordTV.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
    }else{
    	AC1x_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		AC1x_authmsg.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		AC1x_authmsg2.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		AC1x_UsernameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		AC1x_PasswordTV.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		
    }
	
	
	switch(PccwWifiPref.runningAC1XScreenState){
		// Spinner-only state, shown while PEAP credentials are being validated.
		case WiFiAC1x.wifiAC1xLoadingView:	
			//EAP checking
			AC1x_LoadingView.setBackgroundResource(R.drawable.authaction);
			AC1x_Title.setVisibility(View.VISIBLE);
			AC1x_LoadingView.setVisibility(View.VISIBLE);
			AC1x_PBar.setVisibility(View.VISIBLE);
			AC1x_PBar.setIndeterminate(true);						
			
			if(locCode==0){
				AC1x_Title.setText(getResources().getString(R.string.AC1X_Loading_eng));
			}else{
				AC1x_Title.setText(getResources().getString(R.string.AC1X_Loading_chi));
			}			
			break;	

			
		case WiFiAC1x.wifiAC1xConfigEAPSIM:
			
			AC1x_InputFields.setVisibility(View.VISIBLE);
			AC1x_Title.setVisibility(View.VISIBLE);
			AC1x_logonbtn.setVisibility(View.VISIBLE);
			// The tag carries the state into the shared click handler, which reads it back as an
			// int.
			AC1x_logonbtn.setTag(WiFiAC1x.wifiAC1xConfigEAPSIM);
			AC1x_UsernameTv.setVisibility(View.INVISIBLE);
			AC1x_PasswordTV.setVisibility(View.INVISIBLE);
			AC1x_UsernameET.setVisibility(View.INVISIBLE);
			AC1x_PasswordET.setVisibility(View.INVISIBLE);
		    AC1x_logonbtn01.setVisibility(View.GONE);
			AC1x_authmsg.setVisibility(View.INVISIBLE);
			AC1x_authmsg2.setVisibility(View.INVISIBLE);

			if(locCode==0){
				AC1x_logonbtn.setText(getResources().getString(R.string.setup_eng));
				AC1x_Title.setText(getResources().getString(R.string.AC1X_cfg_EAP_TITLE_SETUP_eng));

			}else{
				AC1x_logonbtn.setText(getResources().getString(R.string.setup_chi));
				AC1x_Title.setText(getResources().getString(R.string.AC1X_cfg_EAP_TITLE_SETUP_chi));
			}
			
			break;	
		// PEAP shows the username and password fields with the PEAP help text.
		case WiFiAC1x.wifiAC1xConfigPEAP:
			
			AC1x_InputFields.setVisibility(View.VISIBLE);
			AC1x_Title.setVisibility(View.VISIBLE);
			AC1x_logonbtn.setVisibility(View.VISIBLE);
			AC1x_logonbtn.setTag(WiFiAC1x.wifiAC1xConfigPEAP);
			AC1x_UsernameTv.setVisibility(View.VISIBLE);
			AC1x_PasswordTV.setVisibility(View.VISIBLE);
			AC1x_UsernameET.setVisibility(View.VISIBLE);
			AC1x_PasswordET.setVisibility(View.VISIBLE);
		    AC1x_logonbtn01.setVisibility(View.GONE);
			AC1x_authmsg.setVisibility(View.INVISIBLE);
			AC1x_authmsg2.setVisibility(View.VISIBLE);
			// On very tall screens the fields are pushed down in fixed pixels. For example, h=1920
			// gets topMargin 390 and 14sp text.
			if(h>1280){
				RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) AC1x_InputFields.getLayoutParams();
				lp.topMargin=390;
				AC1x_InputFields.setLayoutParams(lp);
				AC1x_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				AC1x_authmsg.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				AC1x_authmsg2.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				AC1x_UsernameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				AC1x_PasswordTV.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				AC1x_UsernameET.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				AC1x_PasswordET.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			}else if(h>984){
				RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) AC1x_InputFields.getLayoutParams();
				lp.topMargin=300;
				AC1x_InputFields.setLayoutParams(lp);
				AC1x_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
				AC1x_authmsg.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
				AC1x_authmsg2.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
				AC1x_UsernameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
				AC1x_PasswordTV.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
				AC1x_UsernameET.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
				AC1x_PasswordET.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
			}else if(h>=800){
				AC1x_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
				AC1x_authmsg.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
				AC1x_authmsg2.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
				AC1x_UsernameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
				AC1x_PasswordTV.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
				AC1x_UsernameET.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
				AC1x_PasswordET.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
			}else if(h<=320){
				AC1x_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
				AC1x_authmsg.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
				AC1x_authmsg2.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
				AC1x_UsernameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
				AC1x_PasswordTV.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
				AC1x_UsernameET.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
				AC1x_PasswordET.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
			}else{
				AC1x_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP,7);
				AC1x_authmsg.setTextSize(TypedValue.COMPLEX_UNIT_SP,7);
				AC1x_authmsg2.setTextSize(TypedValue.COMPLEX_UNIT_SP,7);
				AC1x_UsernameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,7);
				AC1x_PasswordTV.setTextSize(TypedValue.COMPLEX_UNIT_SP,7);
				AC1x_UsernameET.setTextSize(TypedValue.COMPLEX_UNIT_SP,7);
				AC1x_PasswordET.setTextSize(TypedValue.COMPLEX_UNIT_SP,7);
			}
			if(locCode==0){
				AC1x_UsernameTv.setText(getResources().getString(R.string.AC1X_username_eng));
				AC1x_PasswordTV.setText(getResources().getString(R.string.AC1X_password_eng));
				AC1x_logonbtn.setText(getResources().getString(R.string.setup_eng));

				AC1x_Title.setText(getResources().getString(R.string.AC1X_Verification_PEAP_eng));
				AC1x_authmsg2.setText(getResources().getString(R.string.AC1X_cfg_PEAP_MSG_eng));
			}else{
				AC1x_UsernameTv.setText(getResources().getString(R.string.AC1X_username_chi));
				AC1x_PasswordTV.setText(getResources().getString(R.string.AC1X_password_chi));
				AC1x_logonbtn.setText(getResources().getString(R.string.setup_chi));
				
				AC1x_Title.setText(getResources().getString(R.string.AC1X_Verification_PEAP_chi));
				AC1x_authmsg2.setText(getResources().getString(R.string.AC1X_cfg_PEAP_MSG_chi));
				
			}
			break;
		// Shows a reset button and a back button for a device where an EAP-SIM profile already
		// exists.
		case	WiFiAC1x.wifiAC1xConfigAlreadyEAPSIM:
			
			AC1x_InputFields.setVisibility(View.VISIBLE);
			AC1x_Title.setVisibility(View.VISIBLE);
			AC1x_logonbtn.setVisibility(View.VISIBLE);
			AC1x_logonbtn.setTag(WiFiAC1x.wifiAC1xConfigAlreadyEAPSIM);
			AC1x_UsernameTv.setVisibility(View.INVISIBLE);
			AC1x_PasswordTV.setVisibility(View.INVISIBLE);
			AC1x_UsernameET.setVisibility(View.INVISIBLE);
			AC1x_PasswordET.setVisibility(View.INVISIBLE);
		    AC1x_logonbtn01.setVisibility(View.VISIBLE);
			AC1x_authmsg.setVisibility(View.INVISIBLE);
			AC1x_authmsg2.setVisibility(View.INVISIBLE);

			if(locCode==0){
				AC1x_logonbtn.setText(getResources().getString(R.string.resetup_eng));
				AC1x_logonbtn01.setText(getResources().getString(R.string.ENG_BACK_TO_MAIN_PAGE));
				AC1x_Title.setText(getResources().getString(R.string.AC1X_cfg_EAP_TITLE_SETUP_AGAIN_eng));

			}else{
				AC1x_logonbtn.setText(getResources().getString(R.string.resetup_chi));
				AC1x_logonbtn01.setText(getResources().getString(R.string.CHI_BACK_TO_MAIN_PAGE));
				AC1x_Title.setText(getResources().getString(R.string.AC1X_cfg_EAP_TITLE_SETUP_AGAIN_chi));
				
				
			}
			
			break;	
			
		// Same as the PEAP form, but with a reset button, a back button and a larger top margin.
		case WiFiAC1x.wifiAC1xConfigAlreadyPEAP:
			
			AC1x_InputFields.setVisibility(View.VISIBLE);
			AC1x_Title.setVisibility(View.VISIBLE);
			AC1x_logonbtn.setVisibility(View.VISIBLE);
			AC1x_logonbtn.setTag(WiFiAC1x.wifiAC1xConfigAlreadyPEAP);
			AC1x_UsernameTv.setVisibility(View.VISIBLE);
			AC1x_PasswordTV.setVisibility(View.VISIBLE);
			AC1x_UsernameET.setVisibility(View.VISIBLE);
			AC1x_PasswordET.setVisibility(View.VISIBLE);
		    AC1x_logonbtn01.setVisibility(View.VISIBLE);
			AC1x_authmsg.setVisibility(View.INVISIBLE);
			AC1x_authmsg2.setVisibility(View.VISIBLE);
			if(h>1280){
				RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) AC1x_InputFields.getLayoutParams();
				lp.topMargin=450;
				AC1x_InputFields.setLayoutParams(lp);
				AC1x_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				AC1x_authmsg.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				AC1x_authmsg2.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				AC1x_UsernameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				AC1x_PasswordTV.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				AC1x_UsernameET.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				AC1x_PasswordET.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			}else if(h>984){
				RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) AC1x_InputFields.getLayoutParams();
				lp.topMargin=315;
				AC1x_InputFields.setLayoutParams(lp);
				AC1x_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
				AC1x_authmsg.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
				AC1x_authmsg2.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
				AC1x_UsernameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
				AC1x_PasswordTV.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
				AC1x_UsernameET.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
				AC1x_PasswordET.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
			}else if(h>=800){
				AC1x_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
				AC1x_authmsg.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
				AC1x_authmsg2.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
				AC1x_UsernameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
				AC1x_PasswordTV.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
				AC1x_UsernameET.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
				AC1x_PasswordET.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
			}else if(h<=320){
				AC1x_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
				AC1x_authmsg.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
				AC1x_authmsg2.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
				AC1x_UsernameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
				AC1x_PasswordTV.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
				AC1x_UsernameET.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
				AC1x_PasswordET.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
			}else{
				AC1x_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP,7);
				AC1x_authmsg.setTextSize(TypedValue.COMPLEX_UNIT_SP,7);
				AC1x_authmsg2.setTextSize(TypedValue.COMPLEX_UNIT_SP,7);
				AC1x_UsernameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,7);
				AC1x_PasswordTV.setTextSize(TypedValue.COMPLEX_UNIT_SP,7);
				AC1x_UsernameET.setTextSize(TypedValue.COMPLEX_UNIT_SP,7);
				AC1x_PasswordET.setTextSize(TypedValue.COMPLEX_UNIT_SP,7);
			}
			if(locCode==0){
				AC1x_UsernameTv.setText(getResources().getString(R.string.AC1X_username_eng));
				AC1x_PasswordTV.setText(getResources().getString(R.string.AC1X_password_eng));
				AC1x_logonbtn.setText(getResources().getString(R.string.resetup_eng));
				AC1x_logonbtn01.setText(getResources().getString(R.string.ENG_BACK_TO_MAIN_PAGE));
				AC1x_Title.setText(getResources().getString(R.string.AC1X_cfg_EAP_TITLE_SETUP_AGAIN_eng));
				AC1x_authmsg2.setText(getResources().getString(R.string.AC1X_cfg_PEAP_MSG_eng));
			}else{
				AC1x_UsernameTv.setText(getResources().getString(R.string.AC1X_username_chi));
				AC1x_PasswordTV.setText(getResources().getString(R.string.AC1X_password_chi));
				AC1x_logonbtn.setText(getResources().getString(R.string.resetup_chi));
				AC1x_logonbtn01.setText(getResources().getString(R.string.CHI_BACK_TO_MAIN_PAGE));
				AC1x_Title.setText(getResources().getString(R.string.AC1X_cfg_EAP_TITLE_SETUP_AGAIN_chi));
				AC1x_authmsg2.setText(getResources().getString(R.string.AC1X_cfg_PEAP_MSG_chi));
				
			}
			break;
			
		// Success writes the profile as it finishes. EAP-SIM saves its config, and its text
		// depends on network availability. PEAP reads the fields, removes any older profile in the
		// reset variant, and saves the new one. Both reset the AC1X state to 0.
		case WiFiAC1x.wifiAC1xConfigSuccessView:
			
			AC1x_LoadingView.setBackgroundResource(R.drawable.authconn);
			AC1x_Title.setVisibility(View.VISIBLE);
			AC1x_logonbtn.setVisibility(View.VISIBLE);
			AC1x_logonbtn01.setVisibility(View.INVISIBLE);
			AC1x_logonbtn.setTag(WiFiAC1x.wifiAC1xConfigSuccessView);
			AC1x_authmsg.setVisibility(View.INVISIBLE);
			AC1x_authmsg2.setVisibility(View.INVISIBLE);
			WiFiAC1x.runningStat=0;
			switch(WiFiAC1x.configAction){
			  case WiFiAC1x.wifiAC1xConfigEAPSIM:
			  case WiFiAC1x.wifiAC1xConfigAlreadyEAPSIM: {
				  if(WiFiAC.isNetworkAvailable()){
					  if(locCode==0){
							AC1x_logonbtn.setText(getResources().getString(R.string.ENG_BACK_TO_MAIN_PAGE));
							AC1x_Title.setText(getResources().getString(R.string.AC1X_cfg_Successful_eng));
						}else{
							AC1x_logonbtn.setText(getResources().getString(R.string.CHI_BACK_TO_MAIN_PAGE));
							AC1x_Title.setText(getResources().getString(R.string.AC1X_cfg_Successful_chi));
						}
				  }else{
					  if(locCode==0){
							AC1x_logonbtn.setText(getResources().getString(R.string.ENG_BACK_TO_MAIN_PAGE));
							AC1x_Title.setText(getResources().getString(R.string.AC1X_cfg_Successful_N_eng));
						}else{
							AC1x_logonbtn.setText(getResources().getString(R.string.CHI_BACK_TO_MAIN_PAGE));
							AC1x_Title.setText(getResources().getString(R.string.AC1X_cfg_Successful_N_chi));
						}
				  }
				  EAPConfig.saveEapSIMConfig(this, PccwWifiPref.csl1xSSID,false,true);
				  PccwWifiPref.runningAC1XScreenState = 0;			 
				  break;
			  }
			 
			  case WiFiAC1x.wifiAC1xConfigPEAP:  
			  case WiFiAC1x.wifiAC1xConfigAlreadyPEAP: {
				 
				  if(locCode==0){
						AC1x_logonbtn.setText(getResources().getString(R.string.ENG_BACK_TO_MAIN_PAGE));
						AC1x_Title.setText(getResources().getString(R.string.AC1X_cfg_Successful_N_eng));
					}else{
						AC1x_logonbtn.setText(getResources().getString(R.string.CHI_BACK_TO_MAIN_PAGE));
						AC1x_Title.setText(getResources().getString(R.string.AC1X_cfg_Successful_N_chi));
					}
					String userName = AC1x_UsernameET.getText().toString();    
   				    String passString = AC1x_PasswordET.getText().toString();
   				    LogCat.v("[autoConnect]", "Last.Add profile...");
   				    
   				    
   					if(WiFiAC1x.configAction==WiFiAC1x.wifiAC1xConfigAlreadyPEAP){
					       WifiManager wifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
					       List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();  
					       for( WifiConfiguration i : list ) { 
					           // Configured SSIDs are stored with quotes, so the name is wrapped
					           // in quotes before comparing.
					           if(i.SSID != null && i.SSID.equals("\"" + PccwWifiPref.csl1xSSID + "\"")) {   
					               wifiManager.removeNetwork(i.networkId);   
					            }
					           
					       }  
					       // Saves the removals before the new PEAP profile is added.
					       wifiManager.saveConfiguration();
						
					}
   				    
				  // The username gets a fixed realm suffix before it is saved with the password.
				  EAPConfig.savePEAPConfig(this,(userName+"@peap.example"), passString,PccwWifiPref.csl1xSSID,false,true);

				  PccwWifiPref.runningAC1XScreenState = 0;
				  break;
			  }
			  default:
				  break;
			}
			
			break;
			
 	// Records the failure view as the current state, so the auto-connect button reopens it instead
 	// of starting again.
 	case WiFiAC1x.wifiAC1xConfigFailureView:
			 
			AC1x_LoadingView.setBackgroundResource(R.drawable.authconn);
			AC1x_Title.setVisibility(View.VISIBLE);
			AC1x_logonbtn.setVisibility(View.VISIBLE);
			AC1x_logonbtn01.setVisibility(View.INVISIBLE);
			AC1x_logonbtn.setTag(WiFiAC1x.wifiAC1xConfigFailureView);
			AC1x_authmsg.setVisibility(View.INVISIBLE);
			AC1x_authmsg2.setVisibility(View.INVISIBLE);
			if(locCode==0){
				AC1x_logonbtn.setText(getResources().getString(R.string.ENG_BACK_TO_MAIN_PAGE));
				AC1x_Title.setText(getResources().getString(R.string.AC1X_cfg_LoginFail1_PEAP_eng));
			}else{
				AC1x_logonbtn.setText(getResources().getString(R.string.CHI_BACK_TO_MAIN_PAGE));
				AC1x_Title.setText(getResources().getString(R.string.AC1X_cfg_LoginFail1_PEAP_chi));
			}

			WiFiAC1x.runningStat=0;
            PccwWifiPref.runningAC1XScreenState = WiFiAC1x.wifiAC1xConfigFailureView;

			break;
 // The tag is the failure view, so the click handler treats this like a failure and closes the
 // panel.
 case WiFiAC1x.wifiAC1xSystemErrView:	

			 AC1x_LoadingView.setBackgroundResource(R.drawable.authconn);
				AC1x_Title.setVisibility(View.VISIBLE);
				AC1x_logonbtn.setVisibility(View.VISIBLE);
				AC1x_logonbtn01.setVisibility(View.INVISIBLE);
				AC1x_logonbtn.setTag(WiFiAC1x.wifiAC1xConfigFailureView);
				AC1x_authmsg.setVisibility(View.INVISIBLE);
				AC1x_authmsg2.setVisibility(View.INVISIBLE);
				if(locCode==0){
					AC1x_logonbtn.setText(getResources().getString(R.string.ENG_BACK_TO_MAIN_PAGE));
					AC1x_Title.setText(getResources().getString(R.string.ENG_REG_SYSTEM_API));
				}else{
					AC1x_logonbtn.setText(getResources().getString(R.string.CHI_BACK_TO_MAIN_PAGE));
					AC1x_Title.setText(getResources().getString(R.string.CHI_REG_SYSTEM_API));
				}

				WiFiAC1x.runningStat=0;
				PccwWifiPref.runningAC1XScreenState = WiFiAC1x.wifiAC1xSystemErrView;

				break;
			
 // The short failure is also recorded as the failure view, for both the reopen check and the click
 // handler.
 case WiFiAC1x.wifiAC1xConfigSubFailureView:	
 
	 AC1x_LoadingView.setBackgroundResource(R.drawable.authconn);
		AC1x_Title.setVisibility(View.VISIBLE);
		AC1x_logonbtn.setVisibility(View.VISIBLE);
		AC1x_logonbtn01.setVisibility(View.INVISIBLE);
		AC1x_logonbtn.setTag(WiFiAC1x.wifiAC1xConfigFailureView);
		AC1x_authmsg.setVisibility(View.INVISIBLE);
		AC1x_authmsg2.setVisibility(View.INVISIBLE);
		if(locCode==0){
			AC1x_logonbtn.setText(getResources().getString(R.string.ENG_BACK_TO_MAIN_PAGE));
			AC1x_Title.setText(getResources().getString(R.string.AC1X_cfg_EAP_TITLE_FAIL_eng));
		}else{
			AC1x_logonbtn.setText(getResources().getString(R.string.CHI_BACK_TO_MAIN_PAGE));
			AC1x_Title.setText(getResources().getString(R.string.AC1X_cfg_EAP_TITLE_FAIL_chi));
		}

		WiFiAC1x.runningStat=0;
		PccwWifiPref.runningAC1XScreenState = WiFiAC1x.wifiAC1xConfigFailureView;

			break;
	
		default:
			break;
		
	}
	
	// The back button clears WiFiAC1x.runningStat unless runningScreenState equals the
	// loading-view id, which the PEAP validation start sets. It always resets the AC1X state and
	// closes the panel.
	AC1x_logonbtn01.setOnClickListener(new OnClickListener() {
		  @Override
		  public void onClick(View v) {
			  if(PccwWifiPref.runningScreenState!=WiFiAC1x.wifiAC1xLoadingView){
               	   
               	   WiFiAC1x.runningStat=0;
               	}
                  PccwWifiPref.runningAC1XScreenState = 0;
				  AC1x_showBackgroundView(true);
		  }
		});
	
	
	 AC1x_logonbtn.setOnClickListener(new OnClickListener() {
		  @Override
		  public void onClick(View v) {	

			  // Gets the state from the tag set in the switch above. The tag is an Integer, so it
			  // goes through its string form.
			  int idx =Integer.valueOf(String.valueOf(v.getTag()));
			  SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			  int locCode = settings.getInt("locale", 0);
			  LogCat.v("[autoConnect]", "User click setting btn. ");
			  
			  switch(idx){
			  case WiFiAC1x.wifiAC1xConfigEAPSIM:
			  case WiFiAC1x.wifiAC1xConfigAlreadyEAPSIM:

               	  // Resetting EAP-SIM removes matching networks before the success view saves a
               	  // new profile. There is no saveConfiguration call here.
               	  if(idx==WiFiAC1x.wifiAC1xConfigAlreadyEAPSIM){
               		    
               		    WifiManager wifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
					       List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();  
					       for( WifiConfiguration i : list ) { 
					           if(i.SSID != null && i.SSID.equals("\"" + PccwWifiPref.csl1xSSID + "\"")) {   
					               wifiManager.removeNetwork(i.networkId);   
					            }
					           
					       }  
			        	   
               	   }
                  
				  AC1XConfigView(WiFiAC1x.wifiAC1xConfigSuccessView);

                   
				  break;
				  
			    case WiFiAC1x.wifiAC1xConfigPEAP:
			    case WiFiAC1x.wifiAC1xConfigAlreadyPEAP: {
			    	
			    	String userName = AC1x_UsernameET.getText().toString();    
	      		    String passString = AC1x_PasswordET.getText().toString();
	      		    String cfg_user_PEAP="",cfg_PW_PEAP="";
	      		    
	      		    // Collects the names of the fields left empty for the warning.
	      		    if(userName==null||userName.equals("")){
	      		    	if(locCode==0){
	      		    		cfg_user_PEAP=getResources().getString(R.string.AC1X_username_eng);
	      					
	      				}else{
	      					cfg_user_PEAP=getResources().getString(R.string.AC1X_username_chi);
	      					
	      				}
	      		    	
	      		    }
	      		    
	      		    
	      		  if(passString==null||passString.equals("")){
   		    	
	      			if(locCode==0){
	  		    		cfg_PW_PEAP=getResources().getString(R.string.AC1X_password_eng);
	  					
	  				}else{
	  					cfg_PW_PEAP=getResources().getString(R.string.AC1X_password_chi);
	  					
	  				}
   		    	
	  		    }
	      			if(passString==null||passString.equals("")||userName==null||userName.equals("")){

						String fs = getResources().getString(R.string.AC1X_cfg_PEAP_user_msg_eng);
						String conns=" and ";
						if(locCode==1){
							fs = getResources().getString(R.string.AC1X_cfg_PEAP_user_msg_chi);
							conns="及";
						}
						
						// Both empty gives message + username label + " and " + password label.
						// With only the username empty, the password label is empty, so the
						// conjunction is dropped and only the username label follows.
						if(cfg_PW_PEAP.equals("")){conns="";}
						Toast.makeText(SplashScreenActivity.this, fs+""+cfg_user_PEAP+conns+""+cfg_PW_PEAP, Toast.LENGTH_LONG).show();

	      			}else{

	      				TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
	      				// A SIM from the cslPLMN list skips credential validation and goes
	      				// straight to the success view, which saves the profile.
	      				if(tm.getSimOperator().equals(PccwWifiPref.cslPLMN1)||tm.getSimOperator().equals(PccwWifiPref.cslPLMN2)||tm.getSimOperator().equals(PccwWifiPref.cslPLMN3)
	      								||tm.getSimOperator().equals(PccwWifiPref.cslPLMN4)){

	      					LogCat.v("[autoConnect]", "The sim operator is CSL , skip call API.");
	      					AC1XConfigView(WiFiAC1x.wifiAC1xConfigSuccessView);
	      					return;
	      				}
	      				
						if(WiFiAC.isNetworkAvailable()){
			      			
			      				LogCat.v("[autoConnect]", "PEAP way, go to call API.");

			      				// Starts the validation call and shows the loading view. The
			      				// result comes back from WiFiAC1x.
			      				WiFiAC1x.ValidPEAPFunc(userName,passString);
			      				PccwWifiPref.runningScreenState =WiFiAC1x.wifiAC1xLoadingView;	
								AC1XConfigView(WiFiAC1x.wifiAC1xLoadingView);
						}else{
							
							// With no network, a dialog explains the problem unless the flow is
							// EAP-SIM. The panel stays on the form.
							if(WiFiAC1x.configAction!=WiFiAC1x.wifiAC1xConfigEAPSIM){
								
								String conn_Msg =getResources().getText(R.string.Err_internet_msg_Eng).toString();
	      
								if(locCode==1){
									conn_Msg =getResources().getText(R.string.Err_internet_msg_Chi).toString();
									
								}
								
								DialogBox.showAlertDialog(SplashScreenActivity.this,conn_Msg, SplashScreenActivity.this, locCode);
							}
							
						}

	      			}
		      		    
		      		break;
			    }
				  
			    // Terminal views all go back to the main screen with the AC1X state cleared.
			    case WiFiAC1x.wifiAC1xConfigSuccessView:	
			    case WiFiAC1x.wifiAC1xConfigFailureView:	
			    case WiFiAC1x.wifiAC1xSystemErrView:	
			    case WiFiAC1x.wifiAC1xConfigSubFailureView:	
					 PccwWifiPref.runningAC1XScreenState=0;
					 AC1x_showBackgroundView(true);
				  	 break;
			    default:
			    	break;
			  }
              }
        }); 
	AC1x_dialogframe.setVisibility(View.VISIBLE);
	pccwControlLayout.setVisibility(View.INVISIBLE);
	langBtn.setVisibility(View.INVISIBLE);

}
//[AC 1X]

@Override
protected void onResume() {
	// The status broadcast lets a running service report its state again, which in turn reaches
	// pccwServiceReceiver. LangUpdateFunc then refreshes the buttons for whatever changed while
	// the screen was hidden.
	super.onResume();
	if(PccwWifiPref.isRunningService(this,"com.obmemex.pccwHotspotFinder_Tourist.PccwNetworkService")){
		Intent i = new Intent();
		i.setAction(PccwWifiPref.CUSTOM_INTENT_FOR_STATUS);
		sendBroadcast(i);
	}
	
	LangUpdateFunc();
}

@Override
protected void onDestroy(){
	LogCat.v("com.obmemex.pccw","HEHEHE");
	// All cleanup runs inside one try, so an exception in any step skips the steps after it and is
	// only logged.
	try{
	    super.onDestroy();
	    // A task still running is cancelled with interrupt, so it does not call back into a
	    // destroyed activity.
	    if (mRegisterTask != null) {
	        mRegisterTask.cancel(true);
	    }
	    
	    // Unregisters the four receivers registered in onCreate.
	    unregisterReceiver(myWifiReceiver);

	    unregisterReceiver(receiver);
	    unregisterReceiver(mHandleCommandReceiver);
	    unregisterReceiver(completeReceiver);
	    
		//[AC 1X]
		WiFiAC.Destructor();
				//Google Analytic
		PccwWifiPref.StopGoogleAnalyticsTrackers();
	    // Frees the view tree's drawables, and its children, starting at the layout root.
	    unbindDrawables(findViewById(R.id.SplashScreenLayout));
	}catch(Exception e){
		LogCat.v("CSL-Wifi onDestroy Error", e.getMessage());
	}	
}

@Override
public void onBackPressed(){
	// After the auto-connect button was used, back closes both panels. When runningScreenState is
	// 0 it finishes, and otherwise it closes the panels instead.
	if(goAC){
		showBackgroundView();
		goAC=false;
	}else{
		if(PccwWifiPref.runningScreenState==0){
			finish();
    	}else{
    		showBackgroundView();
    	}
	}
}

/**
 * Walks the view tree depth first. It clears each background drawable's callback so the drawable
 * no longer refers to its view, then removes the children. AdapterView subclasses throw on
 * removeAllViews, which the try logs.
 */
private void unbindDrawables(View view) {
    
    if (view.getBackground() != null) {
        view.getBackground().setCallback(null);
    }
    if (view instanceof ViewGroup) {
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            unbindDrawables(((ViewGroup) view).getChildAt(i));
        }
        try{
        ((ViewGroup) view).removeAllViews();
        }catch(Exception e){
    		LogCat.v("PCCW-Wifi Clear View Error", e.getMessage());
    	}
    }

}

/**
 * Inner receiver for PccwWifiPref.CUSTOM_INTENT. Each matching broadcast reruns LangUpdateFunc so
 * the buttons follow service state.
 */
public class pccwServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        
        if (action.equals(PccwWifiPref.CUSTOM_INTENT)) {       	       
        	LangUpdateFunc();
        }
        
    }
}

/**
 * Static handler with a soft reference to the activity. Promotion POST replies are routed to the
 * XML parsers: the registration check first, then the message fetch.
 */
static class DownloadPromoHandler extends Handler {
	SoftReference<SplashScreenActivity> mActivity; 
	  DownloadPromoHandler(SplashScreenActivity theActivity) {
		  mActivity = new SoftReference<SplashScreenActivity>(theActivity); 
	  }
	  @Override
	  public void handleMessage(Message msg) {
		  SplashScreenActivity theActivity=mActivity.get();
	    switch (msg.what) {
	      case HttpConnection.DID_START:
	        Log.v("http Thread", "Starting connection...");
	        break;
	      case HttpConnection.DID_SUCCEED_POST_PROMOREGISTER:
	    	theActivity.XMLPromoVerifyParser();
	    	break;
	      case HttpConnection.DID_SUCCEED_POST_PROMOTION:
			theActivity.XMLPromoMsgParser();
			break;
	      default:
	    	break;
	    }
	  }
	};
	
/**
 * POSTs the form pairs with its own handler. inVal picks the reply code: 2 for the registration
 * check, 6 for the promotion message.
 */
public void getPromoInfo( String URLpath,List<NameValuePair> pairs,int inVal){
  		
  		DownloadPromoHandler myHandler = new DownloadPromoHandler(this);
	      
	      new HttpConnection(myHandler).post(URLpath,pairs,inVal);
		  
}
  
/**
 * Sends the IMEI for a registration check, then queues itself through mSchedulePromoHandler to run
 * again after 100000 ms.
 */
private void promoScheduler(){

      List<NameValuePair> pairs = new ArrayList<NameValuePair>();
      pairs.add(new BasicNameValuePair("IMEI",imeiCode));
      getPromoInfo("http://hotspot.example/app/HotspotFinder/UserRegister.php",pairs,2);
      
      		 mSchedulePromoHandler.sleep(100000);
 } 


/**
 * Parses Register.xml from path with SAX. The entity resolver returns empty input for every
 * external entity, so the file's external references resolve to nothing. Exactly one result equal
 * to "1" triggers the promotion message request. Any other result, or a parse error, stops the
 * chain.
 */
private void XMLPromoVerifyParser() {
    FileInputStream fis = null;
	try {
		fis = new FileInputStream(new File(path, "Register.xml"));
		
	} catch (FileNotFoundException e1) {
		e1.printStackTrace();
	}

	try {
       /* Get a SAXParser from the SAXPArserFactory. */
       SAXParserFactory spf = SAXParserFactory.newInstance();
       SAXParser sp = spf.newSAXParser();

       /* Get the XMLReader of the SAXParser we created. */
       XMLReader xr = sp.getXMLReader();
       // Never resolve external entities from the downloaded file
       xr.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
       /* Create a new ContentHandler and apply it to the XML-Reader*/
       XMLPromoRegister myXMLPromoRegister = new XMLPromoRegister();
       xr.setContentHandler(myXMLPromoRegister);
        
       xr.parse(new InputSource(fis));

       // The result comes from a static field of XMLPromoRegister, not from the handler instance.
       RInfo = XMLPromoRegister.RInfo;
	   if(RInfo.getRInfo().size()==1){
			  if(RInfo.getRInfo().get(0).equals("1")){
				    List <NameValuePair> pairs = new ArrayList<NameValuePair>();
				    pairs.add(new BasicNameValuePair("IMEI",imeiCode));
				    getPromoInfo("http://hotspot.example/app/HotspotFinder/AndroidPollPromotionMsg.php",pairs,6);
			  }
	   }

      
  } catch (Exception e) {
       System.out.println("XML Pasing Excpetion = " + e);
  }

    
} 

/**
 * Parses promo.xml the same way. Exactly one result of "1" saves the first message under
 * "PostMsg", resets "ShowPostMsg", posts a notification and shows a toast. Other outcomes only
 * log.
 */
private void XMLPromoMsgParser() {
    FileInputStream fis = null;
	try {
		fis = new FileInputStream(new File(path, "promo.xml"));
		
	} catch (FileNotFoundException e1) {
		e1.printStackTrace();
	}

	try {
       /* Get a SAXParser from the SAXPArserFactory. */
       SAXParserFactory spf = SAXParserFactory.newInstance();
       SAXParser sp = spf.newSAXParser();

       /* Get the XMLReader of the SAXParser we created. */
       XMLReader xr = sp.getXMLReader();
       // Never resolve external entities from the downloaded file
       xr.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
       /* Create a new ContentHandler and apply it to the XML-Reader*/
       XMLPromoMsg myXMLPromoMsg = new XMLPromoMsg();
       xr.setContentHandler(myXMLPromoMsg);
        
       xr.parse(new InputSource(fis));

       PMsg = XMLPromoMsg.PMsg;
       
	   if(PMsg.getResult().size()==1){
		   if(PMsg.getResult().get(0).equals("1")){
			    //Show Notification bar
			   String Msg =PMsg.getMessage().get(0);
			   SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);  
			   SharedPreferences.Editor editor=settings.edit();
			   // The message is saved before the notification, so the stored text is available
			   // when the notification appears.
			   editor.putString("PostMsg",Msg);
			   editor.putBoolean("ShowPostMsg",false);
			   editor.commit();
			   mNotificationHelper.createNotification(Msg);
			   Toast.makeText(getApplicationContext(), Msg, Toast.LENGTH_LONG).show();
		  }
	  }

      
  } catch (Exception e) {
       System.out.println("XML Pasing Excpetion = " + e);
  }

    
} 


/**
 * Static handler with a soft reference to the activity. Every message, whatever its what value,
 * runs promoScheduler.
 */
static class SchedulePromoHandler extends Handler {
	SoftReference<SplashScreenActivity> mActivity; 
	 SchedulePromoHandler(SplashScreenActivity activity) {
		 mActivity = new SoftReference<SplashScreenActivity>(activity); 
	 }
	 @Override
	 public void handleMessage(Message msg) {
		 SplashScreenActivity theActivity=mActivity.get();
		 theActivity.promoScheduler();
	 }
	 /**
	  * Removing pending what-0 messages before posting keeps at most one scheduled run. Calling
	  * sleep again restarts the delay.
	  */
	 public void sleep(long delayMillis) {
		  this.removeMessages(0);
		  sendMessageDelayed(obtainMessage(0), delayMillis);
	 }
	}
// Start Travel Hong Kong downloading
private void showTravelHongKongDownloadPage(){
	
	// 999 marks the travel page as open, so LangUpdateFunc redraws it on resume. Any non-zero
	// value makes back close it instead of finishing. A frame tap checks the network and, through
	// CheckNetworkHandler, opens the store or shows an error.
	PccwWifiPref.runningScreenState=999;
	TextView travelhkDesc_textview = (TextView)  findViewById(R.id.travelhkDesc_textview);
	TextView travelhkInfo_textview = (TextView)  findViewById(R.id.travelhkInfo_textview);
	RelativeLayout travelhongkongFrame = (RelativeLayout) findViewById(R.id.travelhongkongFrame);
	ImageView googleplaylogoImageView = (ImageView) findViewById(R.id.googleplaylogo);
	
	String toashMessage;
	int locCode = getSharedPreferences(PREFS_NAME, 0).getInt("locale", 0);
	
	String msg,title;
	
	if(locCode==0){
		travelhkDesc_textview.setText(R.string.travelHKDesc_eng);
		travelhkInfo_textview.setText(R.string.travelHKInfo_eng);
		toashMessage = getResources().getText(R.string.gotoGooglePlay_eng).toString();
		msg = getResources().getText(R.string.ENG_LOADING).toString();
		title = getResources().getText(R.string.app_name).toString();
		googleplaylogoImageView.setImageResource(R.drawable.googleplay_eng);
	}else{
		travelhkDesc_textview.setText(R.string.travelHKDesc_chi);
		travelhkInfo_textview.setText(R.string.travelHKInfo_chi);	
		toashMessage = getResources().getText(R.string.gotoGooglePlay_chi).toString();
		msg = getResources().getText(R.string.CHI_LOADING).toString();
		title = getResources().getText(R.string.app_name).toString();
		googleplaylogoImageView.setImageResource(R.drawable.googleplay_chi);
		
	}
	
	travelhongkongFrame.setOnClickListener(new OnClickListener() {
	@Override
	public void onClick(View v) {
		Toast.makeText(SplashScreenActivity.this, toashMessage, Toast.LENGTH_SHORT).show();
		// The check reports back as message 0 (go to the store) or 1 (show the error). The
		// progress dialog opened after this call is dismissed in either branch.
		CheckNetworkHandler checkNetworkHandler = new CheckNetworkHandler(SplashScreenActivity.this);
		checkNetworkHandler.check();
		myDialog = ProgressDialog.show(SplashScreenActivity.this, title, msg);
	}
	});
    
	
	dialogframe.setVisibility(View.VISIBLE);
	
	pccwControlLayout.setVisibility(View.INVISIBLE);
	langBtn.setVisibility(View.INVISIBLE);
	
	
}

/**
 * Offers three choices on SDK 9 and later: direct download through DownloadManager, opening the
 * APK link in a browser, or not now. Older versions lack DownloadManager, so they get only the
 * browser and cancel buttons.
 */
private void showTravelHongKongLocationDownloadDialog(){
	SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
    int locCode = settings.getInt("locale", 0);
    String btnstr1;
    String btnstr2;
    String btnstr3;
    String message;

    if(locCode==0){
		message = getResources().getText(R.string.travelhongkongdownloadinfo_eng).toString();
		btnstr1 = getResources().getText(R.string.directdownload_eng).toString();
		btnstr2 = getResources().getText(R.string.downloadbybrowser_eng).toString();
		btnstr3 = getResources().getText(R.string.temporarilyNot_eng).toString();
	}else{
		message = getResources().getText(R.string.travelhongkongdownloadinfo_chi).toString();
		btnstr1 = getResources().getText(R.string.directdownload_chi).toString();
		btnstr2 = getResources().getText(R.string.downloadbybrowser_chi).toString();
		btnstr3 = getResources().getText(R.string.temporarilyNot_chi).toString();
	}
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.app_name);
    builder.setMessage(message);

    if(Build.VERSION.SDK_INT>=9){
    	
    	builder.setPositiveButton(btnstr1, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// Queues the download. CompleteReceiver opens the installer when it finishes.
            	downloadApk();
                dialog.dismiss();
            }
    	});
    	builder.setNeutralButton(btnstr2, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	Intent intent= new Intent();
            	intent .setAction("android.intent.action.VIEW");
            	Uri content_url = Uri.parse("https://203.0.113.10/travelHKWiFi/TravelHongKongWi-Fi_google.apk");
            	intent.setData(content_url);
            	startActivity(intent);
            	dialog.dismiss();
            }
    	});
    	builder.setNegativeButton(btnstr3, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            }
    	});
    	
     } else{
    	 
    	builder.setPositiveButton(btnstr2, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	Intent intent= new Intent();
            	intent .setAction("android.intent.action.VIEW");
            	Uri content_url = Uri.parse("https://203.0.113.10/travelHKWiFi/TravelHongKongWi-Fi_google.apk");
            	intent.setData(content_url);
            	startActivity(intent);
            	dialog.dismiss();
            }
    	});
    	builder.setNegativeButton(btnstr3, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            }
    	});
    	 
    	}
    	// Create and show the alert dialog
    	AlertDialog dialog = builder.create();
    	dialog.show();
   	
	
}




/**
 * Static handler with a soft reference to the activity. check() passes this handler to
 * WiFiAC.isWifiConnected, and that reply arrives here as message 0 or 1.
 */
static class CheckNetworkHandler extends Handler {
	SoftReference<SplashScreenActivity> mActivity; 
	CheckNetworkHandler(SplashScreenActivity theActivity) {
		  mActivity = new SoftReference<SplashScreenActivity>(theActivity); 
	}
	@Override
	public void handleMessage(Message message) {
		SplashScreenActivity theActivity=mActivity.get();
		
		if(message.what == 0){
			try{
				theActivity.myDialog.dismiss();
				// Message 0 dismisses the dialog, resets failCounter and opens the store page. The
				// explicit component targets the Play Store app.
				failCounter = 0;
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+PccwWifiPref.travelHongKongPackageName));
				browserIntent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
				browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				theActivity.startActivity(browserIntent);
			}catch(ActivityNotFoundException anfe){
				// If the Play Store app component is missing, the same link opens through any app
				// that handles it.
				theActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+PccwWifiPref.travelHongKongPackageName)));
			}
			
        }else if(message.what == 1){
		
        	String msgText;
        	int locCode = theActivity.getSharedPreferences(PREFS_NAME, 0).getInt("locale", 0);
        	if(locCode==0){
            	msgText = theActivity.getResources().getText(R.string.notAccessNetwork_eng).toString();
            	
            }else{
            	msgText = theActivity.getResources().getText(R.string.notAccessNetwork_chi).toString();
            }
        	theActivity.myDialog.dismiss();
        	// Each failed check adds one to failCounter and shows the long-text error dialog.
        	failCounter++;
    		DialogBox.showAlertDialogLongText(theActivity, msgText, theActivity, locCode);
        	
        }
	}

    public void check(){
    	SplashScreenActivity theActivity=mActivity.get();
    	WiFiAC.isWifiConnected(theActivity, this);
    }
}
//Start CompleteReceiver Class
@SuppressLint("NewApi") 
class CompleteReceiver  extends BroadcastReceiver{
	/**
	 * Inner receiver that handles every download-complete broadcast. It shows a toast, looks up
	 * downloadID, and when the status is successful passes the local file path to the installer.
	 * Other outcomes only close the cursor. save_path stays empty unless a download succeeded.
	 */
	public String save_path = "";
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String toastMessage;
		int locCode = getSharedPreferences(PREFS_NAME, 0).getInt("locale", 0);
		if(locCode==0){
			toastMessage = getResources().getText(R.string.downloadFinish_eng).toString();
		}else{
			toastMessage = getResources().getText(R.string.downloadFinish_chi).toString();
		}
		Toast.makeText(SplashScreenActivity.this, toastMessage, Toast.LENGTH_SHORT).show();
		DownloadManager mDownloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadID);
		Cursor cursor = mDownloadManager.query(query);	
		
        // An id with no row, for example an unknown or removed download, leaves the cursor empty
        // and skips the install.
        if(cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(columnIndex)) {
            	save_path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
            	downComplete(save_path);
            }

        }
		cursor.close();
		System.out.println(save_path);
	}
	/**
	 * Starts the package installer for the downloaded APK. It needs FLAG_ACTIVITY_NEW_TASK and the
	 * package-archive MIME type so that the installer handles the file Uri.
	 */
	private void downComplete(String filePath) {
		System.out.println("filePath : " + filePath);
        File file = new File(filePath);
        Intent intent = new Intent();


		//Get current language
		String toastMessage;
		int locCode = getSharedPreferences(PREFS_NAME, 0).getInt("locale", 0);
		if (locCode == 0) {
            toastMessage = getResources().getText(R.string.setupapk_eng).toString();
        } else {
            toastMessage = getResources().getText(R.string.setupapk_chi).toString();
        }
        Toast.makeText(SplashScreenActivity.this, toastMessage + file.getName(),
                Toast.LENGTH_SHORT).show();
        System.out.println(toastMessage + file.getName() + " : " + file.length() + "--" + file.getPath() + "--" + file.canRead() + "--" + file.exists());
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);    
        Uri apkUri = Uri.fromFile(file);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		startActivity(intent);
    }
 }//End CompleteReceiver Class

/**
 * Downloads the APK into the public "cslWi-Fi" directory. Any older copy there is deleted first,
 * so DownloadManager writes under the same name instead of a renamed one. The id it returns is
 * kept for CompleteReceiver.
 */
@SuppressLint("NewApi") 
private void downloadApk(){
	DownloadManager downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
	String apkUrl = "https://203.0.113.10/travelHKWiFi/TravelHongKongWi-Fi_google.apk";
	
	File folder = new File("cslWi-Fi");
	if(!folder.exists() || !folder.isDirectory()){
        folder.mkdirs();	
	}
	// Creates the public external directory that the request below writes into, if it is missing.
	String dir = isFolderExist("cslWi-Fi");  
	System.out.println("Alex ===> " + dir);
	File f = new File(Environment.getExternalStoragePublicDirectory("cslWi-Fi") + "/TravelHongKongWi-Fi.apk");
	if(f.exists()){
	  System.out.println("File exists, delete!");
	  f.delete();
	}
	
	//Get current language
	String toastMessage,downloadTitle,downloadDescription;
	int locCode = getSharedPreferences(PREFS_NAME, 0).getInt("locale", 0);
	if(locCode==0){
		toastMessage = getResources().getText(R.string.startDownload_eng).toString();
		downloadTitle = getResources().getText(R.string.downloadTitle_eng).toString();
		downloadDescription = getResources().getText(R.string.downloadDescription_eng).toString();
	}else{
		toastMessage = getResources().getText(R.string.startDownload_chi).toString();
		downloadTitle = getResources().getText(R.string.downloadTitle_chi).toString();
		downloadDescription = getResources().getText(R.string.downloadDescription_chi).toString();
	}
	
	Toast.makeText(SplashScreenActivity.this, toastMessage, Toast.LENGTH_SHORT).show();
	DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
	System.out.println(Environment.DIRECTORY_DOWNLOADS);
	
	request.setDestinationInExternalPublicDir("cslWi-Fi", "TravelHongKongWi-Fi.apk");
	request.allowScanningByMediaScanner();
	request.setTitle(downloadTitle);
	request.setDescription(downloadDescription);
	
	// Notification visibility can only be set from API 11.
	if(Build.VERSION.SDK_INT>=11){
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
	}
	
	// The id is static and replaced by each new download, so only the latest one is tracked.
	downloadID = downloadManager.enqueue(request);	
}

/**
 * Returns the absolute path of the public external directory with the given name, creating it
 * first if it is missing.
 */
private String isFolderExist(String dir) {
	File folder = Environment.getExternalStoragePublicDirectory(dir);
	if(!folder.exists() || !folder.isDirectory()){
		folder.mkdirs();
	}
	return folder.getAbsolutePath();
}

/**
 * Returns true only if the package is installed and has at least one launcher activity. A missing
 * package throws NameNotFoundException. An empty activity list makes iterator().next() throw
 * NoSuchElementException. Both are caught and give false.
 */
private boolean checkApp(final String packname) {
	PackageInfo pi;
	boolean enabled = false;
	try {
		pi = getPackageManager().getPackageInfo(packname, 0);
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(pi.packageName);
		List<ResolveInfo> apps = getPackageManager().queryIntentActivities(resolveIntent, 0);
		ResolveInfo ri = apps.iterator().next();
		if (ri != null) {
			enabled = true;
		}
	} catch (PackageManager.NameNotFoundException e) {
		e.printStackTrace();
    } catch(Exception e) {
    	e.printStackTrace();
    }
	return enabled;
}
}
