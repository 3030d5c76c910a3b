/*
 * Inflates activity_new_user_first and resolves its views once; the first-run screen passes
 * getRoot to setContentView and then uses the fields.
 */
package tallavel.game.ma.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tallavel.game.ma.R;

/** The views of activity_new_user_first that the screen uses, found by id (no binding generator runs here). */
public final class ActivityNewUserFirstBinding {
    private final View root;
    /**
     * An ImageView, not a CheckBox, so it holds no checked state of its own and the screen must
     * track and draw one.
     */
    public final ImageView cbMain;
    public final TextView btnNext;
    public final TextView tvStarted;
    public final TextView policy;

    private ActivityNewUserFirstBinding(View root) {
        this.root = root;
        cbMain = root.findViewById(R.id.cb_main);
        btnNext = root.findViewById(R.id.btn_next);
        tvStarted = root.findViewById(R.id.tv_started);
        policy = root.findViewById(R.id.policy);
    }

    public static ActivityNewUserFirstBinding inflate(LayoutInflater inflater) {
        // Passing a null parent with attach false returns the inflated root itself, which the
        // constructor then searches.
        return new ActivityNewUserFirstBinding(inflater.inflate(R.layout.activity_new_user_first, null, false));
    }

    public View getRoot() {
        return root;
    }
}
