/*
 * Runs the first-time screen. The next button is visible only while the agreement box is ticked.
 * Pressing it marks the user as no longer new and plays a zoom animation, and the animation's
 * start triggers an interstitial ad load. Each load, show or dismissal outcome, and the
 * ads-disabled case, ends in startActivity, which opens HomeActivity and finishes this screen.
 * isVisible and showOnResume defer an ad that loads while the screen is paused.
 */
package tallavel.game.ma.activity;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.annotation.NonNull;

import tallavel.game.ma.R;
import tallavel.game.ma.databinding.ActivityNewUserFirstBinding;
import tallavel.game.ma.utils.AdMobUniitIids;
import tallavel.game.ma.utils.AppConstant;
import tallavel.game.ma.utils.AppConstants;
import tallavel.game.ma.utils.ServerConfig;
import tallavel.game.ma.utils.Utils;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularAdData;

public class NewUserFirstActivity extends BaseActivity {
    /**
     * Starts true with the next button shown. Each tap on the box flips it, together with the box
     * icon and the button's visibility.
     */
    private boolean isChecked = true;
    private ActivityNewUserFirstBinding binding;
    private boolean isVisible;
    /** Shows a full-screen ad that loaded while the screen was away; onResume runs it once. */
    private Runnable showOnResume;
    private Dialog loadingDialog;
    private SharedPreferences spp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityNewUserFirstBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        spp = Utils.getPre(NewUserFirstActivity.this);

        binding.btnNext.setOnClickListener(v -> {
            animation();
            // The flag is written when the button is pressed, before any ad or navigation, so it
            // is stored even if the ad flow stalls or is left.
            spp.edit().putBoolean("is_new_user", false).apply();
        });

        binding.cbMain.setOnClickListener(v -> {
            if (isChecked) {
                Glide.with(NewUserFirstActivity.this).load(R.drawable.check_box_uncheck).into(binding.cbMain);
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift when the box is toggled.
                binding.btnNext.setVisibility(View.INVISIBLE);
                isChecked = false;
            } else {
                Glide.with(NewUserFirstActivity.this).load(R.drawable.checked_icon).into(binding.cbMain);
                binding.btnNext.setVisibility(View.VISIBLE);
                isChecked = true;
            }
        });

        String sourceString = "By using the app you agree to our <a href='" + AppConstants.tAndC + "'>T&C</a>," + "<a href='" + AppConstants.privacyPolicy + "'> Privacy Policy</a> and " + "<a href='" + AppConstants.cookiesPolicy + "'> Cookie Policy</a>";

        binding.policy.setText(Html.fromHtml(sourceString));
        binding.policy.setLinkTextColor(Color.parseColor("#FFFFFF"));
        binding.policy.setClickable(true);
        binding.policy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void animation() {
        try {
            // Zooms tvStarted in over 300 ms with no repeat. The ad load starts in
            // onAnimationStart, not at the end, so loading overlaps the animation.
            YoYo.with(Techniques.ZoomIn).duration(300).repeat(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    getStartedInterstitial();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).playOn(binding.tvStarted);
        } catch (Throwable ignored) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        // Consent checks run here only under either of these server flags.
        if (ServerConfig.groupThreeConsentPopupApk || ServerConfig.groupFourBanGAApk) {
            checkForConsentConditions();
        }
        // Runs the deferred show once, then clears it, so another resume cannot show the same
        // interstitial twice.
        if (showOnResume != null) {
            showOnResume.run();
            showOnResume = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    private void showLoadingDialog() {
        try {
            dismissDialog();
            loadingDialog = Utils.loadingDialog(NewUserFirstActivity.this);
            if (loadingDialog != null) {
                loadingDialog.show();
            }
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

    /**
     * finish() removes this screen from the back stack, so back from HomeActivity does not return
     * to it.
     */
    private void startActivity() {
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * With ads disabled, moves straight on to HomeActivity. With no network, shows a toast and
     * stays, with the dialog not yet opened. Otherwise it opens the loading dialog and loads the
     * interstitial.
     */
    public void getStartedInterstitial() {
        try {
            if (!AppConstant.canShowAd) {
                startActivity();
                return;
            }
            if (!Utils.isNetworkConnected(NewUserFirstActivity.this)) {
                Utils.showErrorCustomToast("Please check your internet connection");
                return;
            }
            showLoadingDialog();
            AdRequest adRequest = AppConstant.getAdrequest(NewUserFirstActivity.this);
            InterstitialAd.load(NewUserFirstActivity.this, AdMobUniitIids.interstitial_new_user, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    try {
                        // The content callback is attached before show, so the showed, failed and
                        // dismissed events reach it even when the show is deferred.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                try {
                                    startActivity();
                                } catch (Throwable ignored) {
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                try {
                                    dismissDialog();
                                    startActivity();
                                } catch (Throwable ignored) {
                                }
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                dismissDialog();
                            }
                        });
                        // When not visible, the loaded ad waits for onResume, with the dialog
                        // still open.
                        if (isVisible) {
                            interstitialAd.show(NewUserFirstActivity.this);
                        } else {
                            // The deferred runnable only calls show, because the content callback
                            // and the paid listener are already attached to this ad.
                            showOnResume = () -> interstitialAd.show(NewUserFirstActivity.this);
                        }
                    } catch (Throwable ignored) {
                        // Any exception while setting up or showing closes the dialog and moves on
                        // to HomeActivity.
                        dismissDialog();
                        startActivity();
                    }
                    try {
                        // Attached in its own try block after the show logic, so a failure here
                        // cannot undo a show that already started.
                        interstitialAd.setOnPaidEventListener(adValue -> {
                            double revenueMicros = adValue.getValueMicros();
                            // Micros to currency units: 8000 micros becomes 0.008.
                            SingularAdData adData = new SingularAdData("AdMob", adValue.getCurrencyCode(), revenueMicros / 1000000d);
                            adData.withAdUnitId(interstitialAd.getAdUnitId()).withNetworkName(interstitialAd.getResponseInfo().getMediationAdapterClassName());
                            Singular.adRevenue(adData);
                        });
                    } catch (Throwable ignored) {
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    try {
                        dismissDialog();
                        startActivity();
                    } catch (Throwable ignored) {
                    }
                }
            });
        } catch (Throwable ignored) {
            dismissDialog();
            startActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Closes any loading dialog still open when the screen goes away, for example one kept
            // open while an ad was deferred.
            dismissDialog();
        } catch (Throwable ignored) {
        }
    }
}
