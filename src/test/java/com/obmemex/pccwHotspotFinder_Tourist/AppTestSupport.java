package com.obmemex.pccwHotspotFinder_Tourist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** What the tests share: the stand-in server, starting screens as the app does, waiting for replies. */
final class AppTestSupport {
	private AppTestSupport() {
	}

	/**
	 * Runs the stand-in server (stubs/server) for a test class, in a JVM of its own: the app's
	 * side of this one has Robolectric's TLS provider installed, which the JDK's TLS server can't use.
	 */
	static final class StandIn extends ExternalResource {
		private Process server;

		@Override
		protected void before() throws Throwable {
			server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
					"-Dstubs.keystore=" + System.getProperty("stubs.keystore"), "-cp", "target/test-classes",
					StandInServer.class.getName()).inheritIO().start();
			long end = System.currentTimeMillis() + 20000;
			while (true) {
				try (Socket http = new Socket("127.0.0.1", 80); Socket https = new Socket("127.0.0.1", 443)) {
					return;
				} catch (IOException e) {
					if (!server.isAlive() || System.currentTimeMillis() > end) {
						throw new IllegalStateException("the stand-in server did not start", e);
					}
					Thread.sleep(100);
				}
			}
		}

		@Override
		protected void after() {
			server.destroy();
			try {
				server.waitFor();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return context().getSharedPreferences(PccwWifiPref.PREFS_NAME, 0);
	}

	/** The home screen, started from the manifest's launcher entry. */
	static SplashScreenActivity startHome() {
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		return Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
	}

	/** Starts the screen that the given one asked for last; it must be of the given class. */
	static <T extends Activity> T startNext(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Runs the main looper until the condition holds, as replies from background threads arrive. */
	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Taps the first bookmark in the list and picks the menu's item: 0 shows it, 1 deletes it. */
	static void chooseFirstBookmark(ListView saved, int item) {
		saved.performItemClick(saved.getAdapter().getView(0, null, saved), 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Advanced Search in Sha Tin, New Territories' seventh district; opened again, it shows New
	 * Territories and its districts, and Kowloon's fourth district then Outlying Islands, whose list
	 * is shorter, selects the islands' first. Sha Tin is searched again from it.
	 */
	static void advancedSearchInShaTinAndAgain(Activity screen) {
		for (int again = 0; again < 2; again++) {
			screen.findViewById(R.id.AdvSearchButton).performClick();
			Dialog search = ShadowDialog.getLatestDialog();
			ShadowLooper.idleMainLooper();
			Spinner region = (Spinner) search.findViewById(R.id.spinner_Region);
			Spinner district = (Spinner) search.findViewById(R.id.spinner_District);
			if (again == 1) {
				assertEquals(2, region.getSelectedItemPosition());
				assertEquals(8, district.getAdapter().getCount());
				select(region, 1);
				select(district, 3);
				select(region, 3);
				assertEquals(0, district.getSelectedItemPosition());
			}
			select(region, 2);
			select(district, 6);
			search.findViewById(R.id.OKButton).performClick();
		}
	}

	private static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		ShadowLooper.idleMainLooper();
	}

	/** Presses the screen's Filter button as a user sees it: laid out on screen with a width. */
	static void pressFilter(Activity screen) {
		ShadowLooper.idleMainLooper();
		View filter = screen.findViewById(R.id.FilterButton);
		assertTrue(filter.isShown());
		assertTrue("Filter is " + filter.getWidth() + " px wide", filter.getWidth() > 0);
		filter.performClick();
	}

	/** Mobile data and Wi-Fi both disconnected. */
	static void noNetwork() {
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE));
		cm.setActiveNetworkInfo(null);
		for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
			cm.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
					NetworkInfo.State.DISCONNECTED));
		}
	}

	/** Mobile data connected again. */
	static void mobileNetwork() {
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
						NetworkInfo.State.CONNECTED));
	}

	/** A visitor's SIM (not from Hong Kong) on a Hong Kong operator's network. */
	static void roamingInHongKong() {
		TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimCountryIso("us");
		shadowOf(tm).setNetworkCountryIso("hk");
		shadowOf(tm).setNetworkOperator("45419");
		shadowOf(tm).setSimOperator("310260");
	}
}
