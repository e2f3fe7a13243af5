// Stand-in for the Google Mobile Ads class of this name, which no registry here serves: only the
// members this app calls. See InterstitialAd.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
