/*
 * Detail page that shows one localized image from the app's assets inside a WebView; both the
 * close button and the back key finish the activity. setLanguage picks and loads the image. It
 * runs at creation and again on each configuration change, and reads the locale setting each time.
 * On destroy, background drawable callbacks are cleared and the view tree is emptied recursively.
 */
package com.obmemex.pccwHotspotFinder_Tourist;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

public class PccwDetailPage extends ParentActivity {

	private WebView WebView01;
	private Button CloseButton;
	private Display display;	
	int h, w;
	
	private String URL_header = "http://hotspot.example/partnerURL/hotspotFinder/getURL.jsp?action=getPromo&";

	public static final String PREFS_NAME = "pccwWiFiFinderPrefs";	

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion);
		
		display = getWindowManager().getDefaultDisplay(); 
		h = display.getHeight();  // deprecated
		w = display.getWidth();  // deprecated
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		if (h>=1024 || w>=600) { 
		} else if (h<600){
			
		} 

			CloseButton = (Button)findViewById(R.id.ClosePromoButton);
			CloseButton.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					finish();
				}
			});
			
			WebView01 = (WebView) findViewById(R.id.WebView01);
			WebSettings webSettings = WebView01.getSettings();
	
			// A wide viewport with overview mode fits the page to the view, and the image's width
			// of 100% then spans the full width.
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			WebView01.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);      
			WebView01.setScrollbarFadingEnabled(false);
			WebView01.setPadding(0, 0, 0, 0);
			setLanguage();
		}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		display = getWindowManager().getDefaultDisplay(); 
		h = display.getHeight()  ;  // deprecated
		w = display.getWidth() ;   // deprecated
		setLanguage();
	};
	
	/**
	 * Returns the screen width as a percentage of 768 pixels, rounded up: for a width of 480,
	 * 480/768 = 0.625, times 100 gives 62.5, and the ceiling is 63.
	 */
	private int getScale(){
	    Double val = Double.valueOf(768);
	    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();	    	    
	    int width = display.getWidth();
	    Double orgWidth = (double)768;
	    
	    val  = Double.valueOf(width)/orgWidth;
	    	    
		return Double.valueOf(Math.ceil(val*100)).intValue();
	}
	
	private void setLanguage(){
		
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		
		// Locale 0 (also the default when nothing is stored) selects the English image; any other
		// value selects the Chinese one.
		int localeCode = settings.getInt("locale",0);
		
		String imgFile;
		if (localeCode == 0)
			imgFile = "detail_eng.jpg";
		else
			imgFile = "detail_chi.jpg";
		
		WebView01.setWebChromeClient(new WebChromeClient() {			
			@Override
			public void onProgressChanged(WebView view, int progress) {			
			    PccwDetailPage.this.setProgress(progress * 1000);
			}
		});
		
		// The asset base URL lets the bare file name in the img tag resolve to a file in the
		// assets folder.
		WebView01.loadDataWithBaseURL("file:///android_asset/", 
				"<body topmargin='0' bottommargin='0' leftmargin='0' rightmargin='0' style='background-color:#FFFFFF'>" +
				"<img src=\""+imgFile+"\" width=\"100%\"/>" +
				"</body>", 
				"text/html", "utf-8", null);
	}
	
	protected void onDestroy() {
		// The promotion layout must have a view with id promotionPage, because unbindDrawables
		// reads that view's background without a null check.
		unbindDrawables(findViewById(R.id.promotionPage));
		System.gc();
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		finish();
	}

	 /**
	  * Walks the view tree depth-first, clearing each background drawable's callback and then
	  * removing all children from every group; an exception from removeAllViews is logged and the
	  * walk goes on.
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
		    		Log.v("PCCW-Wifi Clear View Error",e.getMessage());
		    	}
	      }
	    }
	 
	
}
