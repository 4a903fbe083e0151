package com.obmemex.dataset;

/** Reads the roamer activation answer, &lt;activation&gt; with &lt;resultcode&gt;, into a new mWiFiActData. */
public class XMLWiFiActivation extends FeedHandler {
	public static WiFiActData mWiFiActData = null;

	@Override
	public void startDocument() {
		mWiFiActData = new WiFiActData();
	}

	@Override
	void value(String element, String text) {
		if (element.equals("resultcode")) {
			mWiFiActData.resultcode = text;
		}
	}
}
