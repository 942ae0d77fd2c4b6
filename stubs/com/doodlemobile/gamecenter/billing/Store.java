// Stand-in for the billing SDK (billing is not rebuilt): every purchase answers unpaid.
package com.doodlemobile.gamecenter.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Keeps the given goods; its handler only logs the SKU at index msg.what and never calls
 * onPurchaseSuccess.
 */
public class Store {

	private static final String TAG = "Store";
	private final Goods[] mGoods;
	private final Handler mBillingHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "purchase " + mGoods[msg.what].mSku + " not paid");
		}
	};

	public Store(String publicKey, Goods... goods) {
		mGoods = goods;
	}

	public void onCreate(Activity activity) {
		Log.i(TAG, "billing started");
	}

	public void onDestroy() {
		Log.i(TAG, "billing ended");
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public Handler getBillingHandler() {
		return mBillingHandler;
	}
}
