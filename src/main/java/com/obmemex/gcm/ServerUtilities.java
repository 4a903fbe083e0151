/*
 * Both public calls go through post(), which sends one form-encoded POST and reports success only
 * for HTTP 200. The GCMRegistrar flag changes only on that success, so a failed call leaves the
 * stored state as it was.
 */
package com.obmemex.gcm;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.obmemex.logger.LogCat;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Tells the push server (CommonUtilities.SERVER_URL) which registration id reaches this device,
 * and records in GCMRegistrar whether the server knows it. Runs off the main thread.
 */
public final class ServerUtilities {

	public static void register(Context context, String imei, String regId) {
		if (post(CommonUtilities.SERVER_URL + "/register", imei, regId)) {
			GCMRegistrar.setRegisteredOnServer(context, true);
		}
	}

	public static void unregister(Context context, String imei, String regId) {
		if (post(CommonUtilities.SERVER_URL + "/unregister", imei, regId)) {
			GCMRegistrar.setRegisteredOnServer(context, false);
		}
	}

	private static boolean post(String endpoint, String imei, String regId) {
		try {
			// A null imei is sent as an empty value. regId must not be null: URLEncoder would
			// throw NullPointerException, which this catch does not take.
			byte[] body = ("regId=" + URLEncoder.encode(regId, "UTF-8") + "&imei="
					+ URLEncoder.encode(imei == null ? "" : imei, "UTF-8")).getBytes("UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(endpoint).openConnection();
			// Connecting and reading each wait at most 25 seconds; a timeout raises an
			// IOException, so the call returns false.
			conn.setConnectTimeout(25000);
			conn.setReadTimeout(25000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// Reading the status sends the request and waits for the answer; any code but 200
			// counts as failure.
			int status = conn.getResponseCode();
			conn.disconnect();
			LogCat.v("ServerUtilities", endpoint + " answered " + status);
			return status == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			LogCat.v("ServerUtilities", endpoint + " failed: " + e);
			return false;
		}
	}
}
