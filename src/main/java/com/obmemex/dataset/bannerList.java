package com.obmemex.dataset;

import java.util.ArrayList;
import java.util.List;

/** The banner feed: the image address (src) and the link (url) of each banner. */
public class bannerList {
	List<String> src = new ArrayList<String>();
	List<String> url = new ArrayList<String>();

	public List<String> getSrc() { return src; }
	public List<String> getUrl() { return url; }
}
