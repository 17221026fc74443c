// Stand-in for an interstitial ad loader: no ad is ever shown.
package wid.pub;

import android.app.Activity;

public class Val {
	/** Would load and show the ad placement named; no ad is shown. */
	public static void loadAndShow(String placement, Activity activity) {
	}
}
