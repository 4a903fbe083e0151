package com.dorbevel.googleWidget;

/** Reads a downloaded route. */
public interface Parser {
	Route parse();
}
