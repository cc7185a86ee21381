// Stand-in for Google Mobile Ads' AdListener (banner events; none fire, no ad is served).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
