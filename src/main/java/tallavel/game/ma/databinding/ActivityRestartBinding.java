package tallavel.game.ma.databinding;

import android.view.LayoutInflater;
import android.view.View;

import tallavel.game.ma.R;

/** The views of activity_restart that the screen uses, found by id (no binding generator runs here). */
public final class ActivityRestartBinding {
    private final View root;

    private ActivityRestartBinding(View root) {
        this.root = root;
    }

    public static ActivityRestartBinding inflate(LayoutInflater inflater) {
        return new ActivityRestartBinding(inflater.inflate(R.layout.activity_restart, null, false));
    }

    public View getRoot() {
        return root;
    }
}
