// A stand-in for the store's in-app billing service, written from the app's callers.
// It always answers "unpaid": purchase() never buys anything. Only a test's own call to
// markPurchasedForTest marks an item bought; the mark lives in memory and is never saved.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class InAppBillingService {

	public static final String ITEM_PREMIUM = "premium_upgrade";

	private static final Set<String> sPurchased = new HashSet<String>();

	private InAppBillingService() {
	}

	public static synchronized boolean isPurchased(Context context, String sku) {
		return sPurchased.contains(sku);
	}

	public static boolean purchase(Activity activity, String sku) {
		return false;
	}

	public static synchronized void markPurchasedForTest(String sku) {
		sPurchased.add(sku);
	}

	public static synchronized void resetForTest() {
		sPurchased.clear();
	}
}
