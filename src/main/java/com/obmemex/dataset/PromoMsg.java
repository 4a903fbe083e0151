package com.obmemex.dataset;

import java.util.ArrayList;
import java.util.List;

/** The promotion poll answer: its results, "1" when a message waits, and the messages. */
public class PromoMsg {
	List<String> result = new ArrayList<String>();
	List<String> message = new ArrayList<String>();

	public List<String> getResult() { return result; }
	public List<String> getMessage() { return message; }
}
