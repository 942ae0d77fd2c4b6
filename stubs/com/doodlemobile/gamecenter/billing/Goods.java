// Part of the billing stand-in: a SKU and what a paid purchase does.
package com.doodlemobile.gamecenter.billing;

public abstract class Goods {

	final String mSku;

	public Goods(String sku) {
		mSku = sku;
	}

	public abstract void onPurchaseSuccess();
}
