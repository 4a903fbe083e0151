package com.obmemex.pccwHotspotFinder_Tourist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	@Test
	public void homeScreenStartsWithItsButtons() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		SplashScreenActivity home = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
		assertNotNull(home.findViewById(R.id.SplashScreenLayout));
		System.out.println("before " + home.findViewById(R.id.buttonLayout).getVisibility());
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		System.out.println("online " + home.findViewById(R.id.onlinesbutton).getVisibility() + " layout " + home.findViewById(R.id.buttonLayout).getVisibility());
	}
}
