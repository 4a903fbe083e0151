/*
 * Shows a remote partner page in a portrait-locked WebView, and both the close button and the back
 * key finish the activity. onCreate sets up the view, zoom and initial scale, then setLanguage
 * picks the language from the shared "locale" preference, installs progress and SSL handlers and
 * loads the page.
 */
package com.obmemex.pccwHotspotFinder_Tourist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class parnter extends Activity{
	public static final String PREFS_NAME = "pccwWiFiFinderPrefs"; 
	private Button CloseButton;
		   
	private WebView WebView01;
	/**
	 * Ends with "&" so setLanguage can append the lang and edition parameters directly.
	 */
	private String URL_header = "https://api.example/partnerURL/hotspotFinder/getURL.jsp?action=getPartner&";
	
	private Display display;  	
	int h,w;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parnter);
		display = getWindowManager().getDefaultDisplay();
		h = display.getHeight(); 
		w = display.getWidth();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		CloseButton = (Button) findViewById(R.id.CloseParnterButton);
		CloseButton.setOnClickListener(new View.OnClickListener() {// set onclick event
			public void onClick(View arg0) {
				parnter.this.finish();
			}
		});
			WebView01=(WebView)findViewById(R.id.WebView01);
		
		WebSettings webSettings=WebView01.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			
			webSettings.setSupportZoom(true);
		    webSettings.setBuiltInZoomControls(true);
		    
			webSettings.setAllowFileAccess(false);
		    
		  
			WebView01.setPadding(0,0,0,0);
			// Set before setLanguage loads the page, so the first render already uses the scale.
			WebView01.setInitialScale(getScale());
		setLanguage();
			
	}
    
	/**
	 * Returns a percentage that makes a 320-pixel-wide layout fill the screen: 720 px gives 720 /
	 * 320 * 100 = 225.
	 */
	private int getScale(){
    	Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
    	int width = display.getWidth();
    	Double val = new Double(width)/new Double(320);
    	val = val * 100d;
    	return val.intValue();
    }	
    
    private void setLanguage(){
    	TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
    	String deviceid = tm.getDeviceId(); 
    	
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        int localeCode = settings.getInt("locale", 0);
        String sURL;
        
        // Any code other than 0 selects Chinese, so an unknown locale value falls back to Chinese
        // rather than English.
        if (localeCode==0){
        	sURL = URL_header+"lang=eng&edition=tourist";
        }else{
        	sURL = URL_header+"lang=chi&edition=tourist";
        }
        
       
       WebView01.setWebChromeClient(new WebChromeClient(){
		   public void onProgressChanged(WebView view, int progress) {
			   // WebView reports 0 to 100, while Activity.setProgress expects 0 to 10000, hence
			   // the factor of 100.
			   parnter.this.setProgress(progress * 100);
		   }
	   });
       
       WebView01.setWebViewClient(new WebViewClient(){
       	@SuppressLint("NewApi")
	    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
           // Any certificate error stops the load instead of proceeding, so the page stays blank
           // in that case.
           handler.cancel();
           
       	} 
        });
       WebView01.loadUrl(sURL);

    }
	 
	protected void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		parnter.this.finish();
	 }	
	
	
	
}
