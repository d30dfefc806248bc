// Stand-in for Google Mobile Ads' InterstitialAd (not served here): no ad network, so it is never
// loaded; show() reports the ad closed at once through the listener.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
