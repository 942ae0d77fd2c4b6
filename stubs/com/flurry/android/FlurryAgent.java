// Stand-in for Flurry analytics (the served versions lack onStartSession(Context, String)): it logs.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {

	private static final String TAG = "Flurry";

	/**
	 * Only logs, where Flurry's agent starts an analytics session.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "session started");
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "session ended");
	}

	public static void logEvent(String event) {
		Log.i(TAG, "event " + event);
	}
}
