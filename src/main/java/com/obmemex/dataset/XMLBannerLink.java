package com.obmemex.dataset;

/** Reads the banner feed, &lt;banner&gt; with &lt;src&gt; and &lt;url&gt;, into a new bList. */
public class XMLBannerLink extends FeedHandler {
	public static bannerList bList = null;

	@Override
	public void startDocument() {
		bList = new bannerList();
	}

	@Override
	void value(String element, String text) {
		if (element.equals("src")) {
			bList.src.add(text);
		} else if (element.equals("url")) {
			bList.url.add(text);
		}
	}
}
