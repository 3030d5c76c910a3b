package tallavel.game.ma.game;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

public class GameThread extends Thread
{

    private GameSurface gameSurface;
    private SurfaceHolder surfaceHolder;
    /**
     * The target frame rate gives an interval of 1000 / 30 = 33 ms per frame, using integer
     * division.
     */
    private final int MAX_FPS = 30;
    /**
     * This flag is written by another thread through setRunning, so it is volatile for the loop
     * to see the change.
     */
    private volatile boolean running;

    /**
     * Instantiates a new Game thread.
     *
     * @param gameSurface   the game surface
     * @param surfaceHolder the surface holder
     */
    public GameThread(GameSurface gameSurface, SurfaceHolder surfaceHolder) {
        this.gameSurface = gameSurface;
        this.surfaceHolder = surfaceHolder;
    }

    @Override
    public void run() {
        long startTime = System.nanoTime();
        long waitTime;
        // duration of the previous frame in milliseconds
        long frameTime = 30L;

        while (running) {
            Canvas canvas = null;

            try {
                canvas = surfaceHolder.lockCanvas();
                synchronized (canvas) {

                    // Delta is the previous frame time in ms divided by 10, so a 33 ms frame gives
                    // a delta of 3.3.
                    float deltaTime = frameTime / 10.0f;
                    // Update game state
                    gameSurface.update(deltaTime);
                    // Render state to the screen
                    gameSurface.draw(canvas);
                }
            }
            catch (Throwable e) {
            }
            finally {
                // The canvas is posted only if it was locked, even when update or draw threw an
                // exception.
                if (canvas != null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }

            long interval = 1000L / MAX_FPS;
            // Wait time is the interval minus the time elapsed since the frame began. If rendering
            // took longer than the interval, the sleep is skipped.
            waitTime = interval - (System.nanoTime() - startTime) / 1000000L;

            if (waitTime > 0)  {
                try {
                    Thread.sleep(waitTime);
                } catch (InterruptedException ignore) {
                    Log.d("Thread.sleep",ignore.getMessage());
                }
            }

            // The measured frame time includes the sleep, so it feeds the next frame's delta.
            frameTime = (System.nanoTime() - startTime) / 1000000L;
            startTime = System.nanoTime();
        }
    }

    /**
     * Sets running.
     *
     * @param running the running
     */
    public void setRunning(boolean running) {
        this.running = running;
    }




}
