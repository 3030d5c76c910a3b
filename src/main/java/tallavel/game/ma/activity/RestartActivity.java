/*
 * Shows a loading dialog, then after 1500 ms closes the dialog and this screen and starts
 * GameActivity. onDestroy removes the pending task, so leaving earlier cancels the launch.
 */
package tallavel.game.ma.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import tallavel.game.ma.databinding.ActivityRestartBinding;
import tallavel.game.ma.utils.Utils;

public class RestartActivity extends AppCompatActivity {
    private Handler handler;
    private ActivityRestartBinding binding;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRestartBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        showLoadingDialog();

        // The handler is created once and kept, so onDestroy can remove the delayed task through
        // it.
        if (handler == null) {
            handler = new Handler();
        }

        // Closes the dialog before finishing, so its window is gone before the activity ends.
        handler.postDelayed(() -> {
            dismissDialog();
            Intent intent = new Intent(getApplicationContext(), GameActivity.class);
            finish();
            startActivity(intent);
        }, 1500);
    }

    private void showLoadingDialog() {
        try {
            dismissDialog();
            loadingDialog = Utils.loadingDialog(RestartActivity.this);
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
     * Removing all callbacks stops the delayed launch if the screen closes within 1500 ms.
     * Dismissing the dialog keeps its window from outliving the activity.
     */
    @Override
    protected void onDestroy() {
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            dismissDialog();
        } catch (Throwable ignored) {
        }
        super.onDestroy();
    }
}
