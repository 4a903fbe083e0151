/*
 * Drives the online hotspot finder, opened from the home screen, against the local server started
 * once for the class: location fixes, map drags and zooms, keyword, shop and district searches,
 * filtering, detail dialogs, directions, bookmarks, settings, the offline download, the banner and
 * the promotion poll. Most tests reach a known state through finderAtCentral, which simulates a
 * GPS fix by Hong Kong Station and waits until the header counts three hotspots. Results are read
 * from the header text and from rows built by the list's adapter. Replies from background threads
 * are awaited with waitFor, and each map gesture is followed by 100 ms of looper time so that work
 * posted after the drag runs before the header is checked.
 */
package com.obmemex.pccwHotspotFinder_Tourist;

import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.chooseFirstBookmark;
import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.context;
import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.prefs;
import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.startHome;
import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.startNext;
import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorbevel.googleWidget.RouteOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the app's own org.apache.http classes in place of the older copies in android-all, as the
 * HTTPS searches need them.
 */
@RunWith(AppTestRunner.class)
public class MainViewTest {
	/**
	 * Started once for all tests here, as every test queries it.
	 */
	@ClassRule
	public static final AppTestSupport.StandIn STAND_IN = new AppTestSupport.StandIn();

	/** The online finder, opened from the home screen's hotspot button. */
	static mainView openFinder() {
		// The hotspot button leads to the online finder only with a network, which Robolectric
		// provides by default.
		SplashScreenActivity home = startHome();
		home.findViewById(R.id.onlinesbutton).performClick();
		mainView finder = startNext(home, mainView.class);
		// Lets the finder's posted start-up work run before the caller touches the map or the
		// list.
		ShadowLooper.idleMainLooper();
		return finder;
	}

	/** A location fix at Hong Kong Station, by the three hotspots of the IFC. */
	static void fixAtCentral() {
		// Latitude 22.28195 and longitude 114.15806, which the centring test expects back as
		// 22281950 microdegrees.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.28195);
		fix.setLongitude(114.15806);
		// Stamped with the current wall-clock and boot-relative times, as a real fix carries both.
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	private static String header(mainView finder) {
		// The header's text starts with the number of hotspots found, which is why waits match
		// prefixes such as "3 ".
		return ((TextView) finder.findViewById(R.id.hotspotNumTv)).getText().toString();
	}

	private static ListView list(mainView finder) {
		return (ListView) finder.findViewById(R.id.ListView01);
	}

	/**
	 * Reads a TextView inside a list row, a balloon or a dialog's content view.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void locationFixCentresMapAndListsNearbyHotspotsByDistance() {
		mainView finder = openFinder();
		fixAtCentral();
		// Waits only for the count; the full header text is checked next.
		waitFor("the nearby hotspots", () -> header(finder).startsWith("3 "));
		assertEquals("3 hotspots found", header(finder));
		MapView map = (MapView) finder.findViewById(R.id.mapview);
		// The centre pixel maps back to the fix: 22.28195 × 1,000,000 = 22281950 microdegrees,
		// within 1 for rounding between pixels and degrees.
		assertEquals(22281950, map.getProjection().fromPixels(map.getWidth() / 2, map.getHeight() / 2).getLatitudeE6(), 1);
		ListView list = list(finder);
		assertEquals(3, list.getAdapter().getCount());
		View nearest = list.getAdapter().getView(0, null, list);
		assertEquals("IFC Mall Level 1", text(nearest, R.id.SearchResTitle));
		// The nearest hotspot is 2 metres from the fix, shown as "2m", and its row carries the
		// first list icon.
		assertEquals("2m", text(nearest, R.id.SearchDistance));
		assertEquals(R.drawable.ipad_pccw_icon_1, shadowOf(((ImageView) nearest.findViewById(R.id.listicon))
				.getDrawable()).getCreatedFromResId());
		// Rows come in order of distance, so the station concourse, the farthest of the three, is
		// row 2.
		View farthest = list.getAdapter().getView(2, null, list);
		assertEquals("Hong Kong Station Concourse", text(farthest, R.id.SearchResTitle));
	}

	/**
	 * Synthesises a vertical drag down the middle of the map: a down, a move half-way, a move to
	 * the end and an up, 50 ms apart, so the map sees a scroll and not a tap.
	 */
	private static void drag(MapView map, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		float x = map.getWidth() / 2f;
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, toY, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, toY, 0));
	}

	@Test
	public void finderReopenedAfterDirectionsQueriesAgainWhenDraggedPastTheSearchDistance() {
		// Asking for directions from row 2 and then going back to the home screen and reopening
		// the finder sets up the state this test covers: a drag in a freshly opened finder must
		// still start a new query.
		mainView before = finderAtCentral();
		openDetail(before, 2).findViewById(R.id.getDirectionBTN).performClick();
		waitFor("the route", () -> before.findViewById(R.id.DirectionLock).getVisibility() == View.VISIBLE);
		before.onBackPressed();
		SplashScreenActivity home = startNext(before, SplashScreenActivity.class);
		home.findViewById(R.id.onlinesbutton).performClick();
		mainView finder = startNext(home, mainView.class);
		fixAtCentral();
		waitFor("the nearby hotspots", () -> header(finder).startsWith("3 "));
		MapView map = (MapView) finder.findViewById(R.id.mapview);
		// Dragging from 20 px to 20 px above the bottom moves the map nearly a whole screen, past
		// the search distance, and the query for the new box finds no hotspots, so the list is
		// hidden.
		drag(map, 20, map.getHeight() - 20);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		waitFor("the query of the new box", () -> header(finder).startsWith("0 "));
		assertEquals(View.GONE, list(finder).getVisibility());
	}

	/**
	 * Collects the map's views whose text is "-", the zoom-out control, and clicks the first of
	 * them until the zoom level is no longer above toLevel.
	 */
	private static void zoomOut(MapView map, int toLevel) {
		ArrayList<View> minus = new ArrayList<View>();
		map.findViewsWithText(minus, "-", View.FIND_VIEWS_WITH_TEXT);
		while (map.getZoomLevel() > toLevel) {
			minus.get(0).performClick();
		}
	}

	@Test
	public void zoomingOutWidensTheSearchAfterADragUntilTheZoomLevelIsTooLow() {
		mainView finder = finderAtCentral();
		MapView map = (MapView) finder.findViewById(R.id.mapview);
		// At zoom level 16 even a 20 px drag starts a search over the wider box, which adds a
		// fourth row, the shop.
		zoomOut(map, 16);
		drag(map, 200, 220);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		waitFor("the wider search", () -> header(finder).startsWith("4 "));
		ListView list = list(finder);
		assertEquals("PCCW-HKT Shop (Central)", text(list.getAdapter().getView(3, null, list), R.id.SearchResTitle));

		// At level 14 the same drag runs no search, and the header shows the zoom-level message;
		// it is checked without a wait.
		zoomOut(map, 14);
		drag(map, 200, 220);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(finder.getString(R.string.ENG_ZOOMLEVEL_MSG), header(finder));
	}

	@Test
	public void keywordAndShopSearchesListTheServersMatches() {
		mainView finder = openFinder();
		fixAtCentral();
		waitFor("the nearby hotspots", () -> header(finder).startsWith("3 "));
		EditText box = (EditText) finder.findViewById(R.id.SearchText01);
		box.setText("library");
		// Enter in the search box runs the keyword search; "library" finds four hotspots, and the
		// header appends the no-free-Wi-Fi note followed by a trailing space.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor("the keyword matches", () -> header(finder).startsWith("4 "));
		assertEquals("4 hotspots found (" + finder.getString(R.string.ENG_NO_FREE_WIFI) + ") ", header(finder));
		// Go with an empty box leaves the last result in place, so the header is checked at once
		// without a wait.
		box.setText("");
		finder.findViewById(R.id.goSButton).performClick();
		assertEquals("4 hotspots found (" + finder.getString(R.string.ENG_NO_FREE_WIFI) + ") ", header(finder));
		box.setText("Station");
		finder.findViewById(R.id.goSButton).performClick();
		waitFor("the keyword matches from Go", () -> header(finder).startsWith("3 "));
		ListView list = list(finder);
		assertEquals("Hong Kong Station Concourse", text(list.getAdapter().getView(0, null, list), R.id.SearchResTitle));

		// The shop button reuses the same ListView; the first of its three rows is the Central
		// shop.
		finder.findViewById(R.id.PccwShopBtn).performClick();
		waitFor("the shops", () -> header(finder).startsWith("3 "));
		assertEquals("PCCW-HKT Shop (Central)", text(list.getAdapter().getView(0, null, list), R.id.SearchResTitle));
	}

	@Test
	public void advancedSearchListsDistrictAndFilterKeepsCategory() {
		mainView finder = openFinder();
		fixAtCentral();
		waitFor("the nearby hotspots", () -> header(finder).startsWith("3 "));
		finder.findViewById(R.id.AdvSearchButton).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		ShadowLooper.idleMainLooper();
		Spinner region = (Spinner) search.findViewById(R.id.spinner_Region);
		Spinner district = (Spinner) search.findViewById(R.id.spinner_District);
		// Each selection is followed by idling so the spinner's listener refills the district list
		// before it is read; position 1's first district is Yau Tsim Mong, which holds five
		// hotspots.
		region.setSelection(1);
		ShadowLooper.idleMainLooper();
		assertEquals("Yau Tsim Mong", district.getAdapter().getItem(0).toString());
		district.setSelection(0);
		ShadowLooper.idleMainLooper();
		search.findViewById(R.id.OKButton).performClick();
		waitFor("the district's hotspots", () -> header(finder).startsWith("5 "));

		AppTestSupport.pressFilter(finder);
		Dialog filter = ShadowDialog.getLatestDialog();
		ShadowLooper.idleMainLooper();
		((Spinner) filter.findViewById(R.id.spinner_Filter_Categories)).setSelection(16);
		ShadowLooper.idleMainLooper();
		filter.findViewById(R.id.OKButton_Filter).performClick();
		assertEquals("1 hotspots found", header(finder));
		ListView list = list(finder);
		assertEquals("PCCW-HKT Shop (Mong Kok)", text(list.getAdapter().getView(0, null, list), R.id.SearchResTitle));

		// Searches Sha Tin twice, the second time after checking that the dialog kept the region
		// and district chosen before; the result is the Sha Tin shop alone.
		AppTestSupport.advancedSearchInShaTinAndAgain(finder);
		waitFor("Sha Tin's shop", () -> header(finder).equals("1 hotspots found"));
		assertEquals("PCCW-HKT Shop (Sha Tin)", text(list.getAdapter().getView(0, null, list), R.id.SearchResTitle));
	}

	/** The finder with the three hotspots by the location fix listed. */
	static mainView finderAtCentral() {
		mainView finder = openFinder();
		fixAtCentral();
		waitFor("the nearby hotspots", () -> header(finder).startsWith("3 "));
		return finder;
	}

	/**
	 * Clicks a row built by the adapter, passing the row index as both position and id, and
	 * returns the detail dialog it opens.
	 */
	static Dialog openDetail(mainView finder, int row) {
		ListView list = list(finder);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void listRowAndBalloonTapOpenTheHotspotsDetail() {
		mainView finder = finderAtCentral();
		Dialog detail = openDetail(finder, 0);
		// Each field is read from the dialog's content view; row 0 is the nearest hotspot.
		assertEquals("IFC Mall Level 1", text(detail.findViewById(android.R.id.content), R.id.LocationTv));
		assertEquals("8 Finance Street, Central", text(detail.findViewById(android.R.id.content), R.id.AddressTv));
		assertEquals("Central and Western", text(detail.findViewById(android.R.id.content), R.id.DistrictTv));
		assertEquals("Hong Kong Island", text(detail.findViewById(android.R.id.content), R.id.RegionTv));
		assertEquals("10:00-22:00", text(detail.findViewById(android.R.id.content), R.id.ServicehrTv));
		assertEquals("Shopping Mall", text(detail.findViewById(android.R.id.content), R.id.Shopdetails));
		detail.findViewById(R.id.CloseLocationButton).performClick();

		MapView map = (MapView) finder.findViewById(R.id.mapview);
		// Projects the concourse's point, 22281970 and 114158030 in microdegrees, to pixels and
		// taps it with a down and an up 80 ms apart, which opens its balloon.
		Point pin = map.getProjection().toPixels(new GeoPoint(22281970, 114158030), null);
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pin.x, pin.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, pin.x, pin.y, 0));
		View balloon = map.findViewById(R.id.balloon_inner_layout);
		assertEquals("Hong Kong Station Concourse", text(balloon, R.id.balloon_item_title));
		// Tapping the balloon opens the same detail dialog as a list row, here for the concourse.
		balloon.performClick();
		Dialog fromBalloon = ShadowDialog.getLatestDialog();
		assertEquals("Hong Kong Station Concourse", text(fromBalloon.findViewById(android.R.id.content), R.id.LocationTv));
		assertEquals("MTR Station", text(fromBalloon.findViewById(android.R.id.content), R.id.Shopdetails));
	}

	@Test
	public void directionsDrawTheRouteAndLockTheMapUntilUnlocked() {
		mainView finder = finderAtCentral();
		Dialog detail = openDetail(finder, 2);
		detail.findViewById(R.id.getDirectionBTN).performClick();
		// DirectionLock becomes visible once the route reply has been drawn, and the header
		// switches to direction mode.
		waitFor("the route", () -> finder.findViewById(R.id.DirectionLock).getVisibility() == View.VISIBLE);
		assertEquals(finder.getString(R.string.ENG_DIRECTION_MODE), header(finder));
		MapView map = (MapView) finder.findViewById(R.id.mapview);
		RouteOverlay route = null;
		// Keeps the last RouteOverlay among the map's overlays; one must be there.
		for (Overlay overlay : map.getOverlays()) {
			route = overlay instanceof RouteOverlay ? (RouteOverlay) overlay : route;
		}
		assertNotNull(route);

		// While the lock is shown, a drag of nearly full height starts no query and the header
		// keeps the direction mode.
		drag(map, 20, map.getHeight() - 20);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(finder.getString(R.string.ENG_DIRECTION_MODE), header(finder));
		// Unlocking hides the lock and restores the earlier three-hotspot result.
		finder.findViewById(R.id.DirectionLock).performClick();
		assertEquals(View.GONE, finder.findViewById(R.id.DirectionLock).getVisibility());
		assertEquals("3 hotspots found", header(finder));
	}

	@Test
	public void bookmarksAreSavedOnceListedOpenedAndDeleted() {
		mainView finder = finderAtCentral();
		// Saving from the detail dialog opens the bookmark list, holding one row with the
		// hotspot's title and district.
		openDetail(finder, 0).findViewById(R.id.saveBookMarkBTN).performClick();
		Dialog bookmarks = ShadowDialog.getLatestDialog();
		ListView saved = (ListView) bookmarks.findViewById(R.id.BMListView01);
		assertEquals(1, saved.getAdapter().getCount());
		View row = saved.getAdapter().getView(0, null, saved);
		assertEquals("IFC Mall Level 1", text(row, R.id.BMResTitle));
		assertEquals("Central and Western", text(row, R.id.BMDistrict));
		bookmarks.dismiss();

		// Saving the same hotspot again shows the record-exists toast and leaves the list at one
		// row.
		openDetail(finder, 0).findViewById(R.id.saveBookMarkBTN).performClick();
		assertEquals(finder.getString(R.string.ENG_RECORD_EXIST), ShadowToast.getTextOfLatestToast());
		saved = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.BMListView01);
		assertEquals(1, saved.getAdapter().getCount());

		// Item 0 shows the bookmark: the header switches to bookmark mode and the list holds only
		// that hotspot, with its category in the detail.
		chooseFirstBookmark(saved, 0);
		assertEquals(finder.getString(R.string.ENG_BOOKMARK_MODE), header(finder));
		assertEquals(1, list(finder).getAdapter().getCount());
		assertEquals("Shopping Mall", text(openDetail(finder, 0).findViewById(android.R.id.content), R.id.Shopdetails));

		finder.findViewById(R.id.BookmarkBtn).performClick();
		saved = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.BMListView01);
		// Item 1 deletes it, and the same adapter then counts zero rows.
		chooseFirstBookmark(saved, 1);
		assertEquals(0, saved.getAdapter().getCount());
	}

	@Test
	public void settingsSwitchLanguageAndSearchAreaAndShowVersion() {
		mainView finder = finderAtCentral();
		finder.findViewById(R.id.infoBtn).performClick();
		Dialog settings = ShadowDialog.getLatestDialog();
		// The settings dialog shows the version and the English about text before anything is
		// changed.
		assertEquals("v3.0.0.17", text(settings.findViewById(android.R.id.content), R.id.versionText));
		assertEquals(finder.getString(R.string.about_txt_eng), text(settings.findViewById(android.R.id.content), R.id.aboutText));
		((RadioButton) settings.findViewById(R.id.radio_chi)).setChecked(true);
		((RadioButton) settings.findViewById(R.id.SARButton02)).setChecked(true);
		// Confirming with the Chinese language and the second search-area button stores locale 1
		// and saVal 15, then relabels buttons, the header and row titles in Chinese without a new
		// wait.
		settings.findViewById(R.id.confirmButton).performClick();
		assertEquals(1, prefs().getInt("locale", 0));
		assertEquals(15, prefs().getInt("saVal", 0));
		assertEquals(finder.getString(R.string.CHI_ADVSEARCH), ((Button) finder.findViewById(R.id.AdvSearchButton)).getText().toString());
		assertEquals("發現3個熱點", header(finder));
		ListView list = list(finder);
		assertEquals("國際金融中心商場一樓", text(list.getAdapter().getView(0, null, list), R.id.SearchResTitle));
		assertEquals("商場", text(openDetail(finder, 0).findViewById(android.R.id.content), R.id.Shopdetails));
	}

	@Test
	public void settingsDownloadTheOfflineListAndEnterOfflineMode() throws Exception {
		mainView finder = finderAtCentral();
		finder.findViewById(R.id.infoBtn).performClick();
		Dialog settings = ShadowDialog.getLatestDialog();
		// The offline list downloads in the background; offlineDLDate becomes today's yyyyMMdd as
		// a number, and decrypted becomes false.
		settings.findViewById(R.id.offlineDLBtn).performClick();
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		waitFor("the offline list", () -> prefs().getLong("offlineDLDate", 0) == Long.parseLong(today));
		assertFalse(prefs().getBoolean("decrypted", true));
		assertEquals(finder.getString(R.string.ENG_OFFLINE_UPDATED), ShadowToast.getTextOfLatestToast());
		assertEquals(finder.getString(R.string.ENG_OFFLINE_UPDATED), text(settings.findViewById(android.R.id.content), R.id.offlineTitle));
		// The saved encrypted.xml must be over 1000 bytes and have no plain hotspot tag;
		// ISO-8859-1 turns every byte into one character, so the search sees every byte.
		byte[] saved = Files.readAllBytes(new File(finder.getDir("xmlQuery", 0), "encrypted.xml").toPath());
		assertTrue(saved.length > 1000);
		assertFalse(new String(saved, "ISO-8859-1").contains("<hotspot>"));

		// Entering offline mode starts the offline view and finishes the finder.
		settings.findViewById(R.id.enterOfflineBtn).performClick();
		assertEquals(offlineModeView.class.getName(), shadowOf(finder).getNextStartedActivity().getComponent().getClassName());
		assertTrue(finder.isFinishing());
	}

	@Test
	public void bannerFromServerShowsAndOpensItsLink() {
		mainView finder = openFinder();
		ImageView banner = (ImageView) finder.findViewById(R.id.bannerPicture);
		// The banner image arrives from the server on a background thread; tapping it starts a
		// VIEW intent for its link.
		waitFor("the banner image", () -> banner.getDrawable() != null);
		banner.performClick();
		Intent link = shadowOf(finder).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://hotspot.wifi-provider.example/promotion/eng.html", link.getDataString());
	}

	@Test
	public void promotionPollPostsTheServersMessage() throws Exception {
		// PostMsg is removed first so that waitFor can only succeed on the value the poll stores.
		prefs().edit().remove("PostMsg").commit();
		mainView finder = openFinder();
		waitFor("the promotion message", () -> prefs().getString("PostMsg", null) != null);
		String message = prefs().getString("PostMsg", null);
		// The stored message must be one of the lines the server picks from.
		assertTrue(message, Files.readAllLines(new File("stubs/server/messages.txt").toPath()).contains(message));
		// A new message is marked as not yet shown, and its text becomes the notification's
		// ticker.
		assertFalse(prefs().getBoolean("ShowPostMsg", true));
		NotificationManager notifications = (NotificationManager) finder.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(message, shadowOf(notifications).getAllNotifications().get(0).tickerText.toString());
	}

	@Test
	public void logoAndBackReturnToTheHomeScreen() {
		mainView finder = openFinder();
		// The logo and back both start the home screen and finish the finder.
		finder.findViewById(R.id.pccwLogo).performClick();
		assertEquals(SplashScreenActivity.class.getName(), shadowOf(finder).getNextStartedActivity().getComponent().getClassName());
		assertTrue(finder.isFinishing());
		mainView again = openFinder();
		again.onBackPressed();
		assertEquals(SplashScreenActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}
}
