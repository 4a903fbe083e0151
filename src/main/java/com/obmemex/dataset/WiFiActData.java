package com.obmemex.dataset;

/** The roamer activation answer: its result code, "0" for an activated device. */
public class WiFiActData {
	String resultcode = "";

	public String getResultcode() { return resultcode; }

	public void clearData() { resultcode = ""; }
}
