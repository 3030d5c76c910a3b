// Stand-in for the Google Mobile Ads SDK: which adapter served an ad.
package com.google.android.gms.ads;

public class ResponseInfo {
    public String getMediationAdapterClassName() {
        return "com.google.android.gms.ads.MobileAds";
    }
}
