/*
 * Stand-in for the ad service's client library (not served by any registry): it shows no ads. The
 * banner it "shows" is an empty view put into the given container.
 */
package com.wandoujia.ads.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wandoujia.ads.sdk.widget.AdBanner;

public class Ads {

	public static void init(Context context, String appId, String secretKey) {
	}

	public static AdBanner showBannerAd(Activity activity, ViewGroup container, String tag) {
		View view = new View(activity);
		container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		return new AdBanner(view);
	}
}
