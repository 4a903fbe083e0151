/*
 * Runs the launcher activity, built from the package's launch intent, under Robolectric. It idles
 * the main looper before each capture and clicks the language button between the two captures.
 * screenshot() renders the decor view to a PNG, then print() walks the same tree depth-first,
 * listing each visible view with an app resource id.
 */
package com.obmemex.pccwHotspotFinder_Tourist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command: starts the stand-in server, then the app's launcher screen as the
 * manifest names it, lets its buttons fade in, and writes a screenshot in each language
 * (target/screenshots) with the views and texts on screen.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@ClassRule
	public static final AppTestSupport.StandIn STAND_IN = new AppTestSupport.StandIn();

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		SplashScreenActivity home = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
		// Advances the paused main looper's clock by four seconds and runs every task posted
		// within that time. Without it the first capture would show the screen before its delayed
		// work.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		// The name follows the saved locale preference as read at this moment: 0, or no value,
		// gives home-eng and anything else home-chi. If the click leaves it unchanged, the second
		// capture overwrites the first file.
		screenshot(home, "home-" + (context.getSharedPreferences(PccwWifiPref.PREFS_NAME, 0).getInt("locale", 0) == 0 ? "eng" : "chi"));
		home.findViewById(R.id.langBtn).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		screenshot(home, "home-" + (context.getSharedPreferences(PccwWifiPref.PREFS_NAME, 0).getInt("locale", 0) == 0 ? "eng" : "chi"));
	}

	static void screenshot(android.app.Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out, since a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screenshots/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
		print(root, activity);
	}

	private static void print(View view, android.app.Activity activity) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// App resource ids carry the package byte 0x7f in their top eight bits; for example,
		// 0x7f0a0012 >>> 24 is 0x7f. Framework ids and View.NO_ID (-1) are skipped, and a hidden
		// view's subtree is never reached.
		if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
			String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
			System.out.println("  " + activity.getResources().getResourceEntryName(view.getId()) + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), activity);
			}
		}
	}
}
