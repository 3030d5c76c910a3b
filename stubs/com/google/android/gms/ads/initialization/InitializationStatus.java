// Stand-in for the Google Mobile Ads SDK: what MobileAds.initialize reports on completion.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
