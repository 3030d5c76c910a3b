// Stand-in for the Google Mobile Ads SDK: a loaded native ad. It reports its paid event once a
// listener is set, as the SDK does on the ad's impression.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class NativeAd {
    private final String adUnitId;
    private boolean destroyed;

    public NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        MobileAds.later(() -> {
            if (!destroyed) {
                listener.onPaidEvent(MobileAds.paidValue());
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    @Override
    public String toString() {
        return "Ad " + adUnitId;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
