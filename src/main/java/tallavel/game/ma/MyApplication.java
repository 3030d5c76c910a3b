package tallavel.game.ma;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import tallavel.game.ma.utils.AppConstant;

/**
 * The application: gives the running instance to code without a context and starts the Mobile
 * Ads SDK once.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private boolean isMobileAdsStarted;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getApplication() {
        return instance;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Only the first call starts the SDK; AppConstant.isAdMobInitialized turns true when it
     * reports completion.
     */
    public static void initializeMobileAdsSdk() {
        if (instance.isMobileAdsStarted) {
            return;
        }
        instance.isMobileAdsStarted = true;
        MobileAds.initialize(instance, status -> AppConstant.isAdMobInitialized = true);
    }

    /** The MD5 digest of the text as 32 lower-case hex digits. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
