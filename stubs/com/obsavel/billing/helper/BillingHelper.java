// Stand-in for in-app billing: answers unpaid; only a test's own call sets a purchase.
package com.obsavel.billing.helper;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class BillingHelper {
	private static final BillingHelper instance = new BillingHelper();
	private final Set<String> purchased = new HashSet<String>();

	public static BillingHelper getInstance() {
		return instance;
	}

	public static boolean isEnabled() {
		return true;
	}

	/** The SKU when it is owned, else "". */
	public String queryPurchase(Context context, String sku) {
		return purchased.contains(sku) ? sku : "";
	}

	/** Reports the owned SKUs to the handler as message {@code what}. */
	public void checkPurchase(Context context, Handler handler, int what) {
		handler.obtainMessage(what, new ArrayList<String>(purchased)).sendToTarget();
	}

	/** For tests only: records a purchase. */
	public void setPurchased(String sku) {
		purchased.add(sku);
	}
}
