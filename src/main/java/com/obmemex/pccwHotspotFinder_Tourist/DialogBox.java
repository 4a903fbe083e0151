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

/**
 * Static builders for modal dialogs shown over a SplashScreenActivity. Each one shows that
 * activity's dialogMask while the dialog is up and hides it from every button. The dialogs are not
 * cancelable, so a button is the only way to close them.
 */
public class DialogBox {

	public static void showAlertDialog(Context mContext,String header,final SplashScreenActivity sView, int locale){
				
		final Dialog dsd = new Dialog(mContext,R.style.ThemeDialogCustom);		
		
		dsd.setCancelable(false);
		
		final Window window = dsd.getWindow(); 
		// requestWindowFeature must come before setContentView, because Android rejects it once
		// content has been added.
		dsd.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);				
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		dsd.setContentView(R.layout.dialogbox);
		
		TextView Header = (TextView) dsd.findViewById(R.id.DialogHeader);
		Header.setText(header);
		
		Button OKbutton = (Button) dsd.findViewById(R.id.Actbutton);
		final RelativeLayout dialogMask = (RelativeLayout) sView.findViewById(R.id.dialogMask);
		
		// Locale 0 selects English strings and any other value selects Chinese. The same rule
		// holds in every method here.
		if (locale == 0){				
			OKbutton.setText(mContext.getResources().getString(R.string.ENG_OK_BTN));			
		} else {			
			OKbutton.setText(mContext.getResources().getString(R.string.CHI_OK_BTN));
		}
		
		OKbutton.setOnClickListener(new android.view.View.OnClickListener() {
			
			public void onClick(View arg0) {
				dialogMask.setVisibility(View.GONE);
				dsd.dismiss();
			}
		});
		// The mask is shown before the dialog, so it stays up for the whole time the dialog is
		// visible.
		dialogMask.setVisibility(View.VISIBLE);
		dsd.show();
		
	}
	
	/**
	 * Same flow as showAlertDialog; the only difference is the dialogbox3 layout.
	 */
	public static void showAlertDialogLongText(Context mContext,String header,final SplashScreenActivity sView, int locale){
		
		final Dialog dsd = new Dialog(mContext,R.style.ThemeDialogCustom);
		dsd.setCancelable(false);
        
        final Window window = dsd.getWindow(); 
        dsd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        
        window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);        
        
        dsd.setContentView(R.layout.dialogbox3);
        
        TextView Header = (TextView) dsd.findViewById(R.id.DialogHeader);
		Header.setText(header);
		
		Button OKbutton = (Button) dsd.findViewById(R.id.Actbutton);		
				
		final RelativeLayout dialogMask = (RelativeLayout) sView.findViewById(R.id.dialogMask);
		
		if (locale == 0){
			
			OKbutton.setText(mContext.getResources().getString(R.string.ENG_OK_BTN));
			
		} else {
			
			OKbutton.setText(mContext.getResources().getString(R.string.CHI_OK_BTN));
		}
		
		OKbutton.setOnClickListener(new android.view.View.OnClickListener() {
			
			public void onClick(View arg0) {
				
				dialogMask.setVisibility(View.GONE);
				dsd.dismiss();
			}
		});
		dialogMask.setVisibility(View.VISIBLE);
		dsd.show();
	}
	
	/**
	 * Two-button dialog using dialogbox2 in a normal-size window rather than a full-screen one.
	 * Continue calls showPccwConnectView(2006) and then closes; Exit only closes.
	 */
	public static void showRoamingAlertDialog(Context mContext,String header,final SplashScreenActivity sView, int locale){
		
		final Dialog dsd = new Dialog(mContext,R.style.ThemeDialogCustom);
		dsd.setCancelable(false);
        
        final Window window = dsd.getWindow(); 
        dsd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        dsd.setContentView(R.layout.dialogbox2);
        
        TextView Header = (TextView) dsd.findViewById(R.id.DialogHeader1);
		Header.setText(header);
		
		final RelativeLayout dialogMask = (RelativeLayout) sView.findViewById(R.id.dialogMask);
		
		Button Yesbutton = (Button) dsd.findViewById(R.id.Yesbutton);
		Button NObutton = (Button) dsd.findViewById(R.id.NoButton);
		
		if (locale == 0){
			
			Yesbutton.setText(mContext.getResources().getString(R.string.ENG_BTN_CONTINUE));
			NObutton.setText(mContext.getResources().getString(R.string.ENG_BTN_EXIT));
		
		} else {
			
			Yesbutton.setText(mContext.getResources().getString(R.string.CHI_BTN_CONTINUE));
			NObutton.setText(mContext.getResources().getString(R.string.CHI_BTN_EXIT));
		}
		
		Yesbutton.setOnClickListener(new android.view.View.OnClickListener() {
			
			public void onClick(View arg0) {
				sView.showPccwConnectView(2006);	
				dialogMask.setVisibility(View.GONE);
				dsd.dismiss();
			}
		});
		
		NObutton.setOnClickListener(new android.view.View.OnClickListener() {
			
			public void onClick(View arg0) {
				
				dialogMask.setVisibility(View.GONE);
				dsd.dismiss();
			}
		});
		
		dialogMask.setVisibility(View.VISIBLE);
		dsd.show();
	}
	
	/**
	 * Same layout as showRoamingAlertDialog. Continue hides the mask and calls
	 * campMobileNetworkFunc before dismissing.
	 */
	public static void showMobileConnectAlertDialog(Context mContext,String header,final SplashScreenActivity sView, int locale){
		
		final Dialog dsd = new Dialog(mContext,R.style.ThemeDialogCustom);
		dsd.setCancelable(false);
        
        final Window window = dsd.getWindow(); 
        dsd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        window.setBackgroundDrawable(new ColorDrawable(0));
        dsd.setContentView(R.layout.dialogbox2);
        
        TextView Header = (TextView) dsd.findViewById(R.id.DialogHeader1);
		Header.setText(header);
		
		final RelativeLayout dialogMask = (RelativeLayout) sView.findViewById(R.id.dialogMask);
		
		Button Yesbutton = (Button) dsd.findViewById(R.id.Yesbutton);
		Button NObutton = (Button) dsd.findViewById(R.id.NoButton);
		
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
				sView.campMobileNetworkFunc();				
				dsd.dismiss();
			}
		});
		
		NObutton.setOnClickListener(new android.view.View.OnClickListener() {
			
			public void onClick(View arg0) {
				
				dialogMask.setVisibility(View.GONE);
				dsd.dismiss();
				
			}
		});
		
		dialogMask.setVisibility(View.VISIBLE);
		dsd.show();
	}
}
