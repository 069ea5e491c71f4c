// Stand-in for the AppLovin ad SDK, which no registry here serves. Ads are a service that is not
// rebuilt: no ad server is reachable, so no ad is ever ready and there is nothing to show.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;

public class AppLovinInterstitialAd {
	public static boolean isAdReadyToDisplay(Context context) {
		return false;
	}

	public static void show(Activity activity) {
	}
}
