package com.obmemex.dataset;

import java.util.ArrayList;
import java.util.List;

/** The promotion registration answer: its results, "1" for a registered device. */
public class RegisterInfo {
	List<String> rInfo = new ArrayList<String>();

	public List<String> getRInfo() { return rInfo; }
}
