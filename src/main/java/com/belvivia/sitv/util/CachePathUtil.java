/*
 * Wraps file access for the cache folder and the crash log. writeCrashLog replaces the log's
 * content, readCrashLog returns it as UTF-8 text and clearCrashLog deletes it. Every I/O error is
 * swallowed.
 */
package com.belvivia.sitv.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's cache folder and its crash log (kept in the files folder, so clearing the cache keeps
 * it until it has been reported).
 */
public class CachePathUtil {

	private static final String	CRASH_LOG = "crash.log";

	public static File getCacheDir(Context context) {
		return context.getCacheDir();
	}

	private static File crashLogFile(Context context) {
		return new File(context.getFilesDir(), CRASH_LOG);
	}

	/**
	 * The crash log's text, or null when there is none.
	 */
	public static String readCrashLog(Context context) {
		File file = crashLogFile(context);
		if (!file.exists()) {
			return null;
		}
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 at the end of the file, which ends the loop; a 10,000-byte log takes
			// three reads of up to 4096 bytes.
			while ((n = is.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			// A read failure is reported the same way as no log.
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static void writeCrashLog(Context context, String log) {
		OutputStream os = null;
		try {
			// Opening without append truncates the file, so only the latest crash is kept.
			os = new FileOutputStream(crashLogFile(context));
			os.write(log.getBytes("UTF-8"));
		} catch (IOException e) {
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static void clearCrashLog(Context context) {
		// The result of delete is ignored, and a missing file is not an error.
		crashLogFile(context).delete();
	}

}
