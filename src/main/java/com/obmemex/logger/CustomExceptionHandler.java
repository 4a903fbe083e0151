package com.obmemex.logger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logs the stack trace of an uncaught exception, then hands the exception on to the handler that
 * was the default before the app's screens installed theirs.
 */
public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler defaultHandler;

	public CustomExceptionHandler() {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Every screen installs one: keep the first handler rather than a chain of these.
		if (current instanceof CustomExceptionHandler) {
			current = ((CustomExceptionHandler) current).defaultHandler;
		}
		defaultHandler = current;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		LogCat.v("CustomExceptionHandler", trace.toString());
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, e);
		}
	}
}
