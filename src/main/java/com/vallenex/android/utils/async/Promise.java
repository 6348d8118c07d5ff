/*
 * Holds one outcome, a value or an exception, which a promise settles on and hands to every
 * callback registered before or after. Each resolve, cancel and forgetResult bumps a round
 * counter, and every link remembers the round it was made in, so an outcome from a superseded
 * round is dropped. Links chain promises: then and resolve subscribe a Link on the upstream
 * promise, and that Link finishes or cancels the downstream one. All state sits behind the
 * promise's monitor, and callbacks are invoked only after the monitor is released.
 */
package com.vallenex.android.utils.async;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.vallenex.android.utils.Functions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * A value or an error that arrives later, on any thread. Each subscriber gets the outcome once (at
 * once when it is known); only {@link UICallback} moves to the main thread. The latest
 * {@link #resolve} wins: a source given earlier is ignored when it arrives, and so is one pending
 * across {@link #cancel} or {@link #forgetResult}.
 */
public class Promise<T> {
    /**
     * cancel() passes this instead of a round so that the round check is skipped; real rounds
     * start at 0 and only grow.
     */
    private static final int ANY_ROUND = -1;

    public enum Amnesia { FULL }

    /** Work that yields a promise, run by {@link PromiseExecutor#makePromise}. */
    public interface Block<T> {
        Promise<T> run() throws Exception;
    }

    /**
     * Holds only callbacks added while running, because finish empties it. A callback subscribed
     * twice sits here twice and is called twice.
     */
    private final List<Callback<T>> subscribers = new ArrayList<>();
    /**
     * The outcome: a non-null error means failure; otherwise value is the result, which may be
     * null. forgetResult clears both.
     */
    private boolean finished;
    private T value;
    private Exception error;
    /** Bumped by resolve, cancel and forgetResult: an outcome of an older round is dropped. */
    private int round;
    private String tag;

    protected Promise() {
    }

    public static <T> Promise<T> forLater() {
        return new Promise<>();
    }

    public static <T> Promise<T> forValue(T value) {
        Promise<T> promise = new Promise<>();
        // A fresh promise is in round 0, so this finish takes effect at once.
        promise.finish(0, value, null, false);
        return promise;
    }

    public static <T> Promise<T> forError(Exception error) {
        Promise<T> promise = new Promise<>();
        promise.finish(0, null, error, false);
        return promise;
    }

    /** Takes the outcome of source when it arrives (a result this promise had is replaced). */
    @SuppressWarnings("unchecked")
    public void resolve(Promise<? extends T> source) {
        final int r;
        synchronized (this) {
            // Taking a new round under the lock makes the link of any earlier resolve stale.
            // finished is left as it is, so a promise that already had an outcome keeps reporting
            // and handing out the old one until source arrives.
            r = ++round;
        }
        ((Promise<T>) source).subscribe(new Link<T>(this, r) {
            @Override
            protected void onArrival(T v) {
                finish(r, v, null, false);
            }
        });
    }

    /** A promise of f's answer to this value; an error (also one f throws) passes on unchanged. */
    public <R> Promise<R> then(final Functions.F1<? super T, ? extends R> f) {
        final Promise<R> next = new Promise<>();
        // Round 0 is next's starting round. Once next is cancelled or resolved elsewhere, its
        // round moves past 0 and this link's outcome is dropped.
        subscribe(new Link<T>(next, 0) {
            @Override
            protected void onArrival(T v) {
                R result;
                try {
                    result = f.then(v);
                } catch (Exception e) {
                    // Link.onError finishes next with f's exception in round 0, the same path an
                    // upstream error takes.
                    onError(e);
                    return;
                }
                next.finish(0, result, null, false);
            }
        });
        return next;
    }

    /** Accepts a callback of a subtype too: it only ever receives this promise's values. */
    @SuppressWarnings("unchecked")
    public void subscribe(Callback<? extends T> callback) {
        T v;
        Exception e;
        // The outcome is read under the lock but delivered after the lock is released, on the
        // subscriber's own thread.
        synchronized (this) {
            if (!finished) {
                subscribers.add((Callback<T>) callback);
                return;
            }
            v = value;
            e = error;
        }
        ((Callback<T>) callback).deliver(v, e);
    }

    public synchronized void unsubscribe(Callback<?> callback) {
        subscribers.remove(callback);
    }

    /**
     * Stops a pending promise: its subscribers are dropped and get no call, promises chained on it
     * (then/resolve) are cancelled too, later subscribers get a CancellationException.
     */
    public void cancel() {
        // For example, a promise pending in round 2: the round check is skipped, round becomes 3
        // so a resolve link still holding 2 is dropped, and the promise finishes with a
        // CancellationException.
        cancel(ANY_ROUND);
    }

    private void cancel(int r) {
        finish(r, null, new CancellationException(tag), true);
    }

    public synchronized boolean isRunning() {
        return !finished;
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    /** Running again, waiting for a new resolve; subscribers that still wait keep waiting. */
    public synchronized void forgetResult(Amnesia amnesia) {
        // Moving the round on drops whatever a pending resolve would deliver; callbacks still in
        // subscribers stay there for the next outcome.
        round++;
        finished = false;
        value = null;
        error = null;
    }

    public synchronized void setTag(String tag) {
        this.tag = tag;
    }

    private void finish(int r, T v, Exception e, boolean cancel) {
        List<Callback<T>> out;
        synchronized (this) {
            // A stale round is ignored, and a cancel never overrides an outcome already set; a
            // non-cancel finish in the current round does replace one.
            if ((r != ANY_ROUND && r != round) || (cancel && finished)) {
                return;
            }
            if (cancel) {
                // After a cancel the round moves on, so a source still pending for the old round
                // cannot overwrite the cancellation.
                round++;
            }
            finished = true;
            value = v;
            error = e;
            // Copying and clearing under the lock means each waiting callback is taken once and
            // then called outside the lock.
            out = new ArrayList<>(subscribers);
            subscribers.clear();
        }
        for (Callback<T> callback : out) {
            if (cancel) {
                // Waiting callbacks learn of a cancel only through cancelled(), never through
                // onError; only callbacks that subscribe later get the CancellationException.
                callback.cancelled();
            } else {
                callback.deliver(v, e);
            }
        }
    }

    /**
     * Receives the outcome. deliver and cancelled are package-private, so only classes in this
     * package can change how an outcome is dispatched.
     */
    public abstract static class Callback<T> {
        protected abstract void onArrival(T value);

        protected abstract void onError(Exception e);

        void deliver(T v, Exception e) {
            // An error wins over the value, and a null value with no error still goes to
            // onArrival.
            if (e != null) {
                onError(e);
            } else {
                onArrival(v);
            }
        }

        /**
         * Does nothing by default, so a plain callback waiting on a cancelled promise is never
         * called.
         */
        void cancelled() {
        }
    }

    /** Passes errors and cancellation of one promise on to a target promise in a round. */
    private abstract static class Link<T> extends Callback<T> {
        private final Promise<?> target;
        /**
         * The round of target in which the link was made; finish and cancel on target check it.
         */
        private final int r;

        Link(Promise<?> target, int r) {
            this.target = target;
            this.r = r;
        }

        @Override
        protected void onError(Exception e) {
            // Also reached by a CancellationException when the link subscribes to an already
            // cancelled promise, which then finishes target as an error rather than as a cancel.
            target.finish(r, null, e, false);
        }

        @Override
        void cancelled() {
            // Takes effect only if target is still in round r and has no outcome yet.
            target.cancel(r);
        }
    }

    /**
     * Runs onArrival/onError on the main thread, and not at all when by then the activity is
     * finishing or destroyed, or the fragment is no longer added.
     */
    public abstract static class UICallback<T> extends Callback<T> {
        /**
         * Bound to the main looper, so posts run on the main thread whatever thread delivers.
         */
        private final Handler main = new Handler(Looper.getMainLooper());
        private final Activity activity;
        private final Fragment fragment;

        public UICallback(Activity activity) {
            this.activity = activity;
            this.fragment = null;
        }

        public UICallback(Fragment fragment) {
            this.activity = null;
            this.fragment = fragment;
        }

        @Override
        void deliver(final T v, final Exception e) {
            // Always posted, even when deliver is called on the main thread, so the callback runs
            // on a later pass of the loop and not inside subscribe or finish.
            main.post(() -> {
                // Checked when the posted task runs, not when the outcome arrives; the activity
                // branch is taken only when no fragment was given.
                if (fragment != null ? fragment.isAdded() : !activity.isFinishing() && !activity.isDestroyed()) {
                    super.deliver(v, e);
                }
            });
        }
    }
}
