package com.obmemex.httpdownload;

/**
 * Runs each HttpConnection pushed to it on a thread of its own, so that no request blocks the
 * thread that made it; the connection reports its result through its Handler.
 */
public class ConnectionManager {
	private static ConnectionManager instance;

	public static synchronized ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	public void push(HttpConnection connection) {
		new Thread(connection, "HttpConnection").start();
	}

	/** Nothing waits for a finished connection: each one had its own thread. */
	public void didComplete(HttpConnection connection) {
	}
}
