// Stand-in for the Google Mobile Ads SDK: events of a native ad's load.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
