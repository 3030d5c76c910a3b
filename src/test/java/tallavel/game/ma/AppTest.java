package tallavel.game.ma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.UserMessagingPlatform;
import com.singular.sdk.Singular;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import tallavel.game.ma.utils.AppConstant;
import tallavel.game.ma.utils.ServerConfig;
import tallavel.game.ma.utils.Utils;

/** Starts each test as a fresh install on a device with network, as the India build. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @Before
    public void freshInstall() {
        app = RuntimeEnvironment.getApplication();
        group(1);
        AppConstant.canShowAd = false;
        AppConstant.isAdMobInitialized = false;
        AppConstant.isUniqueLaunchForPopUp = false;
        MobileAds.noFill = false;
        UserMessagingPlatform.answer = "1111111111";
        Singular.log.clear();
        Singular.trackingStopped = false;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4e60");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /** Sets the build group: 1 India, 2 manage preferences, 3 consent popup, 4 no Google Analytics. */
    protected static void group(int group) {
        ServerConfig.groupIndiaApk = group == 1;
        ServerConfig.groupTwoManagePreferencesApk = group == 2;
        ServerConfig.groupThreeConsentPopupApk = group == 3;
        ServerConfig.groupFourBanGAApk = group == 4;
    }

    protected void returningUser() {
        Utils.getPre(app).edit().putBoolean("is_new_user", false).apply();
    }

    protected void storeConsent(boolean allowed) {
        Utils.getPre(app).edit().putBoolean("IS_CONSENT_ALLOW_DENY", allowed).apply();
    }

    /** Starts the app from its launcher entry, as the home screen of a phone does. */
    protected Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Opens the screen that the activity started, after checking which one it is. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return open(from, expected).get();
    }

    /** As follow, with the controller that can send the screen away and back. */
    protected static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, started(from, expected)).setup();
    }

    protected static Intent started(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for work that other threads finish. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static boolean logged(String entry) {
        return Singular.log.stream().anyMatch(e -> e.contains(entry));
    }
}
