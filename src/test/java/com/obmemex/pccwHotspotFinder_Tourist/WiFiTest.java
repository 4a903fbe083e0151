/*
 * Drives the home screen's Wi-Fi auto-connect and roamer login flows under Robolectric, each test
 * against its own server from the StandIn rule. A test shapes the telephony and Wi-Fi shadows,
 * with hongKongSim for a local SIM or visitor for a roaming one, and starts the home screen. It
 * then clicks buttons or calls showPccwConnectView with a screen-state code. It waits for the
 * static screen-state fields in PccwWifiPref to reach an expected code, then checks titles,
 * toasts, saved Wi-Fi profiles and the preferences the app writes. freshProcess resets that static
 * state first, because it would otherwise carry over between tests in one JVM.
 */
package com.obmemex.pccwHotspotFinder_Tourist;

import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.context;
import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.prefs;
import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.startHome;
import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbevel.widget.WiFiAC1x;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(AppTestRunner.class)
public class WiFiTest {
	/** A server of its own for each test: the roamer accounts and logins are kept there. */
	@Rule
	public final AppTestSupport.StandIn standIn = new AppTestSupport.StandIn();

	/** The auto-connect state lives as long as the app's process: each test starts afresh. */
	@Before
	public void freshProcess() {
		// The screen-state codes the tests wait for start from 0 here, so a wait cannot pass on a
		// code left by an earlier test. The lock test leaves the retry fields set and writes
		// retryStartTime itself.
		WiFiAC1x.retryIndex = 0;
		WiFiAC1x.ErrCNT = 0;
		WiFiAC1x.retryStartTime = 0;
		WiFiAC1x.runningStat = 0;
		PccwWifiPref.runningScreenState = 0;
		PccwWifiPref.runningAC1XScreenState = 0;
	}

	private static WifiManager wifi() {
		return (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
	}

	private static TelephonyManager telephony() {
		return (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** A Hong Kong SIM of the operator, with Wi-Fi on and idle; an IMSI when the SIM does EAP-SIM. */
	private static void hongKongSim(String operator, String imsi) {
		// SIM and network get the same country and operator, so the phone looks at home rather
		// than roaming. Below, 45400 with an IMSI reaches the EAP-SIM check, and 45419 reaches the
		// PEAP form.
		shadowOf(telephony()).setSimCountryIso("hk");
		shadowOf(telephony()).setNetworkCountryIso("hk");
		shadowOf(telephony()).setSimOperator(operator);
		shadowOf(telephony()).setNetworkOperator(operator);
		shadowOf(telephony()).setSimState(TelephonyManager.SIM_STATE_READY);
		// The imsi may be null, as in the lock test, which leaves the SIM with no subscriber id.
		shadowOf(telephony()).setSubscriberId(imsi);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The EAP-SIM test succeeds with this COMPLETED state; the give-up test swaps in INVALID
		// after startHome.
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(wifi()).setConnectionInfo(info);
	}

	private static String text(SplashScreenActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	/** The auto-connect profile: there must be one at most. */
	private static WifiConfiguration autoConnectProfile() {
		WifiConfiguration found = null;
		for (WifiConfiguration config : wifi().getConfiguredNetworks()) {
			// WifiConfiguration keeps SSIDs in quotes, so the bare name is wrapped before
			// comparing: an SSID abc matches the stored value "abc" with its quotes.
			if (("\"" + PccwWifiPref.csl1xSSID + "\"").equals(config.SSID)) {
				// A second matching profile fails here, so a repeated save that adds a profile
				// instead of reusing it is caught.
				assertNull("a second " + PccwWifiPref.csl1xSSID, found);
				found = config;
			}
		}
		// Callers read enterpriseConfig straight off the result, so a missing profile shows up as
		// a NullPointerException rather than an assertion message.
		return found;
	}

	@Test
	public void autoConnectSavesTheEapSimProfile() {
		hongKongSim("45400", "454000000000001");
		SplashScreenActivity home = startHome();
		View button = home.findViewById(R.id.acbutton);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals(R.drawable.ac_eng, shadowOf(button.getBackground()).getCreatedFromResId());
		button.performClick();
		// State 3011 goes with the first-setup title; state 3013 in the second round goes with the
		// setup-again title.
		waitFor("the EAP-SIM check", () -> PccwWifiPref.runningAC1XScreenState == 3011);
		assertEquals(home.getString(R.string.AC1X_cfg_EAP_TITLE_SETUP_eng), text(home, R.id.AC1x_Title));
		assertEquals(View.VISIBLE, home.findViewById(R.id.AC1x_dialogFrame).getVisibility());
		// The first logon click saves the EAP-SIM profile and shows the success title. The next
		// click on the same button closes the dialog frame.
		home.findViewById(R.id.AC1x_logonbtn).performClick();
		assertEquals(home.getString(R.string.AC1X_cfg_Successful_eng), text(home, R.id.AC1x_Title));
		assertEquals(WifiEnterpriseConfig.Eap.SIM, autoConnectProfile().enterpriseConfig.getEapMethod());

		home.findViewById(R.id.AC1x_logonbtn).performClick();
		assertEquals(View.GONE, home.findViewById(R.id.AC1x_dialogFrame).getVisibility());
		shadowOf(telephony()).setNetworkOperator("");   // the SIM registered on no network
		button.performClick();
		// In this second round the check lands on 3013 instead of 3011. The save that follows must
		// still leave a single EAP-SIM profile, which autoConnectProfile asserts.
		waitFor("the EAP-SIM check", () -> PccwWifiPref.runningAC1XScreenState == 3013);
		assertEquals(home.getString(R.string.AC1X_cfg_EAP_TITLE_SETUP_AGAIN_eng), text(home, R.id.AC1x_Title));
		home.findViewById(R.id.AC1x_logonbtn).performClick();
		assertEquals(home.getString(R.string.AC1X_cfg_Successful_eng), text(home, R.id.AC1x_Title));
		assertEquals(WifiEnterpriseConfig.Eap.SIM, autoConnectProfile().enterpriseConfig.getEapMethod());
	}

	@Test
	public void eapSimCheckGivesUpWhenTheSupplicantStaysInvalid() {
		hongKongSim("45400", "454000000000001");
		SplashScreenActivity home = startHome();
		// The connection info is replaced after startHome, so the screen starts normally and only
		// the check sees an INVALID supplicant.
		WifiInfo invalid = ShadowWifiInfo.newInstance();
		shadowOf(invalid).setSupplicantState(SupplicantState.INVALID);
		shadowOf(wifi()).setConnectionInfo(invalid);
		home.findViewById(R.id.acbutton).performClick();
		// Twelve virtual seconds let the check give up: the system-error toast appears and
		// myDialog is no longer showing.
		ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS);
		assertEquals(home.getString(R.string.ENG_REG_SYSTEM_API), ShadowToast.getTextOfLatestToast());
		assertFalse(home.myDialog.isShowing());
	}

	private static void logOn(SplashScreenActivity home, String user, String password) {
		((EditText) home.findViewById(R.id.AC1x_UsernameET)).setText(user);
		((EditText) home.findViewById(R.id.AC1x_PasswordET)).setText(password);
		home.findViewById(R.id.AC1x_logonbtn).performClick();
	}

	@Test
	public void peapFormChecksTheAccountWithTheServer() {
		hongKongSim("45419", "454190000000001");
		// With the radio powered off, the click reaches 3012 and the PEAP title at once, with no
		// wait.
		ServiceState radioOff = new ServiceState();
		radioOff.setState(ServiceState.STATE_POWER_OFF);
		shadowOf(telephony()).setServiceState(radioOff);
		SplashScreenActivity home = startHome();
		home.findViewById(R.id.acbutton).performClick();
		assertEquals(3012, PccwWifiPref.runningAC1XScreenState);
		assertEquals(home.getString(R.string.AC1X_Verification_PEAP_eng), text(home, R.id.AC1x_Title));
		// Empty fields are refused with a toast whose text is compared as a literal, not as a
		// string resource.
		logOn(home, "", "");
		assertEquals("Please enter your Username and Password", ShadowToast.getTextOfLatestToast());
		logOn(home, "visitor", "harbour&88");
		// Success brings the state back to 0; a rejected account returns to 3012 instead, as the
		// lock test shows.
		waitFor("the account check", () -> PccwWifiPref.runningAC1XScreenState == 0);
		assertEquals(home.getString(R.string.AC1X_cfg_Successful_N_eng), text(home, R.id.AC1x_Title));
		WifiConfiguration profile = autoConnectProfile();
		assertEquals(WifiEnterpriseConfig.Eap.PEAP, profile.enterpriseConfig.getEapMethod());
		assertEquals("visitor@peap.example", profile.enterpriseConfig.getIdentity());

		// Closing the dialog and clicking auto-connect again, now with a PEAP profile saved, gives
		// 3014 rather than the form.
		home.findViewById(R.id.AC1x_logonbtn).performClick();
		home.findViewById(R.id.acbutton).performClick();
		assertEquals(3014, PccwWifiPref.runningAC1XScreenState);
	}

	@Test
	public void peapFormLocksAfterThreeWrongAccounts() {
		// Here there is no IMSI and the radio is left on, yet the click still opens the PEAP form.
		hongKongSim("45419", null);
		SplashScreenActivity home = startHome();
		home.findViewById(R.id.acbutton).performClick();
		// Each of the first two wrong accounts returns to the form (3012) with the login-fail
		// toast. The third moves to 3016 and the locked title.
		for (int attempt = 1; attempt <= 2; attempt++) {
			logOn(home, "traveller", "wrong");
			waitFor("the account check", () -> PccwWifiPref.runningAC1XScreenState == 3012);
			assertEquals(home.getString(R.string.AC1X_cfg_LoginFail_PEAP_eng), ShadowToast.getTextOfLatestToast());
		}
		logOn(home, "traveller", "wrong");
		waitFor("the account check", () -> PccwWifiPref.runningAC1XScreenState == 3016);
		assertEquals(home.getString(R.string.AC1X_cfg_LoginFail1_PEAP_eng), text(home, R.id.AC1x_Title));
		home.findViewById(R.id.AC1x_logonbtn).performClick();
		// While the lock holds, reopening the auto-connect dialog shows the locked title again
		// rather than the form.
		home.findViewById(R.id.acbutton).performClick();
		assertEquals(home.getString(R.string.AC1X_cfg_LoginFail1_PEAP_eng), text(home, R.id.AC1x_Title));

		// Moving retryStartTime to one millisecond before now is what lets the next click reopen
		// the form. The clicks just above show the locked title without it.
		WiFiAC1x.retryStartTime = System.currentTimeMillis() - 1;
		home.findViewById(R.id.AC1x_authback).performClick();
		home.findViewById(R.id.acbutton).performClick();
		waitFor("the form again", () -> PccwWifiPref.runningAC1XScreenState == 3012);
		assertTrue(text(home, R.id.AC1x_Title).equals(home.getString(R.string.AC1X_Verification_PEAP_eng)));
	}

	/** A visitor's SIM on the operator's mobile network, its Wi-Fi on and joined to the given SSID, else to none. */
	private static WifiInfo visitor(String ssid) {
		// The IMSI and MAC set here are the ones activatedOnServer registers. There the IMSI is
		// 310260000000001 and the MAC 02:1a:11:f0:00:01 is written as 021A11F00001.
		AppTestSupport.roamingInHongKong();
		shadowOf(telephony()).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(telephony()).setSubscriberId("310260000000001");
		shadowOf(telephony()).setLine1Number("15550001");
		WifiInfo info = ShadowWifiInfo.newInstance();
		// With no SSID, the supplicant is DISCONNECTED and ConnectivityManager reports nothing.
		// With an SSID, the supplicant is COMPLETED at 54 Mbps and Wi-Fi is also marked connected
		// there.
		shadowOf(info).setSupplicantState(ssid == null ? SupplicantState.DISCONNECTED : SupplicantState.COMPLETED);
		shadowOf(info).setMacAddress("02:1a:11:f0:00:01");
		if (ssid != null) {
			shadowOf(info).setSSID(ssid);
			shadowOf(info).setLinkSpeed(54);
			shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
					ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
							ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		}
		shadowOf(wifi()).setConnectionInfo(info);
		return info;
	}

	/** The open hotspot's SSID among Wi-Fi's scan results. */
	private static void openHotspotInRange() {
		ScanResult hotspot = new ScanResult();
		hotspot.SSID = PccwWifiPref.regPccwHkSSID;
		// setScanResults replaces the whole list, so this hotspot is the only network in range.
		shadowOf(wifi()).setScanResults(Collections.singletonList(hotspot));
	}

	@Test
	public void roamerRegistersJoinsTheOpenWiFiAndLogsIn() {
		visitor(null);
		openHotspotInRange();
		SplashScreenActivity home = startHome();
		// With this setup, screen 2005 plus the click registers an account and enables a network,
		// which getLastEnabledNetwork then reports.
		home.showPccwConnectView(2005);
		home.findViewById(R.id.authlogbtn).performClick();
		waitFor("the joining", () -> shadowOf(wifi()).getLastEnabledNetwork() != null);
		assertTrue(prefs().getBoolean("Validity", false));
		assertEquals(12, prefs().getString("ActCode", "").length());
		// Both sides are fixed-width yyyyMMddHHmmss digit strings, so comparing them as numbers
		// orders them as times. For example, an end one minute ahead gives a larger number than
		// now.
		assertTrue(Double.valueOf(prefs().getString("SessionEndTime", "0"))
				> Double.valueOf(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())));
		List<String> open = new ArrayList<String>();
		for (WifiConfiguration config : wifi().getConfiguredNetworks()) {
			// Open networks are those allowing key management NONE; all three SSIDs, in quoted
			// form, must be among them.
			if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)) {
				open.add(config.SSID);
			}
		}
		assertTrue(open.containsAll(Arrays.asList("\"CSL\"", "\"PCCW\"", "\"Wi-Fi.HK via HKT\"")));

		// the phone joins the open network the app enabled
		visitor(PccwWifiPref.regPccwHkSSID);
		// After the swap to the open SSID, the app logs in with the MAC_AUTHEN credentials seen in
		// the saved login URL and shows the connected text.
		waitFor("the connected view", () -> home.getString(R.string.ENG_CONNECTED_PCCW_WIFI).equals(text(home, R.id.authLogText)));
		assertTrue(prefs().getBoolean("LoginSuccess", false));
		assertTrue(prefs().getString("LoginURL", "").endsWith("&loginid=MAC_AUTHEN&pwd=MAC_AUTHEN"));
		assertEquals("", text(home, R.id.travelhkDesc_textview));
		home.findViewById(R.id.authDetailsText).performClick();
		// getNextStartedActivity removes the intent it returns, so each started activity is
		// checked once.
		assertEquals(PccwDetailPage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Screen 2008 shows the progress bar first. runningScreenState back at 0 marks the check
		// as done, with the connected text restored.
		home.showPccwConnectView(2008);
		assertEquals(View.VISIBLE, home.findViewById(R.id.WiFiProgressBar).getVisibility());
		waitFor("the connected view", () -> PccwWifiPref.runningScreenState == 0);
		assertEquals(home.getString(R.string.ENG_CONNECTED_PCCW_WIFI), text(home, R.id.authLogText));
	}

	@Test
	public void roamerOnAnotherWiFiSeeingTheOpenOneIsOfferedRegistration() {
		visitor("HarbourCafe");
		openHotspotInRange();
		SplashScreenActivity home = startHome();
		// Joined to another SSID with the open one in range, screen 2004 and a click end, after
		// five virtual seconds, at 2010, where the button offers registration.
		home.showPccwConnectView(2004);
		home.findViewById(R.id.authlogbtn).performClick();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(2010, PccwWifiPref.runningScreenState);
		assertEquals(home.getString(R.string.ENG_GOTO_REGISTRATION), text(home, R.id.authlogbtn));
	}

	@Test
	public void rejectedWisprLoginClearsTheAccount() {
		visitor(PccwWifiPref.regPccwHkSSID);
		// One day ahead: 86400000 ms is 24 hours, formatted the same way as SessionEndTime.
		String tomorrow = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + 86400000L));
		prefs().edit().putBoolean("Validity", true).putString("ActCode", "0123456789AB").putString("SessionEndTime", tomorrow)
				.putString("LoginURL", "https://hotspot.roamer-wifi.example/wispr/login?nas=standin&loginid=MAC_AUTHEN&pwd=MAC_AUTHEN").commit();
		SplashScreenActivity home = startHome();
		home.showPccwConnectView(2008);
		// Once the login is rejected, the checks below pass true or null as defaults. They hold
		// only if the app wrote false, an empty code and 0.
		waitFor("the error", () -> home.getString(R.string.ENG_REG_SYSTEM_API).equals(text(home, R.id.authSerachText)));
		assertFalse(prefs().getBoolean("Validity", true));
		assertEquals("", prefs().getString("ActCode", null));
		assertEquals("0", prefs().getString("SessionEndTime", null));
	}

	@Test
	public void failedAccountRequestShowsTheSystemError() {
		visitor(null);
		// Removing the subscriber id after visitor makes the account request fail.
		shadowOf(telephony()).setSubscriberId(null);
		SplashScreenActivity home = startHome();
		home.showPccwConnectView(2005);
		home.findViewById(R.id.authlogbtn).performClick();
		waitFor("the error", () -> home.getString(R.string.ENG_REG_SYSTEM_API).equals(text(home, R.id.authSerachText)));
		assertEquals(View.VISIBLE, home.findViewById(R.id.authSerachText).getVisibility());
		// The default of true means this passes only if Validity was stored as false.
		assertEquals(false, prefs().getBoolean("Validity", true));
	}

	/** Registers and activates this device's roamer account with the server, as the Wi-Fi panel does. */
	private static void activatedOnServer() throws Exception {
		// Requests an account for the visitor IMSI and takes the activation code from between the
		// actcode tags; the non-greedy group stops at the first closing tag. It then activates
		// that code for the visitor MAC, and resultcode 0 counts as success.
		String base = "https://hotspot.roamer-wifi.example/API/InboundRoamer/";
		Matcher code = Pattern.compile("<actcode>(.*?)</actcode>").matcher(
				get(base + "requestLoginAcct.jsp?IMSI=310260000000001&appPassword=YOUR_APP_PASSWORD"));
		assertTrue(code.find());
		assertTrue(get(base + "activateAcct.jsp?appPassword=YOUR_APP_PASSWORD&mac=021A11F00001&actCode=" + code.group(1))
				.contains("<resultcode>0</resultcode>"));
	}

	private static String get(String url) throws Exception {
		// Try-with-resources closes the stream, and a failed request throws and fails the test.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void sessionServiceRechecksWisprUntilTheSessionEnds() throws Exception {
		// The account is activated on this test's server first, so that the service's WISPr login
		// can succeed against it.
		activatedOnServer();
		visitor(PccwWifiPref.regCslSSID);
		String tomorrow = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + 86400000L));
		// Validity and LoginSuccess with an end time tomorrow make the home screen show the
		// connected drawable and start PccwNetworkService.
		prefs().edit().putBoolean("Validity", true).putBoolean("LoginSuccess", true).putString("SessionEndTime", tomorrow).commit();
		PushTest.inFront(SplashScreenActivity.class);
		SplashScreenActivity home = startHome();
		View trial = home.findViewById(R.id.trialbutton);
		assertEquals(R.drawable.connected_eng, shadowOf(trial.getBackground()).getCreatedFromResId());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PccwNetworkService.class.getName(), started.getComponent().getClassName());
		// Robolectric only records startService calls, so the service is built from the recorded
		// intent and given onStartCommand by hand, with flags 0 and start id 1.
		PccwNetworkService service = Robolectric.buildService(PccwNetworkService.class, started).create().startCommand(0, 1).get();
		waitFor("the WISPr login", () -> prefs().getString("LogoffURL", "").endsWith("/wispr/logoff"));
		assertTrue(prefs().getBoolean("Validity", false));

		// Clearing Validity and idling one ServiceTimer period shows that the recheck runs on the
		// timer, because it must set Validity true again.
		prefs().edit().putBoolean("Validity", false).commit();
		ShadowLooper.idleMainLooper(PccwWifiPref.ServiceTimer, TimeUnit.MILLISECONDS);
		waitFor("the WISPr check on the timer", () -> prefs().getBoolean("Validity", false));

		// With the session end now in the past, the next tick clears Validity, stops the service
		// and switches the home button back to the trial drawable.
		prefs().edit().putString("SessionEndTime", "20140101000000").commit();
		ShadowLooper.idleMainLooper(PccwWifiPref.ServiceTimer, TimeUnit.MILLISECONDS);
		assertFalse(prefs().getBoolean("Validity", true));
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals(R.drawable.trail_eng, shadowOf(trial.getBackground()).getCreatedFromResId());
	}
}
