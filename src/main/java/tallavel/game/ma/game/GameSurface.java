package tallavel.game.ma.game;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The surface one round is played on: a GameThread runs while the surface exists, and each frame,
 * like each tap, goes to the round's GameEngine.
 */
public class GameSurface extends SurfaceView implements SurfaceHolder.Callback {
    public GameThread gameThread;
    public GameEngine gameEngine;

    public GameSurface(Context context) {
        super(context);
        gameEngine = new GameEngine();
        getHolder().addCallback(this);
    }

    public void update(float deltaTime) {
        gameEngine.update(deltaTime, getWidth(), getHeight());
    }

    /** Draws the whole frame on the canvas the game thread locked. */
    @Override
    public void draw(Canvas canvas) {
        gameEngine.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            gameEngine.tap(event.getX(), event.getY());
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        gameThread = new GameThread(this, holder);
        gameThread.setRunning(true);
        gameThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (gameThread != null) {
            gameThread.setRunning(false);
            gameThread = null;
        }
    }
}
