// Stand-in for in-app billing: answers unpaid; nothing is ever purchased.
package com.obsavel.billing.helper;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

public class BillingHelper {
	private static final BillingHelper instance = new BillingHelper();

	public static BillingHelper getInstance() {
		return instance;
	}

	public static boolean isEnabled() {
		return true;
	}

	/** The SKU when it is owned, else ""; none is owned. */
	public String queryPurchase(Context context, String sku) {
		return "";
	}

	/** Reports the owned SKUs (none) to the handler as message {@code what}. */
	public void checkPurchase(Context context, Handler handler, int what) {
		handler.obtainMessage(what, new ArrayList<String>()).sendToTarget();
	}
}
