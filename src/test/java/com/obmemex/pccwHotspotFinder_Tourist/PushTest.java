/*
 * Sends push and registration broadcasts to the app and checks the outcome through GCMRegistrar,
 * notifications, preferences and alert dialogs. Each service intent the app's receiver starts is
 * handed to GCMIntentService by hand. inFront sets the running-task list, because how a message is
 * shown depends on which screen ActivityManager reports on top. With the finder on top, the
 * message becomes a notification that opens the home screen; offline mode, promotion and the home
 * screen instead show an alert themselves. One test runs PromoDownloadTask directly to check its
 * polling.
 */
package com.obmemex.pccwHotspotFinder_Tourist;

import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.context;
import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.prefs;
import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.startHome;
import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.google.android.gcm.GCMRegistrar;
import com.obmemex.httpdownload.PromoDownloadTask;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class PushTest {
	@ClassRule
	public static final AppTestSupport.StandIn STAND_IN = new AppTestSupport.StandIn();

	/** Hands the intent that GCMBroadcastReceiver started to GCMIntentService, as the system would. */
	private static void runStartedService() {
		// Robolectric records started services without running them, so the test takes the next
		// one and checks that it targets GCMIntentService.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(started);
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// Creates the service and delivers the intent once, with no flags and start id 1.
		Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
	}

	/** A push message from GCM, sent to the app's receiver. */
	private static void push(String payload) {
		// Category and package are set to the app's own, so its receiver matches the broadcast;
		// the message text travels in the "payload" extra.
		context().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(context().getPackageName())
				.setPackage(context().getPackageName()).putExtra("payload", payload));
		// Idling runs the receiver, which starts the service that the next line hands over.
		ShadowLooper.idleMainLooper();
		runStartedService();
	}

	/** The app's screen in front, as ActivityManager reports it. */
	static void inFront(Class<?> screen) {
		// Sets a single running task whose top and base activity are both the given screen, so
		// code that asks ActivityManager for the front task sees that screen.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(context().getPackageName(), screen.getName());
		task.baseActivity = task.topActivity;
		shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	@Test
	public void connectivityOnTheHomeScreenRegistersWithThePushServer() {
		SplashScreenActivity home = startHome();
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connectivity change while the home screen is open leads to a service start that
		// registers with GCM and the push server.
		home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)));
		ShadowLooper.idleMainLooper();
		runStartedService();
		// Registration finishes asynchronously, so the test waits for the server flag instead of
		// checking at once.
		waitFor("the push server's registration", () -> GCMRegistrar.isRegisteredOnServer(context()));
		String regId = GCMRegistrar.getRegistrationId(context());
		assertFalse(regId.isEmpty());

		// An unregistration callback clears both the server flag and the stored id, which becomes
		// the empty string.
		context().sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION")
				.addCategory(context().getPackageName()).setPackage(context().getPackageName()).putExtra("unregistered", "true"));
		ShadowLooper.idleMainLooper();
		runStartedService();
		waitFor("the push server's unregistration", () -> !GCMRegistrar.isRegisteredOnServer(context()));
		assertEquals("", GCMRegistrar.getRegistrationId(context()));

		// a Wi-Fi-only tablet: no mobile network at all
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		// The broadcast now carries the Wi-Fi info, and registration must still happen without any
		// mobile network.
		home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
		ShadowLooper.idleMainLooper();
		runStartedService();
		waitFor("the push server's registration", () -> GCMRegistrar.isRegisteredOnServer(context()));
	}

	@Test
	public void promoTaskNotifiesEachPolledMessageAndPollsAgain() {
		shadowOf((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		PccwWifiPref.getSystemPath(context());
		// The task starts polling at once, and each polled message is posted as a notification.
		new PromoDownloadTask(context()).execute(0);
		NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("the first message", () -> shadowOf(manager).getAllNotifications().size() == 1);
		assertEquals("Free Wi-Fi week: connect at any hotspot in Central for free until Sunday.",
				shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText().toString());
		// Advancing the main looper by 36 seconds lets the task's next poll come due. The wait
		// then expects the first listed notification to carry the next message.
		ShadowLooper.idleMainLooper(36, TimeUnit.SECONDS);
		waitFor("the next message", () -> "New hotspots at the airport: look for the Wi-Fi sign in the arrival hall."
				.equals(shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText().toString()));
	}

	@Test
	public void messageWithFinderInFrontIsNotifiedAndShownByTheHomeScreen() {
		// Locale 1 makes the notification title the Chinese app title.
		prefs().edit().putInt("locale", 1).commit();
		// With the finder on top, the message is posted as a notification, and pushMessageStatus 1
		// and returnAction true are stored.
		inFront(mainView.class);
		push("Typhoon signal 8: hotspots in malls stay open");
		NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("the notification", () -> shadowOf(manager).getAllNotifications().size() == 1);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(context().getString(R.string.CHI_APP_TITLE), shadowOf(notification).getContentTitle().toString());
		assertEquals(1, prefs().getInt("pushMessageStatus", 0));
		assertTrue(prefs().getBoolean("returnAction", false));

		// Tapping the notification opens the home screen with the saved intent. Building it with
		// that intent shows the message in an alert whose positive button starts promotion.
		Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SplashScreenActivity.class.getName(), tapped.getComponent().getClassName());
		SplashScreenActivity home = Robolectric.buildActivity(SplashScreenActivity.class, tapped).setup().get();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Typhoon signal 8: hotspots in malls stay open", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(promotion.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void messageWithAnotherScreenInFrontIsShownThere() {
		// Offline mode is opened first, so it is the activity that shows the alert and starts
		// promotion.
		offlineModeView offline = OfflineModeTest.openOffline();
		inFront(offlineModeView.class);
		push("Free Wi-Fi at the pier");
		waitFor("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Free Wi-Fi at the pier".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		// The default of -1 shows that pushMessageStatus was stored as 0 here, unlike the 1 stored
		// when the finder is on top.
		assertEquals(0, prefs().getInt("pushMessageStatus", -1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(promotion.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());

	}

	@Test
	public void messageWithPromotionOrHomeScreenInFrontIsShownThere() {
		// With promotion itself on top, confirming the alert starts no other activity.
		promotion page = Robolectric.buildActivity(promotion.class).setup().get();
		inFront(promotion.class);
		push("Show this message at the shop");
		waitFor("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Show this message at the shop".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(page).getNextStartedActivity());

		// From the home screen, the same confirmation does start promotion.
		SplashScreenActivity home = startHome();
		inFront(SplashScreenActivity.class);
		push("Welcome back");
		waitFor("the alert", () -> "Welcome back".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(promotion.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
