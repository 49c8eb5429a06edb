package com.teltevik.analytics.flush;

import com.teltevik.Log;
import com.teltevik.analytics.NonThrowingRunnable;
import com.teltevik.analytics.utils.LooperThreadWithHandler;
import com.teltevik.data.TeltevikPrivateConfig;

/**
 * Schedule timed flushes
 */
public class FlushTimer extends LooperThreadWithHandler {

    private static final String TAG = "FlushTimer";
    /**
     * Called on this timer's thread at each tick.
     */
    Runnable clock;
    boolean active;
    /**
     * The next tick is scheduled only after the clock finishes, so the interval runs from the end
     * of one flush to the start of the next.
     */
    private Runnable tick = new NonThrowingRunnable("FlushTimer", "perform request in flush tick", "", true) {
        @Override
        public void innerRun() {
            // Run the flush and schedule the next tick
            clock.run();
            scheduleTick();
        }
    };

    public FlushTimer(Runnable clock) {
        super("FlushTimer");
        this.clock = clock;
    }

    final void scheduleTick() {
        // Used as a postDelayed delay, so it is in milliseconds.
        final int time = TeltevikPrivateConfig.getInstance().analyticsFlushInterval;
        scheduleTick(time);
    }

    private void scheduleTick(int time) {
        // After quit clears this flag, a running tick no longer reschedules itself. A tick still
        // pending is replaced, so only one tick chain runs.
        if (active) {
            handler().removeCallbacks(tick);
            handler().postDelayed(tick, time);
        }
    }

    @Override
    public boolean quit() {
        active = false;
        return super.quit();
    }

    /**
     * Moves the next tick to now; it reschedules itself like any other.
     */
    public void scheduleNow() {
        scheduleTick(0);
    }

    @Override
    public synchronized void start() {
        super.start();
        try {
            // Must be set before scheduling, because scheduleTick posts nothing while inactive.
            active = true;
            scheduleTick();
        } catch (Throwable e) {
            Log.eToGaOnly(true, TAG, "Caught Exception in start of flush timer", e);
        }
    }
}
