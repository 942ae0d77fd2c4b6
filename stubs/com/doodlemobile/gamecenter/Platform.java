// Stand-in for the ad platform (ads are not rebuilt): it logs each message it gets and shows no ad.
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class Platform {

	private static final String TAG = "Platform";
	private static Handler sHandler;

	public static void onCreate(Activity activity) {
		Log.i(TAG, "onCreate");
		sHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Log.i(TAG, "message " + msg.what + " " + msg.arg1 + " " + msg.arg2 + " " + msg.obj);
			}
		};
	}

	public static Handler getHandler() {
		return sHandler;
	}

	public static boolean isFullScreenShowing() {
		return false;
	}

	public static void onStop() {
		Log.i(TAG, "onStop");
	}

	public static void onDestroy() {
		Log.i(TAG, "onDestroy");
	}
}
