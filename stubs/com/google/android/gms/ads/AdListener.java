// Stand-in for Google Mobile Ads' AdListener (not served here): onAdClosed() is called when the ad is closed.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
