package com.obmemex.dataset;

/**
 * The roamer account answer: the result code ("0" issued, "2" free quota used up), the activation
 * code, and the session and validity ends as yyyyMMddHHmmss.
 */
public class WiFiRequestData {
	String resultcode = "", actCode = "", sessionEndTime = "", validityEndTime = "";

	public String getResultcode() { return resultcode; }
	public String getActCode() { return actCode; }
	public String getSessionEndTime() { return sessionEndTime; }
	public String getValidityEndTime() { return validityEndTime; }
}
