/*
 * Runs a timed game round: onCreate adds a GameSurface to the layout and starts a 30-second
 * CountDownTimer that refreshes the remaining seconds and AppConstants.GAME_SCORE each second.
 * When time runs out, a game-over dialog offers closing, which loads an interstitial and then
 * finishes, or playing again, which loads a rewarded ad and then restarts through RestartActivity.
 * The back icon and the system back button go through the same interstitial path. Ads are skipped
 * when AppConstant.canShowAd is false, and paid ad events are reported to Singular as revenue.
 * onDestroy stops the timer, pending handler callbacks and the game thread.
 */
package tallavel.game.ma.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import tallavel.game.ma.R;
import tallavel.game.ma.databinding.ActivityGameBinding;
import tallavel.game.ma.game.GameSurface;
import tallavel.game.ma.utils.AdMobUniitIids;
import tallavel.game.ma.utils.ApiCall;
import tallavel.game.ma.utils.AppConstant;
import tallavel.game.ma.utils.AppConstants;
import tallavel.game.ma.utils.FirebaseEvents;
import tallavel.game.ma.utils.SingularEvents;
import tallavel.game.ma.utils.Utils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularAdData;

public class GameActivity extends AppCompatActivity {
    private GameSurface gameSurface;
    /**
     * Kept so onDestroy can cancel it; otherwise onFinish could fire after the activity is gone.
     */
    private CountDownTimer countDownTimer;
    private Dialog loadingDialog;
    /**
     * True only between onResume and onPause; full-screen ads are shown only while it is true.
     */
    private boolean isVisible;
    /** Shows a full-screen ad that loaded while the screen was away; onResume runs it once. */
    private Runnable showOnResume;
    /**
     * Set by the first resultDialog call so the game-over dialog is built at most once per
     * activity instance.
     */
    private boolean isCalled=false;
    public ActivityGameBinding binding;
    /**
     * Created during construction on the main thread, so its runnables run on the UI thread;
     * onDestroy clears it.
     */
    private Handler handler=new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any failure while building the screen is swallowed, leaving the activity open without
        // its game view rather than crashing.
        try {
            binding=ActivityGameBinding.inflate(getLayoutInflater());
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(binding.getRoot());
            // The surface receives this activity as its context and is added to the container from
            // the binding.
            gameSurface = new GameSurface(this);

            binding.container.addView(gameSurface);

            timer();
            binding.ivBack.setOnClickListener(v -> onBackInterstitial(AdMobUniitIids.interstitial_close_game));

        }
        catch (Throwable ignored){
        }
    }

    private void timer() {

        try {
            // 30000 ms total with a tick every 1000 ms; with 12400 ms left, integer division shows
            // "12".
            countDownTimer = new CountDownTimer(30000, 1000) {

                public void onTick(long millisUntilFinished) {
                    binding.tvTime.setText(String.valueOf(millisUntilFinished / 1000));
                    // The score is read from the static field on each tick, so the label can trail
                    // the real score by up to a second.
                    binding.tvScore.setText(String.valueOf(AppConstants.GAME_SCORE));
                }

                // The dialog is queued first, then the game thread is told to stop and its field
                // cleared so onDestroy skips it.
                public void onFinish() {
                    try {
                        resultDialog();
                        if (gameSurface.gameThread != null) {
                            gameSurface.gameThread.setRunning(false);
                            gameSurface.gameThread = null;
                        }
                    }
                    catch (Throwable ignored){

                    }
                }

            }.start();
        }
        catch (Throwable ignored){

        }
    }

    public void resultDialog(){
        try {
            if(isCalled)
                return;
            isCalled=true;
            // Posting defers dialog creation until onFinish has returned and the game thread has
            // been told to stop.
            Handler handler = new Handler(GameActivity.this.getMainLooper());

            handler.post(new Runnable() {
                @Override
                public void run() {
                    final Dialog dialog = Utils.getDialog(GameActivity.this,R.layout.game_over_dialog);
                    // Not cancelable, so one of the two buttons is the only way out.
                    dialog.setCancelable(false);

                    ImageView ivCancel = dialog.findViewById(R.id.iv_cancel);
                    ImageView ivWatchNow = dialog.findViewById(R.id.iv_watch_now);
                    TextView score = dialog.findViewById(R.id.tv_score);
                    score.setText(AppConstants.GAME_SCORE +"");
                    // Both buttons log the same conversion event to Singular and Firebase before
                    // acting.
                    ivCancel.setOnClickListener(view -> {
                        ApiCall.trackEvent(SingularEvents.conversion);
                        AppConstant.sendFirebaseEvent(FirebaseEvents.conversion);
                        dialog.dismiss();
                        onBackInterstitial(AdMobUniitIids.interstitial_game_over_close);

                    });
                    ivWatchNow.setOnClickListener(view -> {
                        ApiCall.trackEvent(SingularEvents.conversion);
                        AppConstant.sendFirebaseEvent(FirebaseEvents.conversion);
                        dialog.dismiss();
                        play_game();
                    });

                    dialog.show();
                }
            });



        }
        catch (Throwable ignored){

        }
    }
    /**
     * After a 200 ms delay on the activity handler: with ads disabled the screen finishes at once;
     * without a network a toast appears and the screen stays open; otherwise an interstitial for
     * unit_id is loaded and the activity finishes when it is dismissed or when loading or showing
     * fails.
     */
    public void onBackInterstitial(String unit_id){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    if (!AppConstant.canShowAd){
                        finish();
                        return;
                    }
                    if (!Utils.isNetworkConnected(GameActivity.this)){
                        Utils.showErrorCustomToast("Please check your internet connection");
                        // Returns without finishing, so the user stays on this screen.
                        return;
                    }
                    showLoadingDialog();
                    AdRequest adrequest = AppConstant.getAdrequest(GameActivity.this);
                    InterstitialAd.load(GameActivity.this, unit_id, adrequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            try {
                                // Set before show so dismissal and show failure both reach
                                // finish().
                                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        try {
                                            finish();
                                        }
                                        catch (Throwable ignored){

                                        }
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                        try {
                                            dismissDialog();
                                            finish();
                                        }
                                        catch (Throwable ignored){

                                        }
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // The loading dialog stays up through loading and closes
                                        // only when the ad covers the screen.
                                        dismissDialog();
                                    }
                                });
                                // The ad is shown only while the activity is resumed. isVisible is
                                // set in onResume and onPause; an ad that loads while the screen
                                // is away waits for onResume.
                                if (isVisible)
                                    ad.show(GameActivity.this);
                                else
                                    showOnResume = () -> ad.show(GameActivity.this);

                            }
                            catch (Throwable ignored){
                                // Reached when setting up or showing the ad throws; the screen
                                // closes without an ad.
                                dismissDialog();
                                finish();
                            }

                            try {
                                // Revenue arrives in micros: a value of 1,250,000 in a given
                                // currency code is reported to Singular as 1.25.
                                ad.setOnPaidEventListener(adValue -> {
                                    SingularAdData singularAdData = new SingularAdData("AdMob",
                                            adValue.getCurrencyCode(), adValue.getValueMicros() / 1000000.0);
                                    singularAdData.withAdUnitId(ad.getAdUnitId())
                                            .withNetworkName(ad.getResponseInfo().getMediationAdapterClassName());
                                    Singular.adRevenue(singularAdData);
                                });
                            }
                            catch (Throwable ignored){

                            }
                        }
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            try {
                                // A failed load closes the screen without showing anything.
                                dismissDialog();

                                finish();


                            }
                            catch (Throwable ignored){

                            }

                        }
                    });
                }
                catch (Throwable ignored){
                    dismissDialog();
                    finish();

                }
            }
        },200);

    }
    /**
     * Same gating as onBackInterstitial but without the delay: ads disabled restarts at once, no
     * network shows a toast and stays, otherwise a rewarded ad is loaded and the restart happens
     * after it closes, fails to show or fails to load.
     */
    public void play_game(){
        try {
            if (!AppConstant.canShowAd){
                startActivity();
                return;
            }
            if (!Utils.isNetworkConnected(GameActivity.this)){
                Utils.showErrorCustomToast("Please check your internet connection");
                return;
            }
            showLoadingDialog();
            AdRequest adrequest = AppConstant.getAdrequest(GameActivity.this);
            RewardedAd.load(GameActivity.this, AdMobUniitIids.reward_game_over, adrequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    try {
                        dismissDialog();
                        startActivity();
                    }
                    catch (Throwable ignored){
                    }

                }
                @Override
                public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                    try {
                        dismissDialog();
                        // The reward listener is empty, so the restart does not depend on whether
                        // the reward was earned.
                        rewardedAd.show(GameActivity.this, rewardItem -> {

                        });
                        // Dismissal or a show failure both lead to the restart.
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                try {
                                    startActivity();
                                }
                                catch (Throwable ignored){
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                try {
                                    startActivity();
                                    dismissDialog();
                                }
                                catch (Throwable ignored){
                                }
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                dismissDialog();
                            }

                            @Override
                            public void onAdImpression() {
                            }

                            @Override
                            public void onAdClicked() {
                            }
                        });
                    }
                    catch (Throwable ignored){
                        dismissDialog();
                    }

                    // Same micros-to-units revenue reporting as the interstitial path, tagged with
                    // the rewarded unit id.
                    rewardedAd.setOnPaidEventListener(adValue -> {
                        SingularAdData singularAdData = new SingularAdData("AdMob",
                                adValue.getCurrencyCode(), adValue.getValueMicros() / 1000000.0);
                        singularAdData.withAdUnitId(rewardedAd.getAdUnitId())
                                .withNetworkName(rewardedAd.getResponseInfo().getMediationAdapterClassName());
                        Singular.adRevenue(singularAdData);
                    });
                }
            });

        }catch (Throwable ignored){
            dismissDialog();
            startActivity();
        }

    }
    /**
     * A private no-argument helper, distinct from the framework startActivity(Intent) it calls; it
     * closes this screen and opens RestartActivity.
     */
    private void startActivity() {
        Intent intent = new Intent(getApplicationContext(), RestartActivity.class);
        finish();
        startActivity(intent);
    }
    @Override
    public void onBackPressed() {
        // super is not called, so back always goes through the ad path; without a network only the
        // toast appears.
        onBackInterstitial(AdMobUniitIids.interstitial_phone_back);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible=true;
        // Runs the deferred ad show once and clears it so later resumes do not show it again.
        if (showOnResume != null) {
            showOnResume.run();
            showOnResume = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible=false;
    }
    private void showLoadingDialog() {
        try {
                // Clears any earlier loader so only one is tracked at a time.
                dismissDialog();
                loadingDialog = Utils.loadingDialog(this);
                if (loadingDialog != null)
                    loadingDialog.show();
        } catch (Throwable ignored) {

        }
    }
    private void dismissDialog() {
        try {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
        } catch (Throwable ignored) {

        }
    }
    @Override
    protected void onDestroy() {
        try {
            if (handler!=null){
                // Drops a pending delayed interstitial runnable so it cannot run on a destroyed
                // activity.
                handler.removeCallbacksAndMessages(null);
                handler=null;
            }

        // Stops the game thread if the timer's onFinish has not already done so.
        if (gameSurface.gameThread != null) {
            gameSurface.gameThread.setRunning(false);
            gameSurface.gameThread = null;
        }
            if (countDownTimer!=null){
                countDownTimer.cancel();
                countDownTimer=null;
            }

            // Releases the surface's thread and engine references along with the surface itself.
            if (gameSurface!=null){
                gameSurface.gameThread=null;
                gameSurface.gameEngine=null;
                gameSurface=null;
            }

        }
        catch (Throwable ignored){
        }
        // Called after cleanup and outside the try block so the framework teardown runs even if
        // cleanup throws.
        super.onDestroy();
    }


}
