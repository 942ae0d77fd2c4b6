// Stand-in for the ad config SDK (ads are not rebuilt): it logs that it started.
package com.doudou.admo;

import android.app.Activity;
import android.util.Log;

public class Config {

	public static void go(Activity activity) {
		Log.i("Config", "go");
	}
}
