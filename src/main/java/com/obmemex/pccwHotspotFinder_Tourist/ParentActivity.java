package com.obmemex.pccwHotspotFinder_Tourist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

/**
 * Base of the app's screens other than the home screen and mainView. While one of them is in
 * front it takes the "alert" command that GCMIntentService broadcasts for a push message, and
 * shows the message as the home screen does.
 */
public class ParentActivity extends Activity {

	private final BroadcastReceiver mHandleCommandReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			SharedPreferences settings = getSharedPreferences(PccwWifiPref.PREFS_NAME, 0);
			if ("alert".equals(intent.getStringExtra("command")) && settings.getInt("pushMessageStatus", 0) != 0) {
				alertMessage();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(mHandleCommandReceiver,
				new IntentFilter("com.obmemex.pccwHotspotFinder_Tourist.COMMAND_RECEIVER"));
	}

	@Override
	protected void onPause() {
		unregisterReceiver(mHandleCommandReceiver);
		super.onPause();
	}

	public void alertMessage() {
		SharedPreferences settings = getSharedPreferences(PccwWifiPref.PREFS_NAME, 0);
		settings.edit().putInt("pushMessageStatus", 0).commit();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(R.string.app_name);
		builder.setMessage(settings.getString("pushMessage", ""));
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(ParentActivity.this, promotion.class));
			}
		});
		builder.create().show();
	}
}
