/*
 * Inflates activity_game and resolves its container, back button, time label and score label once;
 * the game screen passes getRoot to setContentView and then reaches each view through the fields.
 */
package tallavel.game.ma.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import tallavel.game.ma.R;

/** The views of activity_game that the screen uses, found by id (no binding generator runs here). */
public final class ActivityGameBinding {
    private final View root;
    /**
     * The frame the screen can place its game view in; findViewById leaves it null if the layout
     * lacks this id.
     */
    public final FrameLayout container;
    public final ImageView ivBack;
    public final TextView tvTime;
    public final TextView tvScore;

    private ActivityGameBinding(View root) {
        this.root = root;
        container = root.findViewById(R.id.container);
        ivBack = root.findViewById(R.id.iv_back);
        tvTime = root.findViewById(R.id.tv_time);
        tvScore = root.findViewById(R.id.tv_score);
    }

    public static ActivityGameBinding inflate(LayoutInflater inflater) {
        return new ActivityGameBinding(inflater.inflate(R.layout.activity_game, null, false));
    }

    public View getRoot() {
        return root;
    }
}
