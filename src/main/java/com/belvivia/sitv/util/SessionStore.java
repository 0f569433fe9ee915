/*
 * Reads and writes one private SharedPreferences file: the sid under its own key, plus int values
 * under keys the caller names.
 */
package com.belvivia.sitv.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The session id and the small values the app keeps between launches.
 */
public class SessionStore {

	private static final String	NAME = "session";
	private static final String	KEY_SID = "sid";

	private static SharedPreferences preferences(Context context) {
		// MODE_PRIVATE makes the file readable by this app only.
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getSid(Context context) {
		return preferences(context).getString(KEY_SID, null);
	}

	/**
	 * Saving null removes the session, which logs the user out.
	 */
	public static void save(Context context, String sid) {
		if (sid == null) {
			preferences(context).edit().remove(KEY_SID).apply();
		} else {
			// apply writes to disk in the background, but later reads see the new value at once.
			preferences(context).edit().putString(KEY_SID, sid).apply();
		}
	}

	public static int getInt(Context context, String key) {
		// An unknown key reads as 0.
		return preferences(context).getInt(key, 0);
	}

	public static void putInt(Context context, String key, int value) {
		preferences(context).edit().putInt(key, value).apply();
	}

}
