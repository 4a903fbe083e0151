/*
 * Exercises the home screen and the pages it opens, under Robolectric, against a local HTTP and
 * HTTPS server that the class rule starts once for the whole class. Most tests start the home
 * screen from the launcher intent through AppTestSupport, press its buttons, then check the shared
 * preferences, files in the app's xmlQuery directory, the intents it started and the visibility of
 * its views. Work that finishes on a background thread is awaited with waitFor, which idles the
 * main looper until a preference or view reaches the expected value. Network and SIM state are set
 * through Robolectric shadows to choose between the online, offline and roaming paths.
 */
package com.obmemex.pccwHotspotFinder_Tourist;

import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.context;
import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.noNetwork;
import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.prefs;
import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.roamingInHongKong;
import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.startHome;
import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.startNext;
import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The runner leaves org.apache.http to the app's own library, so HTTPS requests made by the tested
 * code use the classes it ships with.
 */
@RunWith(AppTestRunner.class)
public class HomeScreenTest {
	/**
	 * A class rule rather than a per-test rule, so the server's separate JVM starts once, and the
	 * wait of up to 20 seconds for both ports happens once, not before every test.
	 */
	@ClassRule
	public static final AppTestSupport.StandIn STAND_IN = new AppTestSupport.StandIn();

	/**
	 * Reads the resource id the background drawable was created from, as recorded by Robolectric's
	 * drawable shadow, so a test can tell which language's image a button shows without comparing
	 * bitmaps.
	 */
	private static int drawable(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void homeScreenStartsWithItsButtons() {
		SplashScreenActivity home = startHome();
		assertNotNull(home.findViewById(R.id.SplashScreenLayout));
		// Idles three seconds of looper time so that anything the screen posts with a delay has
		// run before the buttons' visibility is checked.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		for (int id : new int[] {R.id.onlinesbutton, R.id.promosbutton, R.id.langBtn}) {
			assertTrue(home.findViewById(id).isShown());
		}
		assertEquals(R.drawable.hotspotbtn_eng, drawable(home.findViewById(R.id.onlinesbutton)));
		assertEquals(R.drawable.promobtn_eng, drawable(home.findViewById(R.id.promosbutton)));
	}

	@Test
	public void firstStartKeepsLanguageCopiesAssetsAndFetchesSsidUpdate() throws Exception {
		SplashScreenActivity home = startHome();
		// With the default English qualifiers a first start stores locale 0; the zh-rHK test below
		// expects 1 for the same step.
		assertEquals(0, prefs().getInt("locale", -1));
		File dir = home.getDir("xmlQuery", 0);
		for (String name : new String[] {"decrypted.xml", "ugp_eng.jpg", "ugl_hk_chi.jpg", "detail_eng.jpg"}) {
			assertTrue(name, new File(dir, name).exists());
		}
		assertTrue(prefs().getBoolean("decrypted", false));
		// No offline list has been downloaded on a first start, so the date stays 0; the offline
		// download test expects today's yyyyMMdd number instead.
		assertEquals(0L, prefs().getLong("offlineDLDate", -1));
		// The SSID update arrives from the local server on a background thread; once its
		// updateTime 20141001 is stored, the timeout and auto-connect SSID saved with it are
		// checked.
		waitFor("the SSID update", () -> prefs().getInt("updateTime", 0) == 20141001);
		assertEquals(300000L, prefs().getLong("timeout", 0));
		assertEquals("CSL Auto Connect", prefs().getString("acSSID", null));
	}

	@Test
	@Config(qualifiers = "zh-rHK")
	public void firstStartOnAChinesePhoneKeepsChinese() {
		SplashScreenActivity home = startHome();
		assertEquals(1, prefs().getInt("locale", -1));
		assertEquals(R.drawable.hotspotbtn_chi, drawable(home.findViewById(R.id.onlinesbutton)));
	}

	@Test
	public void olderSsidUpdateIsNotKept() {
		// The second call carries an earlier date, 20140101, so it must change neither the SSID
		// nor the timeout, and its 60 must not replace the 300000 kept from the newer call.
		PccwWifiPref.saveSSIDPref(context(), "NEW", "AC", 20150101, 30);
		PccwWifiPref.saveSSIDPref(context(), "OLD", "AC", 20140101, 60);
		assertEquals("NEW", prefs().getString("pccwSSID", null));
		assertEquals(300000L, prefs().getLong("timeout", 0));
	}

	@Test
	public void languageButtonSwapsLanguageAndImages() {
		SplashScreenActivity home = startHome();
		ImageButton lang = (ImageButton) home.findViewById(R.id.langBtn);
		// Each press toggles locale between 0 and 1 and swaps the language icon and both button
		// backgrounds; two presses bring back English.
		lang.performClick();
		assertEquals(1, prefs().getInt("locale", -1));
		assertEquals(R.drawable.lang_chi, shadowOf(lang.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.hotspotbtn_chi, drawable(home.findViewById(R.id.onlinesbutton)));
		assertEquals(R.drawable.promobtn_chi, drawable(home.findViewById(R.id.promosbutton)));
		lang.performClick();
		assertEquals(0, prefs().getInt("locale", -1));
		assertEquals(R.drawable.hotspotbtn_eng, drawable(home.findViewById(R.id.onlinesbutton)));
	}

	@Test
	public void hotspotButtonOpensOnlineFinderWithNetwork() {
		SplashScreenActivity home = startHome();
		home.findViewById(R.id.onlinesbutton).performClick();
		// Robolectric's default active network is connected, so the hotspot button starts the
		// online finder and finishes the home screen.
		assertEquals(mainView.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}

	@Test
	public void hotspotButtonOpensOfflineModeWithoutNetwork() {
		SplashScreenActivity home = startHome();
		// The network goes away after the screen has started, so the choice between online and
		// offline is made when the button is pressed.
		noNetwork();
		home.findViewById(R.id.onlinesbutton).performClick();
		assertEquals(offlineModeView.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void promotionButtonDownloadsTodaysImagesThenOpensThePage() throws Exception {
		// An updatePromo of "0" is older than any date, so the press must download the images; the
		// copy made on first start is read beforehand to prove afterwards that the download
		// replaced it.
		prefs().edit().putString("updatePromo", "0").commit();
		SplashScreenActivity home = startHome();
		File image = new File(home.getDir("xmlQuery", 0), "ugp_eng.jpg");
		byte[] shipped = Files.readAllBytes(image.toPath());
		home.findViewById(R.id.promosbutton).performClick();
		assertTrue(home.myDialog.isShowing());
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// updatePromo becomes today's yyyyMMdd only after all four images are saved, and by then
		// the progress dialog must be gone.
		waitFor("the four images", () -> today.equals(prefs().getString("updatePromo", "")));
		assertFalse(home.myDialog.isShowing());
		assertFalse(Arrays.equals(shipped, Files.readAllBytes(image.toPath())));
		promotion page = startNext(home, promotion.class);
		WebView web = (WebView) page.findViewById(R.id.WebView01);
		// The page's HTML is loaded with the xmlQuery directory as its base URL, so the bare image
		// names in it resolve to the downloaded files.
		assertEquals("file://" + page.getDir("xmlQuery", 0).getAbsolutePath() + "/",
				shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("ugp_eng.jpg"));

		// updatePromo now holds today's date, so a second press opens the page without another
		// download.
		home.findViewById(R.id.promosbutton).performClick();
		assertEquals(promotion.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void promotionPageShowsPostedMessageOnceAndClosesAsReturnActionSays() {
		// ShowPostMsg false means the posted message has not been seen yet; returnAction true
		// makes Close go back to the home screen.
		prefs().edit().putString("PostMsg", "Free Wi-Fi week").putBoolean("ShowPostMsg", false)
				.putBoolean("returnAction", true).commit();
		promotion page = Robolectric.buildActivity(promotion.class).setup().get();
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Free Wi-Fi week", shadowOf(message).getMessage().toString());
		// Dismissing the message sets ShowPostMsg, so the page built again below shows no dialog;
		// ShadowAlertDialog.reset clears the last dialog so that null proves it.
		message.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(prefs().getBoolean("ShowPostMsg", false));
		page.findViewById(R.id.ClosePromoButton).performClick();
		assertTrue(page.isFinishing());
		assertEquals(SplashScreenActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// With returnAction false, leaving the page only finishes it and starts nothing.
		prefs().edit().putBoolean("returnAction", false).commit();
		ShadowAlertDialog.reset();
		promotion again = Robolectric.buildActivity(promotion.class).setup().get();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		again.onBackPressed();
		assertTrue(again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void trialButtonOpensTravelPageWhoseTapStartsTheStore() {
		// The roaming SIM is set before the home screen starts, and the trial button is then
		// expected to be visible.
		roamingInHongKong();
		SplashScreenActivity home = startHome();
		View trial = home.findViewById(R.id.trialbutton);
		assertTrue(trial.getVisibility() == View.VISIBLE);
		trial.performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.dialogFrame).getVisibility());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.pccwControlLayout).getVisibility());
		assertEquals(home.getString(R.string.travelHKDesc_eng),
				((TextView) home.findViewById(R.id.travelhkDesc_textview)).getText().toString());
		// The tap shows a toast first and starts the store's VIEW intent later, off the main
		// thread; waitFor peeks so that the intent stays queued for the get below.
		home.findViewById(R.id.travelhongkongFrame).performClick();
		assertEquals(home.getString(R.string.gotoGooglePlay_eng), ShadowToast.getTextOfLatestToast());
		waitFor("the store", () -> shadowOf(home).peekNextStartedActivity() != null);
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("com.android.vending", store.getComponent().getPackageName());
		assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));

		// authback hides the travel frame completely and brings back the control layout.
		home.findViewById(R.id.authback).performClick();
		assertEquals(View.GONE, home.findViewById(R.id.dialogFrame).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.pccwControlLayout).getVisibility());
	}

	@Test
	public void travelPageTapWithoutConnectionShowsMessageOverMask() {
		roamingInHongKong();
		SplashScreenActivity home = startHome();
		home.findViewById(R.id.trialbutton).performClick();
		// The connection is removed after the travel page opens, so the tap fails and shows its
		// dialog over a visible mask; Actbutton hides the mask and back closes the frame.
		noNetwork();
		home.findViewById(R.id.travelhongkongFrame).performClick();
		waitFor("the message", () -> home.findViewById(R.id.dialogMask).getVisibility() == View.VISIBLE);
		Dialog box = ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.notAccessNetwork_eng),
				((TextView) box.findViewById(R.id.DialogHeader)).getText().toString());
		box.findViewById(R.id.Actbutton).performClick();
		assertEquals(View.GONE, home.findViewById(R.id.dialogMask).getVisibility());
		home.onBackPressed();
		assertEquals(View.GONE, home.findViewById(R.id.dialogFrame).getVisibility());
	}

	@Test
	public void detailsTextOpensDetailPageAndPartnerPageLoadsItsUrl() {
		SplashScreenActivity home = startHome();
		// Shows the connect view directly, with the argument 2004, so that authDetailsText is on
		// screen to be tapped.
		home.showPccwConnectView(2004);
		home.findViewById(R.id.authDetailsText).performClick();
		PccwDetailPage detail = startNext(home, PccwDetailPage.class);
		WebView web = (WebView) detail.findViewById(R.id.WebView01);
		// The detail page's base URL is the asset directory, unlike the promotion page, which uses
		// xmlQuery.
		assertEquals("file:///android_asset/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("detail_eng.jpg"));
		detail.findViewById(R.id.ClosePromoButton).performClick();
		assertTrue(detail.isFinishing());

		// Locale 1 makes the partner page request lang=chi; its WebView loads the URL directly
		// with file access turned off.
		prefs().edit().putInt("locale", 1).commit();
		parnter partner = Robolectric.buildActivity(parnter.class).setup().get();
		WebView page = (WebView) partner.findViewById(R.id.WebView01);
		assertEquals("https://api.example/partnerURL/hotspotFinder/getURL.jsp?action=getPartner&lang=chi&edition=tourist",
				shadowOf(page).getLastLoadedUrl());
		assertFalse(page.getSettings().getAllowFileAccess());
		partner.findViewById(R.id.CloseParnterButton).performClick();
		assertTrue(partner.isFinishing());
	}
}
