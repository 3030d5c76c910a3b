package tallavel.game.ma.game;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import tallavel.game.ma.utils.AppConstants;

/**
 * The rules of a round: round targets at random places inside the surface move and bounce off its
 * edges; a tap on one removes it and adds one to AppConstants.GAME_SCORE, and a new one appears.
 */
public class GameEngine {
    static final int TARGET_COUNT = 3;

    final List<Target> targets = new ArrayList<>();
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GameEngine() {
        AppConstants.GAME_SCORE = 0;
        paint.setColor(Color.rgb(255, 143, 0));
    }

    /** Tops up the targets and moves them; deltaTime counts in tens of milliseconds. */
    public synchronized void update(float deltaTime, int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        while (targets.size() < TARGET_COUNT) {
            float radius = Math.min(width, height) / 10f;
            double angle = random.nextDouble() * 2 * Math.PI;
            float speed = radius / 20f;
            targets.add(new Target(radius + random.nextFloat() * (width - 2 * radius),
                    radius + random.nextFloat() * (height - 2 * radius), radius,
                    (float) (speed * Math.cos(angle)), (float) (speed * Math.sin(angle))));
        }
        for (Target target : targets) {
            target.move(deltaTime, width, height);
        }
    }

    public synchronized void draw(Canvas canvas) {
        canvas.drawColor(Color.rgb(26, 35, 126));
        for (Target target : targets) {
            canvas.drawCircle(target.x, target.y, target.radius, paint);
        }
    }

    /** Removes the first target under the tap and scores it; false when the tap missed. */
    public synchronized boolean tap(float x, float y) {
        for (Iterator<Target> iterator = targets.iterator(); iterator.hasNext(); ) {
            if (iterator.next().contains(x, y)) {
                iterator.remove();
                AppConstants.GAME_SCORE++;
                return true;
            }
        }
        return false;
    }

    static class Target {
        float x;
        float y;
        final float radius;
        float speedX;
        float speedY;

        Target(float x, float y, float radius, float speedX, float speedY) {
            this.x = x;
            this.y = y;
            this.radius = radius;
            this.speedX = speedX;
            this.speedY = speedY;
        }

        void move(float deltaTime, int width, int height) {
            x += speedX * deltaTime;
            y += speedY * deltaTime;
            if (x < radius || x > width - radius) {
                speedX = -speedX;
                x = Math.max(radius, Math.min(x, width - radius));
            }
            if (y < radius || y > height - radius) {
                speedY = -speedY;
                y = Math.max(radius, Math.min(y, height - radius));
            }
        }

        boolean contains(float px, float py) {
            float dx = px - x;
            float dy = py - y;
            return dx * dx + dy * dy <= radius * radius;
        }
    }
}
