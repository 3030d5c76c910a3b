/*
 * Plays rounds on GameActivity, whose GameSurface runs a GameThread that updates and draws a
 * GameEngine's moving targets. Opening the game resets the score. Taps that hit a target score a
 * point and remove it, a timer counts down each second, and about 31 s later the loop stops and a
 * game-over dialog shows the score. From that dialog, cancel leaves and watch-now goes to
 * RestartActivity, each after an interstitial when ads are on. The last two tests call GameEngine
 * and Target directly to check hit distance, spawning bounds and movement.
 */
package tallavel.game.ma.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.singular.sdk.Singular;

import java.lang.reflect.Proxy;

import tallavel.game.ma.AppTest;
import tallavel.game.ma.R;
import tallavel.game.ma.activity.GameActivity;
import tallavel.game.ma.activity.RestartActivity;
import tallavel.game.ma.utils.AppConstant;
import tallavel.game.ma.utils.AppConstants;

/** A round on the game screen, its end, the restart and leaving early; then the engine's rules. */
public class GameTest extends AppTest {

    /** A surface holder whose canvas draws into a bitmap, as a device's surface would. */
    private static SurfaceHolder holder() {
        // The 360 by 640 bitmap is what the game draws into. The proxy returns it for lockCanvas
        // and null for every other call; a method returning a primitive would therefore throw if
        // called.
        Canvas canvas = new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
        return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("lockCanvas") ? canvas : null);
    }

    private GameActivity game() {
        // Ads are turned on explicitly because canShowAd is static and earlier tests may have
        // cleared it.
        AppConstant.canShowAd = true;
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private static void tap(GameSurface surface, float x, float y) {
        // Only a down event is sent, with zero times and no meta state.
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void roundScoresTapsOnTargetsThenEnds() throws Exception {
        AppConstants.GAME_SCORE = 7;
        GameActivity game = game();
        GameSurface surface = (GameSurface) ((ViewGroup) game.findViewById(R.id.container)).getChildAt(0);
        // A leftover score of 7 is reset to 0 when the game opens.
        assertEquals(0, AppConstants.GAME_SCORE);
        surface.surfaceCreated(holder());
        // Keeps the thread, because the surface clears gameThread when the round ends.
        GameThread loop = surface.gameThread;
        waitFor(() -> surface.gameEngine.targets.size() == GameEngine.TARGET_COUNT);
        GameEngine.Target target = surface.gameEngine.targets.get(0);
        float startX = target.x;
        float startY = target.y;
        // Waits until the first target moves, which shows the loop is updating.
        waitFor(() -> target.x != startX || target.y != startY);

        // A tap at the origin misses, and the score stays 0.
        tap(surface, 0, 0);
        assertEquals(0, AppConstants.GAME_SCORE);
        // Reading x and y and tapping while holding the engine's monitor means any code that also
        // locks the engine cannot move the target in between.
        synchronized (surface.gameEngine) {
            tap(surface, target.x, target.y);
        }
        assertEquals(1, AppConstants.GAME_SCORE);
        assertFalse(surface.gameEngine.targets.contains(target));
        // The timer text drops by one after a second, and the score view shows the hit.
        int secondsLeft = Integer.parseInt(text(game.binding.tvTime));
        idle(1000);
        assertEquals(String.valueOf(secondsLeft - 1), text(game.binding.tvTime));
        assertEquals("1", text(game.binding.tvScore));

        // Thirty more seconds end the round. The loop stops within 2 s, and the game-over dialog
        // shows a score of 1.
        idle(30000);
        assertNull(surface.gameThread);
        loop.join(2000);
        assertFalse(loop.isAlive());
        Dialog over = ShadowDialog.getLatestDialog();
        assertTrue(over.isShowing());
        assertEquals("1", text(over.findViewById(R.id.tv_score)));
    }

    @Test
    public void gameOverCancelLeavesAndWatchNowRestarts() {
        GameActivity game = game();
        idle(31000);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_cancel).performClick();
        // Cancel logs the conversion, shows an interstitial within 500 ms, then finishes.
        assertTrue(logged("event conversion"));
        idle(500);
        assertTrue(logged("adRevenue"));
        assertTrue(game.isFinishing());

        // Clearing the log makes the next checks see only this round's events.
        Singular.log.clear();
        game = game();
        idle(31000);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_watch_now).performClick();
        assertTrue(logged("event conversion"));
        idle(500);
        assertTrue(logged("adRevenue"));
        started(game, RestartActivity.class);

        // With ads off, watch-now goes to RestartActivity without an ad.
        AppConstant.canShowAd = false;
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        idle(31000);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_watch_now).performClick();
        started(game, RestartActivity.class);
    }


    @Test
    public void restartOpensNewRoundAtZero() {
        AppConstants.GAME_SCORE = 4;
        RestartActivity restart = Robolectric.buildActivity(RestartActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // RestartActivity shows its dialog and finishes at 1.5 s, not at 1.4 s. It then opens a
        // new round with the score back at 0.
        idle(1400);
        assertFalse(restart.isFinishing());
        idle(100);
        assertTrue(restart.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        follow(restart, GameActivity.class);
        assertEquals(0, AppConstants.GAME_SCORE);
    }

    @Test
    public void backOrBackArrowLeavesThroughInterstitial() {
        GameActivity game = game();
        // Back shows an interstitial, then finishes the game.
        game.onBackPressed();
        idle(500);
        assertTrue(logged("adRevenue"));
        assertTrue(game.isFinishing());

        Singular.log.clear();
        game = game();
        // With ads off, the back arrow finishes the game without any ad revenue.
        AppConstant.canShowAd = false;
        game.findViewById(R.id.iv_back).performClick();
        idle(500);
        assertFalse(logged("adRevenue"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void interstitialThatLoadsWhileAwayShowsOnReturn() {
        AppConstant.canShowAd = true;
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        game.get().onBackPressed();
        // While paused, the loaded interstitial does not finish the game; it runs after resume.
        game.pause();
        idle(500);
        assertFalse(game.get().isFinishing());
        game.resume();
        idle(500);
        assertTrue(game.get().isFinishing());
    }

    @Test
    public void tapHitsUpToTheTargetsEdge() {
        GameEngine engine = new GameEngine();
        // A target at (100, 100) with radius 20: a tap at x 120.5 is 20.5 away and misses. A tap
        // at x 120 lies on the edge and hits, scoring 1 and removing the target.
        engine.targets.add(new GameEngine.Target(100, 100, 20, 0, 0));
        assertFalse(engine.tap(120.5f, 100));
        assertTrue(engine.tap(120, 100));
        assertEquals(1, AppConstants.GAME_SCORE);
        assertTrue(engine.targets.isEmpty());
    }

    @Test
    public void targetsAppearInsideTheSurfaceAndMoveByDeltaTime() {
        GameEngine engine = new GameEngine();
        // A zero-size surface spawns no targets.
        engine.update(1, 0, 0);
        assertTrue(engine.targets.isEmpty());
        // On a 360 by 640 surface, each target spawns at least its radius away from every edge.
        engine.update(0, 360, 640);
        for (GameEngine.Target target : engine.targets) {
            assertTrue(target.x >= target.radius && target.x <= 360 - target.radius);
            assertTrue(target.y >= target.radius && target.y <= 640 - target.radius);
        }

        // Speeds (2, -1) over a time step of 3 move the target from (100, 100) to (106, 97).
        GameEngine.Target target = new GameEngine.Target(100, 100, 20, 2, -1);
        target.move(3, 360, 640);
        assertEquals(106, target.x, 0.001);
        assertEquals(97, target.y, 0.001);
        // From x 335 at speed 2 over a step of 3, x would reach 341. It is kept at 360 - 20 = 340
        // instead, and speedX reverses to -2.
        target = new GameEngine.Target(335, 100, 20, 2, 0);
        target.move(3, 360, 640);
        assertEquals(340, target.x, 0.001);
        assertEquals(-2, target.speedX, 0.001);
    }
}
