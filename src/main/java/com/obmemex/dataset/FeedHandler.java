package com.obmemex.dataset;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the feed readers: hands the text of each element to value() when the element closes.
 * The element names are those of the server's feeds (stubs/server/StandInServer.java lists them).
 */
abstract class FeedHandler extends DefaultHandler {
	private final StringBuilder text = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		value(localName.length() > 0 ? localName : qName, text.toString().trim());
		text.setLength(0);
	}

	abstract void value(String element, String text);
}
