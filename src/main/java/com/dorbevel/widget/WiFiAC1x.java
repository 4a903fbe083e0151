/*
 * Runs a Wi-Fi 802.1X setup flow that picks EAP-SIM or PEAP from the device's Wi-Fi and SIM state,
 * sends credentials to a web service, and uses the JSON reply to choose the next view on the
 * splash activity. InitWiFiConnector must run and the static act field must be set before anything
 * else, because every path reads mContext, path and act. EAPChecker is run again through the
 * EAPChecking handler for one-second retries. DownloadHandler receives HttpConnection results and
 * hands them to ExtractJSONfunc, which reads ProRes.json and may call EAPChecker once more. All
 * state is static and shared across these calls.
 */
package com.dorbevel.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.obmemex.httpdownload.HttpConnection;
import com.obmemex.logger.LogCat;
import com.obmemex.pccwHotspotFinder_Tourist.PccwWifiPref;
import com.obmemex.pccwHotspotFinder_Tourist.R;
import com.obmemex.pccwHotspotFinder_Tourist.SplashScreenActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.json.JSONObject;

public class WiFiAC1x {
	
	/**
	 * Activity whose AC1XConfigView receives the view codes below and whose myDialog holds the
	 * loading dialog; callers assign it directly.
	 */
	public static SplashScreenActivity act;
	public static Context mContext; 
	public static final int wifiAC1xLoadingView=3001;
	
	public static final int wifiAC1xConfigEAPSIM=3011;						// Config EAP-SIM Connection
	public static final int wifiAC1xConfigPEAP=3012;						// Config PEAP Connection
	public static final int wifiAC1xConfigAlreadyEAPSIM=3013;				// Already config EAP-SIM Connection 
	public static final int wifiAC1xConfigAlreadyPEAP=3014;					// Already config PEAP Connection
	public static final int wifiAC1xConfigSuccessView=3015;					// Config Success Connection
	public static final int wifiAC1xConfigFailureView=3016;
	public static final int wifiAC1xSystemErrView=3017;
	public static final int wifiAC1xConfigSubFailureView=3018;
	/**
	 * Whether Wi-Fi was already on when EAPChecker last started; Wi-Fi is switched back off
	 * afterwards only when this is false.
	 */
	public static boolean isEnableWiFi=false;
	
	public static final int wifiAC1xRunFirstStat=1001;
	public static final int wifiAC1xRunEndStat=1002;
	
	
	/* Create Object From  EAPChecking Class*/
	public static EAPChecking mEAPChecking=new EAPChecking();
	/* Config Action will check the Action of Connection.*/
	public static int configAction=0;		
	/* Config Progess will check the Progess of Connection.*/
	public static int configProgess=0;		
	
	/*
	 * Retry counter for the loading and login checks.
	 * */	
	public static int ErrCNT=0;
	
	/* This variable this EAPChecker Boolean or EAP-SIM exist or not */
	public static boolean EAPSIMBool=false;
	/**
	 * Zero means no PEAP lockout window is running; otherwise it is the wall-clock time in ms at
	 * which the window ends, set to now plus 60000.
	 */
	public static long retryStartTime=0;
	/**
	 * Counts PEAP failures; from the third one on, ExtractJSONfunc uses the 60-second lockout
	 * logic instead of offering another attempt.
	 */
	public static int retryIndex=0;
	
	private static int runTaskVal=0;
	
	/**
	 * Either 0 or wifiAC1xRunEndStat. A "0" result shows success only when this is already
	 * wifiAC1xRunEndStat, so a fresh run needs two passes.
	 */
	public static int runningStat=0;
	
	/**
	 * This function is initial Wi-Fi Connector
	 * @param mctx
	 */
	public static void InitWiFiConnector(Context mctx)
	{
		// Must run before any other method here, since they all dereference mContext and
		// ExtractJSONfunc reads the reply file from path.
		mContext=mctx; 		
		path = PccwWifiPref.getSystemPath(mctx);
	}
	
	/**
	 * This function is checker EAP-SIM wasn't be removed
	 * or EAP-SIM auto connection success or not.
	 */
	public static void EAPChecker()
	{
		LogCat.v("[autoConnect]","EAP-SIM Check.");
		// The device's ANDROID_ID is used as the network name for the EAP-SIM profile and for the
		// cleanup loop below.
		String SSID = Settings.System.getString(mContext.getContentResolver(), android.provider.Settings.System.ANDROID_ID);
		try{		
			
				// EAPSIMBool is only ever set to true, here, so once a save and read-back succeed
				// it stays true on every later run.
				if(EAPConfig.saveEapSIMConfig(mContext,SSID,true,true) == true)
				{
					if(EAPConfig.readEapConfig(mContext))
					{
						EAPSIMBool=true;
					}
				}
				
			
			// Wi-Fi must be on to list and edit configured networks. The earlier state is
			// remembered so the branches below can turn it back off.
			WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			isEnableWiFi=wifiManager.isWifiEnabled();
			if(!isEnableWiFi){
				wifiManager.setWifiEnabled(true);
			}
			
			// Removes any saved network whose quoted SSID matches the ANDROID_ID value. For
			// example, an id of abc matches the stored SSID "\"abc\"".
			List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
			for( WifiConfiguration i : list ) {
			    if(i.SSID != null && i.SSID.equals("\"" + SSID + "\"")) {
			        wifiManager.removeNetwork(i.networkId);
			     }
			}
			
			
				// Only the two config codes do anything here; any other configAction value leaves
				// the views unchanged.
				switch(configAction)
				{
				case wifiAC1xConfigEAPSIM:
					/* This checker will check the EAP-SIM exist or not */
					configAction=wifiAC1xConfigEAPSIM;
					// EAP-SIM is usable only when the profile was saved and read back and the
					// supplicant is not INVALID or UNINITIALIZED. ErrCNT is reset so that later
					// retries start counting from zero.
					if(EAPSIMBool == true && isReadySupplicantState()){
						LogCat.v("[autoConnect]","EAP-SIM Check pass!.");
						ErrCNT=0;
						boolean eapprof = EAPProfileChecker();		
						if(eapprof==true){
							act.AC1XConfigView(wifiAC1xConfigAlreadyEAPSIM);	
						}else{
							act.AC1XConfigView(wifiAC1xConfigEAPSIM);
						}
						/*  Dismiss Loading Dialog */
						if(act.myDialog!=null){
							if(act.myDialog.isShowing()){
								act.myDialog.dismiss();
							}
						}
						if(isEnableWiFi==false){
							wifiManager.setWifiEnabled(false);
						}
					}else if(!isReadySupplicantState()){
						LogCat.v("[autoConnect]","Curren wifi state Exception,Retry!.");
						// Up to 10 retries, one second apart, through mEAPChecking, which calls
						// EAPChecker again. The 11th failing run resets ErrCNT and shows a toast
						// instead.
						if(ErrCNT < 10)
						{
							String wifilw;
							String status;
							SharedPreferences sp = mContext.getSharedPreferences("pccwWiFiFinderPrefs",Context.MODE_PRIVATE);
							// A stored locale of 0 picks the English loading text and any other
							// value picks the Chinese one. The title is app_name either way.
							int locval=sp.getInt("locale", 0);	
							if(locval==0){
								status=mContext.getResources().getText(R.string.ENG_LOADING).toString();
								wifilw=mContext.getResources().getText(R.string.app_name).toString();
							}else{
								status=mContext.getResources().getText(R.string.CHI_LOADING).toString();
								wifilw=mContext.getResources().getText(R.string.app_name).toString();
							}									
							/*  Active Loading Dialog */
							if(act.myDialog==null){
								// The dialog is created only when none exists yet, so repeated
								// retries reuse a single loading dialog.
								act.myDialog=ProgressDialog.show(act,wifilw,status);
							}
							mEAPChecking.sleep(1000);
							ErrCNT++;
						}else{
							LogCat.v("[autoConnect]","Retry failure.");
							ErrCNT = 0;
							/*  Dismiss Loading Dialog */
							if(act.myDialog!=null){
								if(act.myDialog.isShowing()){
									act.myDialog.dismiss();
								}
							}
							// Only locale 1 selects the Chinese text here; any other value,
							// including 0, keeps the English message.
							int locCode = mContext.getSharedPreferences("pccwWiFiFinderPrefs",Context.MODE_PRIVATE).getInt("locale", 0);
								String dialogtext=mContext.getResources().getString(R.string.ENG_REG_SYSTEM_API);
								if(locCode==1){						
									dialogtext=mContext.getResources().getString(R.string.CHI_REG_SYSTEM_API);
								}
								Toast.makeText(mContext, dialogtext,Toast.LENGTH_LONG).show();
						}
					}else{
						// Reached when the supplicant is ready but the EAP-SIM profile could not
						// be saved or read. configAction switches to a PEAP code so later replies
						// follow the PEAP branches.
						LogCat.v("[autoConnect]","EAP-SIM Check no pass!,go to PEAP way.");
						/*  Dismiss Loading Dialog */
						if(act.myDialog!=null){
							if(act.myDialog.isShowing()){
								act.myDialog.dismiss();
							}
						}
						// Marks the run as ended, so the next "0" result from the server shows the
						// success view straight away.
						runningStat = wifiAC1xRunEndStat;
						ErrCNT = 0;
						boolean eapprof = EAPProfileChecker();	
						if(eapprof == true){
							configAction=wifiAC1xConfigAlreadyPEAP;
							act.AC1XConfigView(wifiAC1xConfigAlreadyPEAP);
							
						}else{
							configAction=wifiAC1xConfigPEAP;
							act.AC1XConfigView(wifiAC1xConfigPEAP);
						}					
					}		
					break;
				case wifiAC1xConfigPEAP:
					/* This checker will check the profile exist or not */
					LogCat.v("[autoConnect]","This is PEAP way."); 
					
					boolean eapprof = EAPProfileChecker();	
					
					if(eapprof == true){
						act.AC1XConfigView(wifiAC1xConfigAlreadyPEAP);	
					}else{
						act.AC1XConfigView(wifiAC1xConfigPEAP);
					}
					/*  Dismiss Loading Dialog */
					if(act.myDialog != null){
						if(act.myDialog.isShowing()){
							act.myDialog.dismiss();
						}
					}
					if(isEnableWiFi == false){
						wifiManager.setWifiEnabled(false);
					}
					break;
				default:
					break;
				}			
		}catch(Exception ee)
		{
			// Any exception in the steps above gets the same 10-try, one-second retry as a bad
			// supplicant state, and shares the ErrCNT counter with it. After that, the PEAP
			// login-failure text is shown.
			if(ErrCNT < 10)
			{
				String wifilw;
				String status;
				SharedPreferences sp = mContext.getSharedPreferences("pccwWiFiFinderPrefs",Context.MODE_PRIVATE);
				int locval=sp.getInt("locale", 0);	
				if(locval==0){
					status=mContext.getResources().getText(R.string.ENG_LOADING).toString();
					wifilw=mContext.getResources().getText(R.string.app_name).toString();
				}else{
					status=mContext.getResources().getText(R.string.CHI_LOADING).toString();
					wifilw=mContext.getResources().getText(R.string.app_name).toString();
				}									
				/*  Active Loading Dialog */
				if(act.myDialog==null){
					act.myDialog=ProgressDialog.show(act,wifilw,status);
				}
				mEAPChecking.sleep(1000);
				ErrCNT++;
			}else{
				
				ErrCNT = 0;
				
				if(act.myDialog != null)
				{
					if(act.myDialog.isShowing())
					{
						act.myDialog.dismiss();
					}
				}
				
				int locCode = mContext.getSharedPreferences("pccwWiFiFinderPrefs",Context.MODE_PRIVATE).getInt("locale", 0);
				String dialogtext=mContext.getResources().getString(R.string.AC1X_cfg_LoginFail_PEAP_eng);
				if(locCode==1){						
					dialogtext=mContext.getResources().getString(R.string.AC1X_cfg_LoginFail_PEAP_chi);
				}
				
				Toast.makeText(mContext, dialogtext, Toast.LENGTH_LONG).show();
			}
				
		}
	}
	
	/** 
	 * this function is EAP-SIM profile exist or not
	 * 
	 */
	public static boolean EAPProfileChecker(){
		// Returns true when any configured network has the quoted csl1xSSID as its SSID, and false
		// when none does or the list is null.
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
		if(list == null) return false;
		for( WifiConfiguration i : list ) {
			if(i.SSID != null && i.SSID.equals("\"" + PccwWifiPref.csl1xSSID + "\"")) {
				return true;
			} 
		} 
		return false; 
	}
	
	/**
	 * Chooses EAP-SIM only when all four hold: a subscriber id is readable, SimState and
	 * MobileState both pass, and airplane mode is off. Any failed check falls back to PEAP.
	 */
	public static void ConnectionSelector()
	{
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		if(tm.getSubscriberId()!=null && SimState() && MobileState() && !ANetwork.isAirplaneModeOn(mContext))
		{
			act.AC1XConfigView(wifiAC1xConfigEAPSIM);
		}
		else
		{
			act.AC1XConfigView(wifiAC1xConfigPEAP);
		}
	}
	
	
	
	
	/**
	 * Sends the PEAP credentials as URL-encoded query parameters with dev=0 and download tag 17;
	 * DownloadHandler receives the result.
	 */
	public static void ValidPEAPFunc(String user, String pwd)
	{
		String urlString ="https://autoconnect.example/Service/AutoConnect/AutoConnect.php";
		urlString +="?";
		urlString +="user="+Uri.encode(user);
		/* The logged URL keeps the password out */
		String logString = urlString + "&pwd=***";
		urlString +="&pwd="+Uri.encode(pwd);
		urlString +="&dev="+"0";
		logString +="&dev="+"0";
		LogCat.v("ValidPEAPFunc",logString.replace(" ", "%20"));
		downloadXMLStream(urlString.replace(" ", "%20"),17); 
	}
	
	/**
	 * Sends the subscriber id and SIM operator with dev=2 under download tag 16. These values are
	 * not URL-encoded, so the query begins "?&dev=2".
	 */
	public static void ValidEAPSIMFunc()
	{
		String urlString ="https://autoconnect.example/Service/AutoConnect/AutoConnect.php";
		String imsi;
		
		urlString +="?";
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

		imsi=tm.getSubscriberId();
		urlString +="&dev="+"2";
		urlString +="&imsi="+imsi;
		urlString +="&plmn="+tm.getSimOperator();
		
		LogCat.v("ValidPEAPFunc",urlString.replace(" ", "%20"));
		downloadXMLStream(urlString.replace(" ", "%20"),16); 
	}
	
	/**
	 * Stores the tag offset by HttpConnection.DID_SUCCEED in runTaskVal, then starts the GET with
	 * a new handler for each request.
	 */
	public static void downloadXMLStream(String URLpath,int inVal)	{
		DownloadHandler myHandler = new DownloadHandler();
		runTaskVal=inVal+HttpConnection.DID_SUCCEED;
		new HttpConnection(myHandler).get(URLpath,inVal);
	}
	
	/**
	 * Runs on the thread where the handler was created and routes HttpConnection messages: both
	 * success codes go to ExtractJSONfunc, and an error either retries EAP-SIM or shows the
	 * system-error view.
	 */
	static class DownloadHandler extends Handler{
		@Override
		public void handleMessage(Message message) {
			switch (message.what){
			case HttpConnection.DID_START:
				LogCat.v("http Thread","Starting connection...");
				break;
			case HttpConnection.DID_ERROR:
				// During EAP-SIM, a network error marks the run ended and runs EAPChecker again
				// instead of showing an error view.
				if(configAction == wifiAC1xConfigEAPSIM){
					runningStat = wifiAC1xRunEndStat;
					EAPChecker();
				}else{
					act.AC1XConfigView(wifiAC1xSystemErrView);	
				}
				break;
			case HttpConnection.DID_SUCCEED_EAP_SIM:
				ExtractJSONfunc();
				break;	
			case HttpConnection.DID_SUCCEED_PEAP:
				ExtractJSONfunc();
				break;
			}
		}
	}
	
	/**
	 * Decodes the saved server reply and moves the flow on. "0" means success, "1" triggers a
	 * login-failure retry, and any other value triggers a sub-failure retry. A missing key, an
	 * empty file or an unreadable file each have their own fallback view.
	 */
	private static void ExtractJSONfunc(){
        /*  Dismiss Loading Dialog */
        if(act.myDialog!=null){
                if(act.myDialog.isShowing()){
                        act.myDialog.dismiss();
                }
        }
        
        // Read once here so that both the inner and the outer failure branches can localize their
        // toasts.
        int locCode = mContext.getSharedPreferences("pccwWiFiFinderPrefs",Context.MODE_PRIVATE).getInt("locale", 0);
        try{
                FileInputStream fis = new FileInputStream(new File(path,"ProRes.json"));
                // The buffer is sized from available(), so an empty file gives length 0 and takes
                // the File Error branch below.
                byte[] buffer = new byte[fis.available()];
        		LogCat.v("ExtractJsonStream","File size:"+String.valueOf(buffer.length)+"bytes");
        		
                if(buffer.length > 0){
	                while(fis.read(buffer) != -1) {
	                }
	                        
	                fis.close();
	                
	                String jsontext=new String(buffer);
	                JSONObject object=new JSONObject(jsontext);
                
	                try{
	                	String Result=object.getString("result");
		                if(Result.equals("0")){

		                	// Two-pass success. With runningStat at 0, a "0" sets it to
		                	// wifiAC1xRunEndStat and runs EAPChecker again; the next "0" shows the
		                	// success view and sets runningStat back to 0.
		                	if(runningStat == wifiAC1xRunEndStat){
		                		act.AC1XConfigView(wifiAC1xConfigSuccessView);
		                		runningStat = 0;
		                	}else{
		                		runningStat = wifiAC1xRunEndStat;
		                		EAPChecker();
		                	}
		                }else if(Result.equals("1")){
		                	ErrCNT++;
		                	retryIndex++;
		                	switch(configAction){
		                	case wifiAC1xConfigEAPSIM:
		                		act.AC1XConfigView(wifiAC1xConfigEAPSIM);
		                		break;
		                	case wifiAC1xConfigPEAP:
		                		// Worked example: the first and second "1" results give retryIndex
		                		// 1 and 2 and offer PEAP again with a toast. The third starts a
		                		// window ending now+60000 ms.
		                		if(retryIndex<3){
		                			retryStartTime=0;
		                			act.AC1XConfigView(wifiAC1xConfigPEAP);
		                			String dialogtext=mContext.getResources().getString(R.string.AC1X_cfg_LoginFail_PEAP_eng);
		                           	if(locCode==1){						
		                           		dialogtext=mContext.getResources().getString(R.string.AC1X_cfg_LoginFail_PEAP_chi);
		                           	}
		                           	Toast.makeText(mContext, dialogtext, Toast.LENGTH_LONG).show();	
		                		}else{
		                			if(retryStartTime==0){
		                				retryStartTime=System.currentTimeMillis()+60000;
		                				if(ErrCNT>=3){
		                					act.AC1XConfigView(wifiAC1xConfigFailureView);
		                				}else{
		                					act.AC1XConfigView(wifiAC1xConfigSubFailureView);
		                				}
		                			}else if(retryStartTime<System.currentTimeMillis()){
		                				retryStartTime=0;
		                				retryIndex=0;
		                				ErrCNT=0;
		                			}else{
		                				if(ErrCNT>=3){
		                					act.AC1XConfigView(wifiAC1xConfigFailureView);
		                				}else{
		                					act.AC1XConfigView(wifiAC1xConfigSubFailureView);
		                				}
		                			}
		                		}
		                		break;
		                	}
		                }else{
		                	switch(configAction){
		                	case wifiAC1xConfigEAPSIM:
		                		act.AC1XConfigView(wifiAC1xConfigEAPSIM);
		                		break;
		                	case wifiAC1xConfigPEAP:
		                		// The PEAP view is shown first and the sub-failure view right
		                		// after it. Lockout follows the same three-try, 60-second pattern
		                		// as for "1", except that ErrCNT is not used.
		                		retryIndex++;
		                		act.AC1XConfigView(wifiAC1xConfigPEAP);
		                		if(retryIndex<3){
		                			retryStartTime=0;
		                			act.AC1XConfigView(wifiAC1xConfigSubFailureView);	
		                		}else{
		                			if(retryStartTime==0){
		                				retryStartTime=System.currentTimeMillis()+60000;
		                				act.AC1XConfigView(wifiAC1xConfigSubFailureView);
		                			}else if(retryStartTime<System.currentTimeMillis()){
		                				retryStartTime=0;
		                				retryIndex=0;
		                			}else{
		                				act.AC1XConfigView(wifiAC1xConfigSubFailureView);
		                			}
		                		}
		                		break;
		                	}
		                }				                
	                }catch(Exception ex){ 
	                	// Reached when the reply has no usable "result" string. PEAP shows the
	                	// system-error view for the first two tries and the failure view once
	                	// locked out.
	                	switch(configAction){
	                	case wifiAC1xConfigEAPSIM:
	                		act.AC1XConfigView(wifiAC1xConfigEAPSIM);
	                		break;
	                	case wifiAC1xConfigPEAP:
	                		retryIndex++;
	                		if(retryIndex<3){
	                			retryStartTime=0;
	                			act.AC1XConfigView(wifiAC1xSystemErrView);	
	                		}else{
	                			if(retryStartTime==0){
	                				retryStartTime=System.currentTimeMillis()+60000;
	                				act.AC1XConfigView(wifiAC1xConfigFailureView);	
	                			}else if(retryStartTime<System.currentTimeMillis()){
	                				retryStartTime=0;
	                				retryIndex=0;
	                			}else{
	                				act.AC1XConfigView(wifiAC1xConfigFailureView);
	                			}
	                		}

	                		break;
	                	}
	                }
                }else{
                	// An empty reply counts a PEAP try but never starts the lockout window by
                	// itself.
                	fis.close();
                	LogCat.v("ExtractJSONfunc","File Error!!");
    				
                	switch(configAction){
                	case wifiAC1xConfigEAPSIM:
                		act.AC1XConfigView(wifiAC1xConfigEAPSIM);
                		break;
                	case wifiAC1xConfigPEAP:
                		retryIndex++;
                		act.AC1XConfigView(wifiAC1xSystemErrView);	
                		break;
                	}
                }

	    }catch(Exception ex){
	    	// Covers a missing file, a read error or invalid JSON. PEAP goes back to its view and
	    	// shows the login-failure toast, locking out from the third failure on.
	    	switch(configAction){
        	case wifiAC1xConfigEAPSIM:
        		act.AC1XConfigView(wifiAC1xConfigEAPSIM);
        		break;
        	case wifiAC1xConfigPEAP:
        		act.AC1XConfigView(wifiAC1xConfigPEAP);
        		retryIndex++;
        		if(retryIndex<3){
        			retryStartTime=0;
        			String dialogtext=mContext.getResources().getString(R.string.AC1X_cfg_LoginFail_PEAP_eng);
                	if(locCode==1){						
                    	dialogtext=mContext.getResources().getString(R.string.AC1X_cfg_LoginFail_PEAP_chi);
                	}
                	Toast.makeText(mContext, dialogtext, Toast.LENGTH_LONG).show();	
        		}else{
        			if(retryStartTime==0){
        				retryStartTime=System.currentTimeMillis()+60000;
        				act.AC1XConfigView(wifiAC1xConfigFailureView);
        			}else if(retryStartTime<System.currentTimeMillis()){
        				retryStartTime=0;
        				retryIndex=0;
        			}else{
        				act.AC1XConfigView(wifiAC1xConfigFailureView);
        			}
        		}
        		break;
        	}
        }
}
	

	
	/**
	 * Returns false, and turns Wi-Fi off, only for the INVALID and UNINITIALIZED supplicant
	 * states; any other state counts as ready.
	 */
	public static Boolean isReadySupplicantState()
	{
		Boolean retVal=true;
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		SupplicantState supplicantState =  wifiInfo.getSupplicantState();

		if(SupplicantState.INVALID.equals(supplicantState))
		{
			wifiManager.setWifiEnabled(false);
			retVal= false;
		}
		else if(SupplicantState.UNINITIALIZED.equals(supplicantState))
		{
			wifiManager.setWifiEnabled(false);
			retVal= false;
		}
		return retVal;
		
	}
	
	
	/*
	 * This subRoutine check services state
	 */
    public static boolean MobileState()
    {
    	TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
    	// getServiceState needs API 26. On older devices, or when it returns null, the service is
    	// treated as in service.
    	ServiceState sState=android.os.Build.VERSION.SDK_INT >= 26 ? tm.getServiceState() : null;
    	boolean b_Retval=true;
    	// Only emergency-only and power-off return false; any other state, out of service for
    	// example, keeps the default of true.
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
    
    /*
     * This subRoutine check SIM state 
     */
    public static boolean SimState()
    {
    	TelephonyManager telMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
    	int simState= telMgr.getSimState();
    	boolean b_Retval=true;
    	// Absent, network-locked, PIN, PUK and unknown return false. Ready and any state not
    	// listed return true.
    	switch(simState)
    	{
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
    		case TelephonyManager.SIM_STATE_READY:
    			b_Retval=true;
    			break;
    	}
    	return b_Retval;
    }
		
	
	
	/**
	 * Delayed-retry driver: every message it receives runs EAPChecker on the handler's thread.
	 */
	public static class EAPChecking extends Handler{
		@Override
		public void handleMessage (Message msg)		{
			EAPChecker();
		}
	
		/**
		 * Schedules EAPChecker to run again after the given delay.
		 * @param millis the delay in milliseconds
		 */
		public void sleep(long millis)	{
			// Removing pending messages first means repeated calls leave only one delayed
			// EAPChecker run queued, timed from the latest call.
			this.removeMessages(0);
			this.sendMessageDelayed(this.obtainMessage(0), millis);
		}
	}


	/**
	 * Folder holding ProRes.json; it stays null until InitWiFiConnector assigns it.
	 */
	public static File path;

}
