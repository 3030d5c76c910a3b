// Stand-in for the Google Mobile Ads SDK (not usable here): its static settings decide what a load
// gets and what a shown ad pays; every answer comes later on the main looper, as the SDK's do.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** When true every load is answered with onAdFailedToLoad (no fill). */
    public static boolean noFill = Boolean.getBoolean("ads.noFill");
    /** The value, in micros of {@link #currencyCode}, that each shown ad reports as paid. */
    public static long paidValueMicros = Long.getLong("ads.paidValueMicros", 2500);
    public static String currencyCode = System.getProperty("ads.currencyCode", "USD");

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        later(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    // The members below are the stand-in's own, shared by its ad classes.
    public static void later(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static AdValue paidValue() {
        return new AdValue(currencyCode, paidValueMicros);
    }

    /** Answers a load: the ad, or a no-fill error when the setting asks for it. */
    public static <T> void load(AdLoadCallback<T> callback, T ad) {
        later(() -> {
            if (noFill) {
                callback.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }
}
