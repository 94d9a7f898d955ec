/*
 * Drives a crop animation on its own timer: start reports onStart, then a single-thread scheduled
 * executor runs a frame task every 33 ms. Each frame measures time since startTime, turns it into
 * an interpolated fraction for onUpdate, and once the duration has passed reports onEnd and shuts
 * the executor down. Frame callbacks therefore run on the executor thread, not on the thread that
 * called start.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.simplecropview.animation;

import android.os.SystemClock;
import android.view.animation.Interpolator;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FrameAnimationController implements CropAnimator {
    /**
     * Math.round(33.333332F) gives 33 ms, about 30 frames a second.
     */
    private static final int FRAME_INTERVAL_MS = Math.round(33.333332F);
    ScheduledExecutorService executor;
    /**
     * A no-op listener, so callbacks need no null check before setListener; a null passed later
     * keeps the current one.
     */
    private AnimationListener listener = new AnimationListener() {
        public void onEnd() {
        }

        public void onStart() {
        }

        public void onUpdate(float fraction) {
        }
    };
    long duration;
    private final Runnable frameRunnable = new Runnable() {
        public void run() {
            long elapsed = SystemClock.uptimeMillis();
            elapsed -= FrameAnimationController.this.startTime;
            // Strictly greater: a tick at exactly the duration still reports fraction 1, and the
            // end comes on the next tick, up to 33 ms later.
            if(elapsed > FrameAnimationController.this.duration) {
                FrameAnimationController.this.running = false;
                FrameAnimationController.this.listener.onEnd();
                FrameAnimationController.this.executor.shutdown();
            } else {
                // A zero duration is over at once: its only tick reports the end value.
                float fraction = FrameAnimationController.this.duration > 0L ? (float)elapsed / (float)FrameAnimationController.this.duration : 1.0F;
                // Example: a duration of 300 ms and an elapsed 100 ms give 0.333 before the
                // interpolator reshapes it.
                fraction = FrameAnimationController.this.interpolator.getInterpolation(fraction);
                // Interpolators may return more than 1; the cap keeps onUpdate at most 1, though
                // values below 0 pass through.
                fraction = Math.min(fraction, 1.0F);
                FrameAnimationController.this.listener.onUpdate(fraction);
            }

        }
    };
    private Interpolator interpolator;
    boolean running;
    long startTime;

    public FrameAnimationController(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * Needs a prior start, since it uses the executor that start creates; it reports onEnd at once
     * without waiting for a tick.
     */
    public void cancel() {
        this.executor.shutdown();
        this.listener.onEnd();
    }

    public void setListener(AnimationListener listener) {
        if(listener != null) {
            this.listener = listener;
        }
    }

    /**
     * A negative duration falls back to 150 ms; zero is kept.
     */
    public void start(long duration) {
        if(duration >= 0L) {
            this.duration = duration;
        } else {
            this.duration = 150L;
        }

        // onStart runs on the caller's thread before the clock starts, so time spent in it does
        // not count toward the duration.
        this.listener.onStart();
        this.startTime = SystemClock.uptimeMillis();
        // A run still ticking is replaced: its task would only ever shut down the new executor.
        if(this.executor != null) {
            this.executor.shutdown();
        }
        this.executor = Executors.newSingleThreadScheduledExecutor();
        this.executor.scheduleAtFixedRate(this.frameRunnable, 0L, FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }
}
