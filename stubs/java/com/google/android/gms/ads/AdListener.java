// Stand-in for the Google Mobile Ads SDK, which no registry here serves. No ad service can be had,
// so no ad ever loads: InterstitialAd reports that to this listener.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
