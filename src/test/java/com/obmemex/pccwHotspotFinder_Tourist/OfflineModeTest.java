/*
 * Drives the offline hotspot screen end to end under Robolectric. Each test starts the home screen
 * with no network, follows its online button to offlineModeView, and waits for the list to be read
 * before searching. The static helpers read the result header and rows, run the advanced search
 * dialog and open a hotspot's detail dialog, and PushTest reuses openOffline. Results are read
 * from the latest dialog ShadowDialog records, so each step must act on the dialog the previous
 * step opened. Bookmarks are shared with the online finder, and two tests check this from both
 * sides.
 */
package com.obmemex.pccwHotspotFinder_Tourist;

import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.chooseFirstBookmark;
import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.mobileNetwork;
import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.noNetwork;
import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.prefs;
import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.startHome;
import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.startNext;
import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(AppTestRunner.class)
public class OfflineModeTest {
	/**
	 * JUnit applies this rule once around all tests in the class; what it sets up is defined in
	 * AppTestSupport.
	 */
	@ClassRule
	public static final AppTestSupport.StandIn STAND_IN = new AppTestSupport.StandIn();

	/** Offline mode as the home screen opens it without a network, once its list is read. */
	static offlineModeView openOffline() {
		SplashScreenActivity home = startHome();
		// The network is cut after the home screen starts and before the click, so the online
		// button opens offlineModeView rather than the finder.
		noNetwork();
		home.findViewById(R.id.onlinesbutton).performClick();
		offlineModeView offline = startNext(home, offlineModeView.class);
		// Waits until the latest dialog is a ProgressDialog that has been dismissed, which means
		// the list has been read. The instanceof test also keeps isShowing from being called while
		// there is no dialog yet or the latest one is of another kind.
		waitFor("the offline list", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
				&& !ShadowDialog.getLatestDialog().isShowing());
		return offline;
	}

	/**
	 * Text of the result header, such as "5 hotspots found"; in bookmark mode it shows the
	 * bookmark-mode label instead.
	 */
	static String header(offlineModeView offline) {
		return ((TextView) offline.findViewById(R.id.offlineNumTv)).getText().toString();
	}

	static ListView list(offlineModeView offline) {
		return (ListView) offline.findViewById(R.id.ListView01);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Asks the adapter for a fresh row view, with no view to recycle, so rows can be read even
	 * when the ListView has not laid them out.
	 */
	static String row(ListView list, int position, int id) {
		return text(list.getAdapter().getView(position, null, list), id);
	}

	/** Runs the advanced search for the region and district positions and the category. */
	static void advancedSearch(offlineModeView offline, int region, int district, int category) {
		offline.findViewById(R.id.AdvSearchButton).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		// Spinner selection changes are handled through the main looper, so each idle lets the
		// dialog act on the earlier choice. The district is set only after the region's change has
		// run, and OK is pressed only after all three choices have been handled.
		ShadowLooper.idleMainLooper();
		((Spinner) search.findViewById(R.id.spinner_Region)).setSelection(region);
		ShadowLooper.idleMainLooper();
		((Spinner) search.findViewById(R.id.spinner_District)).setSelection(district);
		((Spinner) search.findViewById(R.id.spinner_Categories)).setSelection(category);
		ShadowLooper.idleMainLooper();
		search.findViewById(R.id.OKButton).performClick();
	}

	static Dialog openDetail(offlineModeView offline, int position) {
		ListView list = list(offline);
		// Clicks the row with its adapter view and passes the position as the id as well; the
		// detail dialog this opens becomes the latest dialog.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void shippedListIsReadInTheBackgroundWithProgress() {
		offlineModeView offline = openOffline();
		// This runs after the wait in openOffline, so it checks the message the now dismissed
		// progress dialog showed while the list was read.
		assertEquals(offline.getString(R.string.ENG_PROCESSING), shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		advancedSearch(offline, 0, 0, 0);
		// Region position 0 with all districts and categories gives five hotspots. This header
		// ends with the no-free-Wi-Fi note and a trailing space, unlike the plain header of the
		// region 1 search in another test.
		assertEquals("5 hotspots found (" + offline.getString(R.string.ENG_NO_FREE_WIFI) + ") ", header(offline));
		assertEquals("IFC Mall Level 1", row(list(offline), 0, R.id.SearchResTitle));
	}

	@Test
	public void turnOnANarrowScreenFitsTheSearchPanel() {
		// Starts on a wide landscape screen and then turns to a narrow portrait one. The activity
		// is built here rather than with startNext, so the test keeps the ActivityController that
		// configurationChange needs.
		RuntimeEnvironment.setQualifiers("w400dp-h240dp-land");
		SplashScreenActivity home = startHome();
		noNetwork();
		home.findViewById(R.id.onlinesbutton).performClick();
		ActivityController<offlineModeView> screen = Robolectric.buildActivity(offlineModeView.class,
				shadowOf(home).getNextStartedActivity()).setup();
		RuntimeEnvironment.setQualifiers("w240dp-h400dp-port");
		screen.configurationChange();
		// After the change, the search box's layout width must be 160.
		assertEquals(160, screen.get().findViewById(R.id.SearchText01).getLayoutParams().width);
	}

	@Test
	public void advancedSearchAndFilterListTheMatchingShownHotspots() {
		offlineModeView offline = openOffline();
		// Region position 1 gives five hotspots, and the filter then narrows those same results.
		advancedSearch(offline, 1, 0, 0);
		assertEquals("5 hotspots found", header(offline));
		AppTestSupport.pressFilter(offline);
		Dialog filter = ShadowDialog.getLatestDialog();
		ShadowLooper.idleMainLooper();
		((Spinner) filter.findViewById(R.id.spinner_Filter_Categories)).setSelection(12);
		ShadowLooper.idleMainLooper();
		filter.findViewById(R.id.OKButton_Filter).performClick();
		assertEquals("1 hotspots found", header(offline));
		assertEquals("Tsim Sha Tsui Star Ferry Pier", row(list(offline), 0, R.id.SearchResTitle));
		// A new advanced search replaces the filtered list. With no match, the list view is hidden
		// rather than left empty.
		advancedSearch(offline, 3, 2, 9);
		assertEquals("0 hotspots found", header(offline));
		assertEquals(View.GONE, list(offline).getVisibility());
	}

	@Test
	public void enterInTheSearchBoxListsTheWordsMatchesThatCanBeBookmarkedAfterABookmarkWasOpened() {
		offlineModeView offline = openOffline();
		// The save button of a detail opens the bookmark list. Choosing the first bookmark puts
		// the screen in bookmark mode, whose detail dialog hides the save button.
		advancedSearch(offline, 0, 0, 1);
		openDetail(offline, 0).findViewById(R.id.saveBookMarkBTN).performClick();
		chooseFirstBookmark((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.BMListView01), 0);
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.saveBookMarkBTN).getVisibility());
		EditText box = (EditText) offline.findViewById(R.id.SearchText01);
		box.setText("Pier");
		// Pressing Enter in the box runs a word search over the whole list: "Pier" matches four
		// hotspots.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("4 hotspots found", header(offline));
		// A Chinese word matches too, while rows keep their English titles in the English locale.
		box.setText("長洲");
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("2 hotspots found", header(offline));
		assertEquals("Cheung Chau Pier", row(list(offline), 0, R.id.SearchResTitle));
		View save = openDetail(offline, 0).findViewById(R.id.saveBookMarkBTN);
		// The word search leaves bookmark mode, so the detail dialog shows the save button again.
		assertEquals(View.VISIBLE, save.getVisibility());
		save.performClick();
		ListView saved = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.BMListView01);
		// The new bookmark is listed after the one saved first, at position 1.
		assertEquals("Cheung Chau Pier", row(saved, 1, R.id.BMResTitle));
	}

	@Test
	public void detailDialogShowsTheHotspot() {
		offlineModeView offline = openOffline();
		// Region position 3 lists the airport hotspot first, and offline its detail hides the
		// directions button.
		advancedSearch(offline, 3, 0, 0);
		View detail = openDetail(offline, 0).findViewById(android.R.id.content);
		assertEquals("Airport Arrival Hall", text(detail, R.id.LocationTv));
		assertEquals("Lantau Island", text(detail, R.id.DistrictTv));
		assertEquals("Outlying Islands", text(detail, R.id.RegionTv));
		assertEquals("24 hours", text(detail, R.id.ServicehrTv));
		assertEquals("Airport", text(detail, R.id.Shopdetails));
		assertEquals(View.GONE, detail.findViewById(R.id.getDirectionBTN).getVisibility());
	}

	@Test
	public void bookmarkSavedOfflineIsKeptOnceAndShowsAlikeOnline() {
		offlineModeView offline = openOffline();
		advancedSearch(offline, 0, 0, 1);
		// Saving opens the bookmark list with the new entry at the top.
		openDetail(offline, 0).findViewById(R.id.saveBookMarkBTN).performClick();
		ListView saved = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.BMListView01);
		assertEquals("IFC Mall Level 1", row(saved, 0, R.id.BMResTitle));
		// Saving the same hotspot again only shows the record-exists toast, and the list still
		// holds a single entry.
		openDetail(offline, 0).findViewById(R.id.saveBookMarkBTN).performClick();
		assertEquals(offline.getString(R.string.ENG_RECORD_EXIST), ShadowToast.getTextOfLatestToast());
		saved = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.BMListView01);
		assertEquals(1, saved.getAdapter().getCount());
		chooseFirstBookmark(saved, 0);
		// Opening a bookmark switches the header to the bookmark-mode label and shows the
		// hotspot's detail dialog.
		assertEquals(offline.getString(R.string.ENG_BOOKMARK_MODE), header(offline));
		assertEquals("Shopping Mall", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.Shopdetails));

		// the same bookmark, listed and opened online
		mobileNetwork();
		// With a mobile network the finder opens instead, and its bookmark list reads the same
		// stored record, with its address and district.
		mainView finder = MainViewTest.openFinder();
		finder.findViewById(R.id.BookmarkBtn).performClick();
		ListView online = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.BMListView01);
		assertEquals("IFC Mall Level 1", row(online, 0, R.id.BMResTitle));
		assertEquals("8 Finance Street, Central", row(online, 0, R.id.BMAddress));
		assertEquals("Central and Western", row(online, 0, R.id.BMDistrict));
		chooseFirstBookmark(online, 0);
		ListView found = (ListView) finder.findViewById(R.id.ListView01);
		// Choosing the bookmark online puts it in the finder's result list, whose first row opens
		// the same detail.
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		assertEquals("Shopping Mall", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.Shopdetails));
	}

	@Test
	public void bookmarkSavedOnlineShowsAlikeOffline() {
		mainView finder = MainViewTest.finderAtCentral();
		// Saves the third row of the finder's results around Central as a bookmark.
		MainViewTest.openDetail(finder, 2).findViewById(R.id.saveBookMarkBTN).performClick();
		offlineModeView offline = openOffline();
		offline.findViewById(R.id.offlineBookmarkBtn).performClick();
		ListView saved = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.BMListView01);
		assertEquals("Hong Kong Station Concourse", row(saved, 0, R.id.BMResTitle));
		assertEquals("Hong Kong Station, Central", row(saved, 0, R.id.BMAddress));
		assertEquals("Central and Western", row(saved, 0, R.id.BMDistrict));
		chooseFirstBookmark(saved, 0);
		assertEquals("MTR Station", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.Shopdetails));
		offline.findViewById(R.id.offlineBookmarkBtn).performClick();
		saved = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.BMListView01);
		// After this call on the first entry, the bookmark list must be empty.
		chooseFirstBookmark(saved, 1);
		assertEquals(0, saved.getAdapter().getCount());
	}

	@Test
	public void downloadedListIsDecryptedThenRead() throws Exception {
		mainView finder = MainViewTest.openFinder();
		finder.findViewById(R.id.infoBtn).performClick();
		Dialog settings = ShadowDialog.getLatestDialog();
		settings.findViewById(R.id.offlineDLBtn).performClick();
		// The download marks the list as not yet decrypted. A default of true keeps this wait
		// going until the flag has actually been written as false.
		waitFor("the download", () -> !prefs().getBoolean("decrypted", true));
		settings.findViewById(R.id.enterOfflineBtn).performClick();
		offlineModeView offline = startNext(finder, offlineModeView.class);
		// With the flag false, entering offline mode first shows the data-update message while the
		// list is decrypted.
		assertEquals(offline.getString(R.string.ENG_OFFLINE_DATA_UPDATE), shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		// A default of false makes this wait end only once decryption has stored true.
		waitFor("the decrypted list", () -> prefs().getBoolean("decrypted", false));
		// The list counts as read once the latest dialog shows the processing message and has been
		// dismissed.
		waitFor("the list read", () -> !ShadowDialog.getLatestDialog().isShowing() && offline.getString(R.string.ENG_PROCESSING)
				.equals(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage()));
		// The decrypted list is written as decrypted.xml in the app's xmlQuery directory. It must
		// begin with the XML declaration and the first hotspot element.
		String list = new String(Files.readAllBytes(new File(offline.getDir("xmlQuery", 0), "decrypted.xml").toPath()), "UTF-8");
		assertTrue(list.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><hotspots><hotspot>"));
		advancedSearch(offline, 3, 0, 0);
		assertEquals("2 hotspots found", header(offline));
	}

	@Test
	public void settingsSwitchLanguageAndSearchArea() {
		offlineModeView offline = openOffline();
		AppTestSupport.advancedSearchInShaTinAndAgain(offline);
		// The greedy pattern drops everything up to the last comma and space, so an address like
		// "1 Road, Town, Sha Tin" leaves "Sha Tin".
		assertEquals("Sha Tin", row(list(offline), 0, R.id.SearchAddress).replaceAll(".*, ", ""));
		offline.findViewById(R.id.offlineInfoBtn).performClick();
		Dialog settings = ShadowDialog.getLatestDialog();
		// Offline settings hide the download button that the finder's settings show.
		assertEquals(View.GONE, settings.findViewById(R.id.offlineDLBtn).getVisibility());
		((RadioButton) settings.findViewById(R.id.radio_chi)).setChecked(true);
		((RadioButton) settings.findViewById(R.id.SARButton03)).setChecked(true);
		settings.findViewById(R.id.confirmButton).performClick();
		// Confirming stores the Chinese locale as 1, and SARButton03 as saVal 20, in the
		// preferences.
		assertEquals(1, prefs().getInt("locale", 0));
		assertEquals(20, prefs().getInt("saVal", 0));
		assertEquals(offline.getString(R.string.CHI_ADVSEARCH), ((Button) offline.findViewById(R.id.AdvSearchButton)).getText().toString());
		// The current results are redrawn in Chinese at once, before any new search, with the same
		// two hotspots.
		assertEquals("發現2個熱點 (" + offline.getString(R.string.CHI_NO_FREE_WIFI) + ") ", header(offline));
		AppTestSupport.advancedSearchInShaTinAndAgain(offline);
		// Searching again in Chinese keeps the count and now lists Chinese titles and details.
		assertEquals("發現2個熱點 (" + offline.getString(R.string.CHI_NO_FREE_WIFI) + ") ", header(offline));
		assertEquals("電訊盈科香港電訊專門店 (沙田)", row(list(offline), 0, R.id.SearchResTitle));
		View detail = openDetail(offline, 0).findViewById(android.R.id.content);
		assertEquals("沙田區", text(detail, R.id.DistrictTv));
		assertEquals("電訊商店", text(detail, R.id.Shopdetails));
	}

	@Test
	public void logoAndBackReturnToTheHomeScreen() {
		offlineModeView offline = openOffline();
		// Both the logo and the back key start the home screen and finish offline mode, so offline
		// mode does not stay behind it.
		offline.findViewById(R.id.offlinepccwLogo).performClick();
		assertEquals(SplashScreenActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
		assertTrue(offline.isFinishing());
		offlineModeView again = openOffline();
		again.onBackPressed();
		assertEquals(SplashScreenActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}
}
