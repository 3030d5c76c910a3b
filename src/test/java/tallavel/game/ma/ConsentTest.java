/*
 * Drives the launcher into the home screen under each build group and checks three results
 * together: the static ad switch AppConstant.canShowAd, the flag Singular.trackingStopped, and
 * which consent-related views are visible. Each scenario first sets the group with group() and any
 * earlier answer with storeConsent(), then launches. AppConstant.canShowAd and
 * AppConstant.isUniqueLaunchForPopUp are static fields that outlive a single activity, so tests
 * with several launches reset them between launches. Events are read back from the Singular log
 * through logged(). The last test drives the opt-out screen's buttons and back press.
 */
package tallavel.game.ma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.android.ump.UserMessagingPlatform;
import com.singular.sdk.Singular;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import tallavel.game.ma.activity.HomeActivity;
import tallavel.game.ma.activity.OptOutActivity;
import tallavel.game.ma.bottomconcentdialog.BottomSheetConsentDialog;
import tallavel.game.ma.utils.AppConstant;

/** Consent, ads and tracking for each build group, and the opt-out screen. */
public class ConsentTest extends AppTest {

    /**
     * Each scenario starts as a returning user, so the launcher goes straight to HomeActivity
     * instead of the first-run screen. The instance returned is the one the launcher started.
     */
    private HomeActivity home() throws Exception {
        returningUser();
        return follow(launch(), HomeActivity.class);
    }

    private static int visibility(HomeActivity home, int id) {
        return home.findViewById(id).getVisibility();
    }

    @Test
    public void indiaBuildTurnsEverythingOnWithoutAsking() throws Exception {
        // No group() call is made here, so this is the default build. It turns ads and tracking on
        // without asking.
        HomeActivity home = home();
        assertTrue(AppConstant.canShowAd);
        assertFalse(Singular.trackingStopped);
        // No next started activity means home opened neither a consent popup nor any other screen.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(View.GONE, visibility(home, R.id.btn_opt_out));
    }

    @Test
    public void groupTwoTracksOnlyAfterAStoredOptIn() throws Exception {
        // Group two with a stored opt-in: ads on, tracking on, and the opt-out button offered.
        group(2);
        storeConsent(true);
        HomeActivity home = home();
        assertTrue(AppConstant.canShowAd);
        assertFalse(Singular.trackingStopped);
        // The logged line shows that data sharing was not limited for this opted-in user.
        assertTrue(logged("limitDataSharing false"));
        assertEquals(View.VISIBLE, visibility(home, R.id.btn_opt_out));

        // After a stored refusal and a relaunch, ads stay on in group two. Tracking stops and the
        // opt-out button is hidden, so in this group only tracking follows the answer.
        storeConsent(false);
        home = home();
        assertTrue(AppConstant.canShowAd);
        assertTrue(Singular.trackingStopped);
        assertEquals(View.GONE, visibility(home, R.id.btn_opt_out));
    }

    @Test
    public void groupThreeAppliesTheConsentFormsAnswer() throws Exception {
        group(3);
        HomeActivity home = home();
        // Lets the delayed consent callbacks run before anything is checked.
        idle(100);
        // The loading dialog was shown while consent was asked, and is closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppConstant.canShowAd);
        assertFalse(Singular.trackingStopped);
        assertTrue(AppConstant.isOptIN(app));
        // Polls because the consent event reaches the log later than the flags are set.
        waitFor(() -> logged("event consent [status, OPT_IN"));
        assertEquals(View.VISIBLE, visibility(home, R.id.btn_opt_out));

        // The next start reads the stored answer: no form asks again.
        AppConstant.isUniqueLaunchForPopUp = false;
        // Clearing the flag proves that the next launch sets it again from the stored answer.
        AppConstant.canShowAd = false;
        // This answer refuses when a form uses it, as the later click shows. canShowAd still
        // coming back true means no form was shown on this start.
        UserMessagingPlatform.answer = "0111111111";
        home = home();
        idle(100);
        assertTrue(AppConstant.canShowAd);

        // The privacy options form takes the new answer.
        home.findViewById(R.id.btn_opt_out).performClick();
        idle(100);
        assertFalse(AppConstant.canShowAd);
        assertTrue(Singular.trackingStopped);
        assertTrue(logged("event consent [status, OPT_OUT"));
        // Once ads are turned off, the whole ad area is hidden.
        assertEquals(View.GONE, visibility(home, R.id.adview));
    }

    @Test
    public void groupThreeFirstRefusalSendsNoOptOut() throws Exception {
        group(3);
        // Here the form's first answer is already a refusal.
        UserMessagingPlatform.answer = "0111111111";
        HomeActivity home = home();
        idle(100);
        assertFalse(AppConstant.canShowAd);
        assertTrue(Singular.trackingStopped);
        // A first refusal logs no OPT_OUT event at all, unlike a later change made through the
        // privacy options.
        assertFalse(logged("OPT_OUT"));
        assertEquals(View.GONE, visibility(home, R.id.adview));
    }

    @Test
    public void groupFourAsksOnceAndAppliesTheAnswer() throws Exception {
        group(4);
        HomeActivity home = home();
        // Group four keeps ads off until the popup is answered.
        assertFalse(AppConstant.canShowAd);
        BottomSheetConsentDialog popup = follow(home, BottomSheetConsentDialog.class);
        // A second HomeActivity built directly starts nothing, so the popup appears only once.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNull(shadowOf(home).getNextStartedActivity());

        // Declining finishes the popup, logs OPT_OUT, stops tracking and leaves ads off.
        popup.findViewById(R.id.btn_decline).performClick();
        assertTrue(popup.isFinishing());
        assertTrue(logged("event consent [status, OPT_OUT"));
        assertTrue(Singular.trackingStopped);
        assertFalse(AppConstant.canShowAd);

        // Resetting the flag lets the next launch show the popup again, this time to allow.
        AppConstant.isUniqueLaunchForPopUp = false;
        popup = follow(home(), BottomSheetConsentDialog.class);
        popup.findViewById(R.id.btn_allow).performClick();
        assertTrue(popup.isFinishing());
        assertTrue(AppConstant.canShowAd);
        // Waits for AdMob to finish starting after the opt-in before home is relaunched and its ad
        // area checked.
        waitFor(() -> AppConstant.isAdMobInitialized);
        home = home();
        assertFalse(Singular.trackingStopped);
        waitFor(() -> logged("event consent [status, OPT_IN"));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(View.VISIBLE, visibility(home, R.id.adview));
    }

    @Test
    public void optOutStopsTrackingAndTurnsAdsOffExceptForGroupTwo() throws Exception {
        // In group two, opting out from the screen stops tracking but leaves ads on.
        group(2);
        storeConsent(true);
        HomeActivity home = home();
        home.findViewById(R.id.btn_opt_out).performClick();
        OptOutActivity optOut = follow(home, OptOutActivity.class);
        // Back is ignored on this screen; only its buttons leave it.
        optOut.onBackPressed();
        assertFalse(optOut.isFinishing());
        optOut.findViewById(R.id.btn_next).performClick();
        assertTrue(optOut.isFinishing());
        assertTrue(logged("event consent [status, OPT_OUT"));
        assertTrue(Singular.trackingStopped);
        assertTrue(AppConstant.canShowAd);
        // A fresh home screen does not restart the tracking that was stopped.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(Singular.trackingStopped);

        // In group four, the same button also turns ads off.
        group(4);
        optOut = Robolectric.buildActivity(OptOutActivity.class).setup().get();
        optOut.findViewById(R.id.btn_next).performClick();
        assertFalse(AppConstant.canShowAd);

        optOut = Robolectric.buildActivity(OptOutActivity.class).setup().get();
        // The close text and the back arrow each just finish the screen.
        optOut.findViewById(R.id.tv_close).performClick();
        assertTrue(optOut.isFinishing());
        optOut = Robolectric.buildActivity(OptOutActivity.class).setup().get();
        optOut.findViewById(R.id.iv_back).performClick();
        assertTrue(optOut.isFinishing());
    }
}
