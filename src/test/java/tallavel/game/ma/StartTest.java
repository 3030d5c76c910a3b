/*
 * Covers the launcher's three exits and the first-run screen. The launcher goes to first run for a
 * new user, to home for a returning one, and to the IP check screen without a network. On first
 * run, the checkbox ticks and unticks the consent that shows Next, and the policy text carries the
 * terms and cookies links. Next marks the user as not new and reaches home through an interstitial
 * ad. That interstitial waits out a pause, is skipped without a network with a toast, and is
 * skipped entirely when ads are off.
 */
package tallavel.game.ma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import tallavel.game.ma.activity.HomeActivity;
import tallavel.game.ma.activity.IpCheckActivity;
import tallavel.game.ma.activity.NewUserFirstActivity;
import tallavel.game.ma.utils.AdMobUniitIids;
import tallavel.game.ma.utils.AppConstant;
import tallavel.game.ma.utils.AppConstants;
import tallavel.game.ma.utils.Utils;

/** The launcher and the first-run screen. */
public class StartTest extends AppTest {

    @Test
    public void launcherOpensFirstRunForNewUserAndHomeForReturningUser() throws Exception {
        // Launching as a new user turns ads on, finishes the splash and opens first run.
        Activity splash = launch();
        assertTrue(AppConstant.canShowAd);
        assertTrue(splash.isFinishing());
        follow(splash, NewUserFirstActivity.class);

        returningUser();
        follow(launch(), HomeActivity.class);
    }

    @Test
    public void launcherWithoutNetworkOpensIpCheck() throws Exception {
        // Without an active network the launcher goes to the IP check screen.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        follow(launch(), IpCheckActivity.class);
    }

    @Test
    public void firstRunCheckboxShowsOrHidesNext() throws Exception {
        NewUserFirstActivity first = follow(launch(), NewUserFirstActivity.class);
        ImageView checkbox = first.findViewById(R.id.cb_main);
        View next = first.findViewById(R.id.btn_next);
        Spanned policy = (Spanned) ((TextView) first.findViewById(R.id.policy)).getText();
        URLSpan[] links = policy.getSpans(0, policy.length(), URLSpan.class);
        // The first link is the terms and the third the cookies policy.
        assertEquals(AppConstants.tAndC, links[0].getURL());
        assertEquals(AppConstants.cookiesPolicy, links[2].getURL());

        // The box starts ticked with Next visible. Unticking hides Next as INVISIBLE, which keeps
        // its layout space.
        Object ticked = checkbox.getDrawable();
        checkbox.performClick();
        assertEquals(View.INVISIBLE, next.getVisibility());
        // Waits because the checkbox image changes later than the visibility.
        waitFor(() -> checkbox.getDrawable() != ticked);
        Object unticked = checkbox.getDrawable();
        checkbox.performClick();
        assertEquals(View.VISIBLE, next.getVisibility());
        waitFor(() -> checkbox.getDrawable() != unticked);
    }

    @Test
    public void firstRunNextGoesHomeThroughInterstitial() throws Exception {
        NewUserFirstActivity first = follow(launch(), NewUserFirstActivity.class);
        first.findViewById(R.id.btn_next).performClick();
        // The new-user flag is cleared at once, but home opens only after the interstitial.
        assertFalse(Utils.getPre(app).getBoolean("is_new_user", true));
        assertNull(shadowOf(first).peekNextStartedActivity());
        idle(500);
        // Within 500 ms the interstitial for new users has loaded, shown and paid.
        assertTrue(logged("adRevenue AdMob 0.0025 USD " + AdMobUniitIids.interstitial_new_user));
        follow(first, HomeActivity.class);
        assertTrue(first.isFinishing());
    }

    @Test
    public void firstRunInterstitialThatLoadsWhileAwayShowsOnReturn() throws Exception {
        ActivityController<NewUserFirstActivity> first = open(launch(), NewUserFirstActivity.class);
        first.get().findViewById(R.id.btn_next).performClick();
        // While paused, the loaded ad opens nothing; it shows and leads home after resume.
        first.pause();
        idle(500);
        assertNull(shadowOf(first.get()).peekNextStartedActivity());
        first.resume();
        idle(500);
        follow(first.get(), HomeActivity.class);
    }

    @Test
    public void firstRunNextWithoutNetworkOrWithAdsOff() throws Exception {
        NewUserFirstActivity first = follow(launch(), NewUserFirstActivity.class);
        // Without a network Next shows a toast and stays on first run.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        first.findViewById(R.id.btn_next).performClick();
        idle(500);
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(first).getNextStartedActivity());
        assertFalse(first.isFinishing());

        // With ads off, Next goes home directly and the interstitial unit is never used.
        AppConstant.canShowAd = false;
        first.findViewById(R.id.btn_next).performClick();
        follow(first, HomeActivity.class);
        assertFalse(logged(AdMobUniitIids.interstitial_new_user));
    }
}
