/*
 * Reads and writes int values in one private preferences file named by the caller.
 */
package com.dalsalix.motorboat;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

	private final SharedPreferences mPreferences;

	public SharedPreferencesHelper(Context context, String name) {
		mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		// commit writes synchronously, so the value is on disk before the method returns.
		mPreferences.edit().putInt(key, value).commit();
	}
}
