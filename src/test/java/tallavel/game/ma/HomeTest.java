/*
 * Exercises the home screen reached as a returning user. It covers the native ad that replaces its
 * shimmer placeholder, and the Play button's dialog, which shows a rewarded ad and then opens the
 * game either through TransparentActivity or directly. It also covers the double-back exit. idle()
 * moves time forward so delayed ad loads and handlers run, and ad revenue and reward events are
 * checked in the Singular log.
 */
package tallavel.game.ma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tallavel.game.ma.activity.GameActivity;
import tallavel.game.ma.activity.HomeActivity;
import tallavel.game.ma.activity.TransparentActivity;
import tallavel.game.ma.utils.AdMobUniitIids;
import tallavel.game.ma.utils.AppConstant;
import tallavel.game.ma.utils.Utils;

/** The home screen: its native ad, Play through the rewarded ad into the game, and back. */
public class HomeTest extends AppTest {

    private HomeActivity home() throws Exception {
        returningUser();
        return follow(launch(), HomeActivity.class);
    }

    /**
     * Presses Play, accepts the dialog's watch-now button, checks that the dialog closed, then
     * allows 1.5 s for the rewarded ad to load and show.
     */
    private void play(HomeActivity home) {
        home.findViewById(R.id.btn_next).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_watch_now).performClick();
        assertFalse(dialog.isShowing());
        idle(1500);
    }

    @Test
    public void nativeAdReplacesPlaceholderAndPaysSingular() throws Exception {
        HomeActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.adview).getVisibility());
        // After 1.5 s the native ad has loaded, so its template shows and the shimmer is gone.
        idle(1500);
        assertEquals(View.VISIBLE, home.findViewById(R.id.my_templte_view).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.shimmer).getVisibility());
        // 2,500 micros are 0.0025 in currency units.
        assertTrue(logged("adRevenue AdMob 0.0025 USD " + AdMobUniitIids.native_home));
    }

    @Test
    public void adAreaIsGoneWhenAdsAreNotAllowed() throws Exception {
        // Group four with a stored refusal leaves canShowAd off, and the ad area is then hidden
        // entirely.
        group(4);
        storeConsent(false);
        AppConstant.isUniqueLaunchForPopUp = true;
        HomeActivity home = home();
        assertFalse(AppConstant.canShowAd);
        assertEquals(View.GONE, home.findViewById(R.id.adview).getVisibility());
    }

    @Test
    public void playShowsRewardedAdThenOpensGame() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.btn_next).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling the dialog closes it and opens nothing.
        dialog.findViewById(R.id.iv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        play(home);
        assertTrue(logged("event NURewardAdWatchRequest"));
        assertTrue(logged("event NURewardAdWatchComplete"));
        assertTrue(logged("adRevenue AdMob 0.0025 USD " + AdMobUniitIids.reward_home));
        // With default preferences the game opens through TransparentActivity, which finishes
        // itself after starting GameActivity.
        TransparentActivity step = follow(home, TransparentActivity.class);
        assertTrue(step.isFinishing());
        follow(step, GameActivity.class);

        // With is_transparent off, Play opens GameActivity directly.
        Utils.getPre(app).edit().putBoolean("is_transparent", false).apply();
        play(home);
        follow(home, GameActivity.class);
    }

    @Test
    public void rewardedAdThatLoadsWhileAwayShowsOnReturn() throws Exception {
        returningUser();
        // open() returns the controller, so the test can pause and resume home around the ad load.
        ActivityController<HomeActivity> home = open(launch(), HomeActivity.class);
        home.pause();
        play(home.get());
        // peek leaves the queue untouched, so started() can still find the activity after resume.
        assertNull(shadowOf(home.get()).peekNextStartedActivity());
        home.resume();
        idle(500);
        started(home.get(), TransparentActivity.class);
    }

    @Test
    public void playWithoutFillWithoutNetworkAndWithAdsOff() throws Exception {
        HomeActivity home = home();
        // With no fill the game still opens, and no reward events are logged.
        MobileAds.noFill = true;
        play(home);
        started(home, TransparentActivity.class);
        assertFalse(logged("NURewardAdWatch"));

        // Without a network, Play shows a toast and starts nothing.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        play(home);
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // With ads off, Play goes straight to the game.
        AppConstant.canShowAd = false;
        play(home);
        started(home, TransparentActivity.class);
    }

    @Test
    public void secondBackWithinTwoSecondsExits() throws Exception {
        HomeActivity home = home();
        home.onBackPressed();
        assertEquals("Press once again to exit", ShadowToast.getTextOfLatestToast());
        // After 2.1 s the first press has expired, so this press only arms the exit again. The
        // press 1 s later falls within two seconds and finishes home.
        idle(2100);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        idle(1000);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
