package com.obmemex.dataset;

/** Reads the promotion registration answer, &lt;register&gt; with &lt;result&gt;, into a new RInfo. */
public class XMLPromoRegister extends FeedHandler {
	public static RegisterInfo RInfo = null;

	@Override
	public void startDocument() {
		RInfo = new RegisterInfo();
	}

	@Override
	void value(String element, String text) {
		if (element.equals("result")) {
			RInfo.rInfo.add(text);
		}
	}
}
