package com.obmemex.dataset;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads a hotspot feed, &lt;hotspots&gt; with one &lt;hotspot&gt; element a record, into a new
 * sitesList.
 */
public class MyXMLHandler extends FeedHandler {
	public static SitesList sitesList = null;
	private Map<String, String> record = new HashMap<String, String>();

	@Override
	public void startDocument() {
		sitesList = new SitesList();
	}

	@Override
	void value(String element, String text) {
		if (element.equals("hotspot")) {
			sitesList.add(record);
			record = new HashMap<String, String>();
		} else {
			record.put(element, text);
		}
	}
}
