/*
 * Static helpers that each build a dialog the user cannot cancel, with a custom theme, then set
 * its header text and localized button labels and show it over the splash screen activity. Each
 * helper makes that activity's dialogMask view visible just before it shows the dialog. Every
 * button hides the mask as the dialog closes, so the mask and the dialog appear and disappear
 * together. The locale argument picks the labels: 0 gives the English strings and any other value
 * gives the Chinese ones. The first two helpers differ only in layout; the last two share a
 * two-button layout and differ in what Continue does.
 */
package com.obmemex.pccwHotspotFinder_Tourist;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbevel.widget.WiFiAC;

public class DialogBox {

	public static void showAlertDialog(Context mContext,String header,final SplashScreenActivity sView, int locale){
				
		final Dialog dialog = new Dialog(mContext,R.style.ThemeDialogCustom);		
		
		// Back presses and outside taps cannot close the dialog, so the button handler is the only
		// path that hides the mask again.
		dialog.setCancelable(false);
		
		final Window window = dialog.getWindow(); 
		// The no-title feature has to be requested before setContentView below, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);				
		// Makes the window fill the whole screen instead of wrapping the layout's size.
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		dialog.setContentView(R.layout.dialogbox);
		
		TextView Header = (TextView) dialog.findViewById(R.id.DialogHeader);
		Header.setText(header);
		
		Button OKbutton = (Button) dialog.findViewById(R.id.Actbutton);
		// The mask is looked up in the splash activity, not in the dialog, so sView's current
		// layout must contain a view with id dialogMask.
		final RelativeLayout dialogMask = (RelativeLayout) sView.findViewById(R.id.dialogMask);
		
		if (locale == 0){				
			OKbutton.setText(mContext.getResources().getString(R.string.ENG_OK_BTN));			
		} else {			
			OKbutton.setText(mContext.getResources().getString(R.string.CHI_OK_BTN));
		}
		
		OKbutton.setOnClickListener(new android.view.View.OnClickListener() {
			
			public void onClick(View arg0) {
				// The mask is hidden first and then the dialog is dismissed, which restores the
				// screen as it was before the dialog showed.
				dialogMask.setVisibility(View.GONE);
				dialog.dismiss();
			}
		});
		dialogMask.setVisibility(View.VISIBLE);
		dialog.show();
		
	}
	
	/**
	 * Same flow as showAlertDialog, but it inflates the dialogbox3 layout.
	 */
	public static void showAlertDialogLongText(Context mContext,String header,final SplashScreenActivity sView, int locale){
		
		final Dialog dialog = new Dialog(mContext,R.style.ThemeDialogCustom);
		dialog.setCancelable(false);
        
        final Window window = dialog.getWindow(); 
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        
        window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);        
        
        dialog.setContentView(R.layout.dialogbox3);
        
        TextView Header = (TextView) dialog.findViewById(R.id.DialogHeader);
		Header.setText(header);
		
		Button OKbutton = (Button) dialog.findViewById(R.id.Actbutton);		
				
		final RelativeLayout dialogMask = (RelativeLayout) sView.findViewById(R.id.dialogMask);
		
		if (locale == 0){
			
			OKbutton.setText(mContext.getResources().getString(R.string.ENG_OK_BTN));
			
		} else {
			
			OKbutton.setText(mContext.getResources().getString(R.string.CHI_OK_BTN));
		}
		
		OKbutton.setOnClickListener(new android.view.View.OnClickListener() {
			
			public void onClick(View arg0) {
				
				dialogMask.setVisibility(View.GONE);
				dialog.dismiss();
			}
		});
		dialogMask.setVisibility(View.VISIBLE);
		dialog.show();
	}
	
	/**
	 * Two-button dialog using dialogbox2 in a normal-size window rather than a full-screen one.
	 * Continue calls showPccwConnectView(WiFiAC.wifiReadyViewAutoConnect) and then closes; Exit only closes.
	 */
	public static void showRoamingAlertDialog(Context mContext,String header,final SplashScreenActivity sView, int locale){
		
		final Dialog dialog = new Dialog(mContext,R.style.ThemeDialogCustom);
		dialog.setCancelable(false);
        
        final Window window = dialog.getWindow(); 
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // A color value of 0 is fully transparent, so the theme's window background is replaced
        // and only the layout's own drawing shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.dialogbox2);
        
        // This two-button layout uses the DialogHeader1 id for its header, not the DialogHeader id
        // used by the full-screen alerts.
        TextView Header = (TextView) dialog.findViewById(R.id.DialogHeader1);
		Header.setText(header);
		
		final RelativeLayout dialogMask = (RelativeLayout) sView.findViewById(R.id.dialogMask);
		
		Button Yesbutton = (Button) dialog.findViewById(R.id.Yesbutton);
		Button NObutton = (Button) dialog.findViewById(R.id.NoButton);
		
		if (locale == 0){
			
			Yesbutton.setText(mContext.getResources().getString(R.string.ENG_BTN_CONTINUE));
			NObutton.setText(mContext.getResources().getString(R.string.ENG_BTN_EXIT));
		
		} else {
			
			Yesbutton.setText(mContext.getResources().getString(R.string.CHI_BTN_CONTINUE));
			NObutton.setText(mContext.getResources().getString(R.string.CHI_BTN_EXIT));
		}
		
		Yesbutton.setOnClickListener(new android.view.View.OnClickListener() {
			
			public void onClick(View arg0) {
				sView.showPccwConnectView(WiFiAC.wifiReadyViewAutoConnect);	
				dialogMask.setVisibility(View.GONE);
				dialog.dismiss();
			}
		});
		
		NObutton.setOnClickListener(new android.view.View.OnClickListener() {
			
			public void onClick(View arg0) {
				
				dialogMask.setVisibility(View.GONE);
				dialog.dismiss();
			}
		});
		
		dialogMask.setVisibility(View.VISIBLE);
		dialog.show();
	}
	
	/**
	 * Same two-button dialog as the roaming alert; only the Continue action differs.
	 */
	public static void showMobileConnectAlertDialog(Context mContext,String header,final SplashScreenActivity sView, int locale){
		
		final Dialog dialog = new Dialog(mContext,R.style.ThemeDialogCustom);
		dialog.setCancelable(false);
        
        final Window window = dialog.getWindow(); 
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        window.setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.dialogbox2);
        
        TextView Header = (TextView) dialog.findViewById(R.id.DialogHeader1);
		Header.setText(header);
		
		final RelativeLayout dialogMask = (RelativeLayout) sView.findViewById(R.id.dialogMask);
		
		Button Yesbutton = (Button) dialog.findViewById(R.id.Yesbutton);
		Button NObutton = (Button) dialog.findViewById(R.id.NoButton);
		
		if (locale == 0){
			
			Yesbutton.setText(mContext.getResources().getString(R.string.ENG_BTN_CONTINUE));
			NObutton.setText(mContext.getResources().getString(R.string.ENG_BTN_EXIT));
		
		} else {
			
			Yesbutton.setText(mContext.getResources().getString(R.string.CHI_BTN_CONTINUE));
			NObutton.setText(mContext.getResources().getString(R.string.CHI_BTN_EXIT));
		}
		
		Yesbutton.setOnClickListener(new android.view.View.OnClickListener() {
			
			public void onClick(View arg0) {				
				
				dialogMask.setVisibility(View.GONE);
				// Here the mask is hidden before campMobileNetworkFunc runs, whereas the roaming
				// dialog opens its connect view before hiding the mask.
				sView.campMobileNetworkFunc();				
				dialog.dismiss();
			}
		});
		
		NObutton.setOnClickListener(new android.view.View.OnClickListener() {
			
			public void onClick(View arg0) {
				
				dialogMask.setVisibility(View.GONE);
				dialog.dismiss();
				
			}
		});
		
		dialogMask.setVisibility(View.VISIBLE);
		dialog.show();
	}
}
