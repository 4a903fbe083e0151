package com.obmemex.dataset;

/** Reads the promotion poll answer, &lt;promo&gt; with &lt;result&gt; and &lt;message&gt;, into a new PMsg. */
public class XMLPromoMsg extends FeedHandler {
	public static PromoMsg PMsg = null;

	@Override
	public void startDocument() {
		PMsg = new PromoMsg();
	}

	@Override
	void value(String element, String text) {
		if (element.equals("result")) {
			PMsg.result.add(text);
		} else if (element.equals("message")) {
			PMsg.message.add(text);
		}
	}
}
