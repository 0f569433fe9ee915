/*
 * Singleton that init must set up with the Application before any crash, because uncaughtException
 * writes the log through that Application.
 */
package com.belvivia.sitv.util;

import android.app.Application;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Installs the handler that writes an uncaught exception to the crash log (App posts it on the
 * next launch) and then hands the exception on to the handler that was there before.
 */
public class AppInitializer implements Thread.UncaughtExceptionHandler {

	private static AppInitializer	instance;

	private Application							app;
	private Thread.UncaughtExceptionHandler		previous;

	public static AppInitializer getInstance() {
		if (instance == null) {
			instance = new AppInitializer();
		}
		return instance;
	}

	public void init(Application app) {
		this.app = app;
		// The check stops a second init from saving this handler as previous, which would make
		// uncaughtException call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			this.previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		CachePathUtil.writeCrashLog(this.app, writer.toString());
		// Passing the exception on keeps the platform's own crash handling after the log is
		// written.
		if (this.previous != null) {
			this.previous.uncaughtException(thread, ex);
		}
	}

}
