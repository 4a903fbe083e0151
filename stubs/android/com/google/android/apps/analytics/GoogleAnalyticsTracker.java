/*
 * Stand-in for com.google.android.apps.analytics.GoogleAnalyticsTracker of the retired Google
 * Analytics SDK for Android, which no registry serves. It keeps the session and the hits tracked
 * in it and sends nothing.
 */
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
	private static GoogleAnalyticsTracker instance;
	private String account;
	private final List<String> hits = new ArrayList<String>();

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new GoogleAnalyticsTracker();
		}
		return instance;
	}

	public void startNewSession(String accountId, Context context) {
		account = accountId;
		hits.clear();
	}

	public void trackEvent(String category, String action, String label, int value) {
		hits.add(account + " event " + category + "/" + action + "/" + label + "/" + value);
	}

	public void trackPageView(String page) {
		hits.add(account + " page " + page);
	}

	/** Sends nothing: the hits stay in the session. */
	public boolean dispatch() {
		return false;
	}

	public void stopSession() {
		account = null;
	}
}
