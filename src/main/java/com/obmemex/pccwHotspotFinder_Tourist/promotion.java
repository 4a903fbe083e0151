/*
 * Shows a promotion image kept in the app-private "xmlQuery" directory inside a WebView. The file
 * is chosen by SIM country, the shared "locale" preference and whether the screen is taller than
 * wide. onCreate prepares the directory and WebView, then setLanguage picks the image, may show a
 * saved post message and loads a small HTML page whose base URL points at that directory. Leaving
 * by button or back key opens SplashScreenActivity when "returnAction" is true, its default, and
 * onDestroy detaches drawables from the view tree.
 */
package com.obmemex.pccwHotspotFinder_Tourist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.dorbevel.widget.ADisplay;

import java.io.File;
import java.io.IOException;

public class promotion extends ParentActivity{
	public static final String PREFS_NAME = "pccwWiFiFinderPrefs";
	private Button CloseButton;
	private WebView WebView01;
	File path=null;
	int h,w;
	/**
	 * Read once in onCreate from "returnAction", default true; both exit paths check it.
	 */
	private Boolean returnAction;
	
	
	@Override
	public void alertMessage() {
		// Clears the "pushMessageStatus" flag before showing the stored "pushMessage"; if no
		// message is stored, the dialog shows an empty message.
		SharedPreferences settings = getSharedPreferences(PccwWifiPref.PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
        editor.putInt("pushMessageStatus", 0); 
        editor.commit(); 
		
		String pushMessage = settings.getString("pushMessage", "");
		
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);            
		alertbox.setIcon(R.drawable.icon);
		alertbox.setTitle(R.string.app_name);
		alertbox.setMessage(pushMessage);
		alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		   public void onClick (DialogInterface dialog, int which) {
	            // click listener on the alert box
			   
			    dialog.dismiss();
	               
			   
			   
		    }
		});
		
	    // show alert box
	    AlertDialog alert = alertbox.create();
	    alert.show();
		
	}
   
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			  
		SharedPreferences  settings = getSharedPreferences(PREFS_NAME, 0);	
		 
		setContentView(R.layout.promotion);
		
		
		// The same directory getSystemPath returns; setLanguage resolves the image file name
		// against it through the base URL.
		path = new ContextWrapper(this).getDir("xmlQuery", Context.MODE_PRIVATE);
	   
		if(!path.exists()){
			try {
				path.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			path.mkdir();
		}
		
		// h and w choose between the portrait and landscape image names in setLanguage, so they
		// must be set before it runs.
		h = ADisplay.getHeight(this); 
		w = ADisplay.getWidth(this);
		
		returnAction = settings.getBoolean("returnAction", true);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		CloseButton = (Button) findViewById(R.id.ClosePromoButton);
		CloseButton.setOnClickListener(new View.OnClickListener() {// set onclick event
			public void onClick(View arg0) {
				
				if (returnAction==true){
		    		Intent intent = new Intent();
					intent.setClass(promotion.this, SplashScreenActivity.class);
					startActivity(intent);
		    	}
				
				promotion.this.finish();
			
			
				
			}
		});
		WebView01=(WebView)findViewById(R.id.WebView01);
		
		WebSettings webSettings=WebView01.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		
		webSettings.setSupportZoom(true);
	    webSettings.setBuiltInZoomControls(true);
	    
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

	    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	    
	    WebView01.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY); 
	    WebView01.setScrollbarFadingEnabled(false);
		WebView01.setPadding(0,0,0,0);
		
		setLanguage();
	}
    
	@Override
	public void onConfigurationChanged (Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		
		// Measured again so setLanguage reloads the image that fits the new shape.
		h = ADisplay.getHeight(this); 
		w = ADisplay.getWidth(this);
		
		setLanguage();
	}
	
	private int getScale(){
			int screenWidth = ADisplay.getWidth(this);
			Double orgWidth;
			
			if(h>w){
				orgWidth = 768d;
			}else{
				orgWidth = 960d;
			}
			
			return  Double.valueOf((new Double(screenWidth)/orgWidth) * 100d ).intValue();
	}
    
	private void webZoomLevel(WebView webView ){
    	
    	DisplayMetrics metrics = new DisplayMetrics();    	
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	
	    	switch(metrics.densityDpi){
	    	case DisplayMetrics.DENSITY_MEDIUM:
	    		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
	    		break;
	    	case DisplayMetrics.DENSITY_LOW:
	    		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
	    		break;
	    	case DisplayMetrics.DENSITY_HIGH:
	    		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
	    		break;
	    	default:
	    		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
	    		break;
	    	}
    	
    }
	
    
	
    private void setLanguage(){
    	TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		SharedPreferences  settings = getSharedPreferences(PREFS_NAME, 0);

        int localeCode = settings.getInt("locale", 0);
        
        String imgFile="";
        // Compared with "hk" with case; getSimCountryIso reports lowercase ISO codes, and any
        // other value picks the non-HK images.
        String simCountry = tm.getSimCountryIso();
        
        // The ugp names are used when the screen is taller than wide and the ugl names otherwise.
        // For example, SIM "hk", locale 1, h 1280 and w 720 select "ugp_hk_chi.jpg".
        if (simCountry.equals(PccwWifiPref.pccwRegion)){
        	if (localeCode==0){
        		if(h>w){
        			imgFile = "ugp_hk_eng.jpg";
        		}else{
        			imgFile = "ugl_hk_eng.jpg";
        		}
        	}else{
        		if (h>w){
        			imgFile = "ugp_hk_chi.jpg";
        		}else{
        			imgFile = "ugl_hk_chi.jpg";
        		}
        	} 	
        }else{
			
			if (localeCode==0){
				if(h>w){
        			imgFile = "ugp_eng.jpg";
        		}else{
        			imgFile = "ugl_eng.jpg";
        		}
	    	}else{
	    		if (h>w){
	    			imgFile = "ugp_chi.jpg";
	    		}else{
	    			imgFile = "ugl_chi.jpg";
	    		}
	    		
	    	}
        }
        
        String CancelBtn;
        // Locale 0 gets the English label and every other code the Chinese one, matching the image
        // choice above.
        if (localeCode==0){
        	CancelBtn = getResources().getText(R.string.ENG_OK_BTN).toString();
        }else{
        	CancelBtn = getResources().getText(R.string.CHI_OK_BTN).toString();
        }
        

     
            String saveMsg = settings.getString("PostMsg", "");
            Boolean showPostMsg = settings.getBoolean("ShowPostMsg", true);
            // Shown only while a message is saved and ShowPostMsg is false. Pressing the button
            // sets the flag to true, so the dialog stops reappearing. Cancelling the dialog
            // another way leaves the flag false, so it shows again on the next call.
            if (saveMsg.equals("")==false && showPostMsg==false){
                AlertDialog.Builder ad= new AlertDialog.Builder(this);
                String WelcomeMsg = getResources().getText(R.string.app_name).toString();
                ad.setTitle(WelcomeMsg);
                ad.setMessage(saveMsg);
                ad.setNeutralButton(CancelBtn,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                    			SharedPreferences settings = getSharedPreferences(PccwWifiPref.PREFS_NAME, 0);
	                            SharedPreferences.Editor editor = settings.edit();
	                            editor.putBoolean("ShowPostMsg", true);
	                            editor.commit();

                        }
                   });
                 ad.show();
            }
            
         
            
       
		WebView01.setWebChromeClient(new WebChromeClient(){
			public void onProgressChanged(WebView view, int progress) {
				// Scaled from 0 to 100 up to the 0 to 10000 range that setProgress expects.
				promotion.this.setProgress(progress * 100);
			}
		});
		
		// The trailing slash makes the relative src resolve to a file inside path, and width 100%
		// scales the image to the view width.
		String baseURL="file://"+path.getAbsolutePath()+"/";
		WebView01.loadDataWithBaseURL(baseURL, "<body topmargin='0' bottommargin='0' leftmargin='0' rightmargin='0' style='background-color:#5d5c5c'><img src=\""+imgFile+"\" width=\"100%\"/></body>" , "text/html", "utf-8" , null);
    	
    }
	
		
	protected void onDestroy(){
		// Runs before super.onDestroy so the view tree is detached while it still exists.
		unbindDrawables(findViewById(R.id.promotionPage));
		System.gc();
		super.onDestroy();
	}
	
	@Override
    public void onBackPressed() {
		// Same exit rule as the close button.
		if (returnAction==true){
    		Intent intent = new Intent();
			intent.setClass(promotion.this, SplashScreenActivity.class);
			startActivity(intent);
    	}
		
    	promotion.this.finish();
	}	
		
	/**
	 * Detaches background drawables and removes child views recursively to release memory.
	 */
	private void unbindDrawables(View view) {
	    if (view.getBackground() != null) {
	      // Clearing the callback stops the drawable from keeping a reference back to its view.
	      view.getBackground().setCallback(null);
	    }
	    if (view instanceof ViewGroup) {
	    	// Children are handled before removeAllViews, since the loop could not reach them once
	    	// they were removed.
	    	for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	    		unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
	    	// AdapterView subclasses throw on removeAllViews; the exception is only logged, so the
	    	// recursion still finishes.
	    	try {
	    		((ViewGroup) view).removeAllViews();
	    	  }catch(Exception e){
	    		  Log.v("PCCW-Wifi Clear View Error", e.getMessage());
	    	  }
	    }
  }	
	
	
	
}
