package com.obmemex.dataset;

/**
 * Reads the roamer account answer, &lt;account&gt; with &lt;resultcode&gt;, &lt;actcode&gt;,
 * &lt;sessionendtime&gt; and &lt;validityendtime&gt;, into a new WRqData.
 */
public class XMLWiFiRequestLogin extends FeedHandler {
	public static WiFiRequestData WRqData = null;

	@Override
	public void startDocument() {
		WRqData = new WiFiRequestData();
	}

	@Override
	void value(String element, String text) {
		if (element.equals("resultcode")) {
			WRqData.resultcode = text;
		} else if (element.equals("actcode")) {
			WRqData.actCode = text;
		} else if (element.equals("sessionendtime")) {
			WRqData.sessionEndTime = text;
		} else if (element.equals("validityendtime")) {
			WRqData.validityEndTime = text;
		}
	}
}
