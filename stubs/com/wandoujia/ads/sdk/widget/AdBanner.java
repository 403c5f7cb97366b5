/*
 * Stand-in for the ad service's banner (see Ads): it only holds the plain view put in the container.
 */
package com.wandoujia.ads.sdk.widget;

import android.view.View;

public class AdBanner {
	private final View view;

	public AdBanner(View view) {
		this.view = view;
	}

	public View getView() {
		return view;
	}
}
