/*
 * Checks the data helpers directly and two failure paths through the screens. Feed parsing goes
 * through MyXMLHandler with a SAX reader, ranking through IndexHash's static table, route reading
 * through GoogleParser on a file in the xmlQuery directory, and bookmarks through DBhelper's
 * static database. Both failure tests cut the network. One checks the finder's prompt when a query
 * fails; the other checks that a corrupt downloaded list is neither decrypted nor read.
 */
package com.obmemex.pccwHotspotFinder_Tourist;

import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.context;
import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.noNetwork;
import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.prefs;
import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.startHome;
import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.startNext;
import static com.obmemex.pccwHotspotFinder_Tourist.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.dorbevel.googleWidget.GoogleParser;
import com.dorbevel.googleWidget.Route;
import com.dorbevel.sqlitedb.DBhelper;
import com.obmemex.dataset.IndexHash;
import com.obmemex.dataset.MyXMLHandler;
import com.obmemex.dataset.SitesList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.SAXParserFactory;

/** The rules the jobs rest on, and what the app does when a download or a file fails. */
@RunWith(AppTestRunner.class)
public class RulesTest {

	/**
	 * Parses the feed with a fresh MyXMLHandler and returns the list it leaves in its static
	 * sitesList field, so each call relies on the handler replacing that field.
	 */
	private static SitesList parse(String feed) throws Exception {
		org.xml.sax.XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		reader.setContentHandler(new MyXMLHandler());
		reader.parse(new InputSource(new StringReader(feed)));
		return MyXMLHandler.sitesList;
	}

	@Test
	public void hotspotFeedKeepsRecordsAlignedAndEachParseIsNew() throws Exception {
		// The first record lacks chi_location and the second lacks eng_location. Each missing
		// field is stored as "", so every list keeps one entry per record at the same index.
		SitesList first = parse("<hotspots><hotspot><id>1</id><eng_location>A</eng_location></hotspot>"
				+ "<hotspot><id>2</id><chi_location>乙</chi_location></hotspot></hotspots>");
		assertEquals(Arrays.asList("A", ""), first.getEng_location());
		assertEquals(Arrays.asList("", "乙"), first.getChi_location());
		assertEquals(2, first.getReady().size());
		SitesList second = parse("<hotspots><hotspot><id>3</id></hotspot></hotspots>");
		// A second parse yields a new SitesList holding only id 3, rather than adding to the
		// first.
		assertNotSame(first, second);
		assertEquals(Arrays.asList("3"), second.getId());
	}

	@Test
	public void hotspotsRankNearestFirstAndTiesKeepTheirOrder() {
		// The table is static, so it is cleared first to drop entries left by earlier tests.
		IndexHash.ClearHash();
		IndexHash.add(0, 300);
		IndexHash.add(1, 20);
		IndexHash.add(2, 300);
		IndexHash.add(3, 5);
		// Sorting by value ascending gives 5 (row 3), then 20 (row 1), then the two 300s in the
		// order they were added, row 0 before row 2.
		IndexHash.SortValue();
		assertEquals(Arrays.asList(3, 1, 0, 2),
				Arrays.asList(IndexHash.Row(0), IndexHash.Row(1), IndexHash.Row(2), IndexHash.Row(3)));
	}

	@Test
	public void routeIsReadFromTheEncodedPolylineAndNoRouteGivesNoPoints() throws Exception {
		File dir = context().getDir("xmlQuery", 0);
		// GoogleParser reads GoogleDirection.xml in the given directory; here the file holds a
		// directions JSON reply with one route's overview polyline.
		try (FileOutputStream out = new FileOutputStream(new File(dir, "GoogleDirection.xml"))) {
			out.write("{\"status\":\"OK\",\"routes\":[{\"overview_polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC_mqNvxq`@\"}}]}"
					.getBytes("UTF-8"));
		}
		Route route = new GoogleParser(dir).parse();
		// The polyline yields three points. E6 values are degrees times one million, so 38500000
		// is 38.5 degrees.
		assertEquals(3, route.getPoints().size());
		assertEquals(38500000, route.getPoints().get(0).getLatitudeE6());
		assertEquals(-120950000, route.getPoints().get(1).getLongitudeE6());
		assertEquals(43252000, route.getPoints().get(2).getLatitudeE6());
		try (FileOutputStream out = new FileOutputStream(new File(dir, "GoogleDirection.xml"))) {
			out.write("{\"status\":\"ZERO_RESULTS\",\"routes\":[]}".getBytes("UTF-8"));
		}
		// A reply with no routes, and a directory with no file at all, each give an empty point
		// list rather than an error.
		assertTrue(new GoogleParser(dir).parse().getPoints().isEmpty());
		assertTrue(new GoogleParser(new File(dir, "none")).parse().getPoints().isEmpty());
	}

	@Test
	public void bookmarkIsSavedOncePerEquipmentIdEvenAfterClose() {
		DBhelper.InitDB(context());
		// A record holds 28 values, with the equipment id at index 1; the other fields are filler.
		String[] values = new String[28];
		Arrays.fill(values, "x");
		values[1] = "HS2001";
		String[] key = {"f_sid", "f_equip_id"};
		assertTrue(DBhelper.AddBookMarkRecordSet(key, values, 0, new String[] {"HS2001"}));
		// Closing the helper between saves checks that the duplicate test still sees the stored
		// record afterwards.
		DBhelper.dbHelper.close();
		assertFalse(DBhelper.AddBookMarkRecordSet(key, values, 0, new String[] {"HS2001"}));
		values[1] = "HS2002";
		assertTrue(DBhelper.AddBookMarkRecordSet(key, values, 1, new String[] {"HS2002"}));
		// Deleting by HS2001 removes exactly one row, so the rejected second save stored nothing.
		assertEquals(1, DBhelper.dbHelper.delete(DBhelper.tables[0], "f_equip_id=?", new String[] {"HS2001"}));
	}

	@Test
	public void failedQueryWithoutNetworkOffersTheOfflineList() {
		SplashScreenActivity home = startHome();
		// The finder is opened while the network is still up. The network is cut only afterwards,
		// so the query that follows fails.
		home.findViewById(R.id.onlinesbutton).performClick();
		mainView finder = startNext(home, mainView.class);
		noNetwork();
		MainViewTest.fixAtCentral();
		waitFor("the failed query's prompt", () -> finder.getString(R.string.ENG_OFFLINE_MSG2).equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		// The failed query leaves zero results and asks whether to use the offline list.
		assertEquals("0 hotspots found", ((TextView) finder.findViewById(R.id.hotspotNumTv)).getText().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Accepting the prompt shows the offline-entry error toast.
		assertEquals(finder.getString(R.string.ENG_ENTER_OFFINE_ERROR), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void corruptOfflineDownloadIsNotDecryptedNorRead() throws Exception {
		SplashScreenActivity home = startHome();
		// An HTML page is saved where the encrypted list is expected, and the decrypted flag is
		// set to false, so offline mode tries to decrypt it.
		try (FileOutputStream out = new FileOutputStream(new File(home.getDir("xmlQuery", 0), "encrypted.xml"))) {
			out.write("<html>not the hotspot list</html>".getBytes("UTF-8"));
		}
		prefs().edit().putBoolean("decrypted", false).commit();
		noNetwork();
		home.findViewById(R.id.onlinesbutton).performClick();
		offlineModeView offline = startNext(home, offlineModeView.class);
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals(offline.getString(R.string.ENG_OFFLINE_DATA_UPDATE), shadowOf((ProgressDialog) update).getMessage());
		waitFor("the decryption", () -> !update.isShowing());
		// One more second of looper time lets anything posted after the dismissal run before the
		// checks.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(prefs().getBoolean("decrypted", true));
		// The flag stays false and no newer dialog appears, so the processing step that reads the
		// list never starts.
		assertSame(update, ShadowDialog.getLatestDialog());
	}
}
