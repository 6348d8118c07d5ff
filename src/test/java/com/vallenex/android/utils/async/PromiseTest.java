/*
 * Exercises Promise: resolving from another promise and forgetting the result, chaining with then,
 * cancel spreading to chained promises, and UICallback delivery. Recorder and UiRecorder append
 * each value or exception to the shared got list, and UiRecorder also records its thread. Tests
 * then compare got with the expected order. SyncAdapter.valueForPromise waits for a result and, as
 * these tests show, throws the promise's own failure.
 */
package com.vallenex.android.utils.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

@RunWith(RobolectricTestRunner.class)
public class PromiseTest {
    /**
     * JUnit makes a new instance for each test, so got and threads start empty every time.
     */
    private final List<Object> got = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();

    private class Recorder extends Promise.Callback<String> {
        @Override
        protected void onArrival(String value) {
            got.add(value);
        }

        @Override
        protected void onError(Exception e) {
            got.add(e);
        }
    }

    /**
     * Bound to an Activity or a Fragment. The tests expect it to fire on the main thread only
     * while that screen is alive.
     */
    private class UiRecorder extends Promise.UICallback<String> {
        UiRecorder(Activity activity) {
            super(activity);
        }

        UiRecorder(Fragment fragment) {
            super(fragment);
        }

        @Override
        protected void onArrival(String value) {
            threads.add(Thread.currentThread());
            got.add(value);
        }

        @Override
        protected void onError(Exception e) {
            got.add(e);
        }
    }

    @Test
    public void forgetResultWaitsForNewResolveAndDropsStaleSource() {
        Promise<String> login = Promise.forLater();
        Promise<String> stale = Promise.forLater();
        login.resolve(stale);
        // Forgetting drops the pending link to stale, so resolving stale later never reaches login
        // and login keeps running.
        login.forgetResult(Promise.Amnesia.FULL);
        login.subscribe(new Recorder());
        stale.resolve(Promise.forValue("old"));
        assertTrue(login.isRunning());

        login.resolve(Promise.forValue("a"));
        assertTrue(login.isFinished());
        login.forgetResult(Promise.Amnesia.FULL);
        assertTrue(login.isRunning());
        login.subscribe(new Recorder());
        login.resolve(Promise.forValue("b"));
        // got holding exactly a then b shows each value reached one callback only.
        assertEquals(List.of("a", "b"), got);
    }

    @Test
    public void thenChainsValuesAndPassesErrorsOn() throws Exception {
        // 2 times 3 is 6, plus 1 gives 7.
        assertEquals(7, (int) SyncAdapter.valueForPromise(Promise.forValue(2).then(x -> x * 3).then(x -> x + 1)));

        IllegalStateException boom = new IllegalStateException("boom");
        // The first then throws, so the second then is skipped and the very same exception comes
        // out.
        Promise<Integer> failed = Promise.forValue(2).<Integer>then(x -> {
            throw boom;
        }).then(x -> {
            fail("called after an error");
            return x;
        });
        try {
            SyncAdapter.valueForPromise(failed);
            fail();
        } catch (IllegalStateException e) {
            assertSame(boom, e);
        }
    }

    @Test
    public void cancelDropsSubscribersAndCancelsChainedPromises() throws Exception {
        Promise<String> select = Promise.forLater();
        select.subscribe(new Recorder());
        Promise<String> home = select.then(s -> s + "!");
        select.cancel();
        // The subscriber gets neither a value nor an error after cancel.
        assertTrue(got.isEmpty());
        assertTrue(home.isFinished());
        try {
            SyncAdapter.valueForPromise(home);
            fail();
        } catch (CancellationException expected) {
        }
    }

    @Test
    public void uiCallbackRunsOnMainThreadOnlyWhileScreenLives() throws Exception {
        ActivityController<Activity> live = Robolectric.buildActivity(Activity.class).setup();
        // One activity is still live, the other is already destroyed. The third recorder is bound
        // to a Fragment that was never added.
        Activity gone = Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy().get();
        // The supplier runs on the executor's thread, so threads holds that thread first.
        Promise<String> promise = new PromiseExecutor("test").makePromise(() -> {
            threads.add(Thread.currentThread());
            return Promise.forValue("v");
        });
        promise.subscribe(new UiRecorder(live.get()));
        promise.subscribe(new UiRecorder(gone));
        promise.subscribe(new UiRecorder(new Fragment()));
        SyncAdapter.valueForPromise(promise); // subscribed last, so the UI posts are made by now
        shadowOf(Looper.getMainLooper()).idle();

        // Only the live activity's callback delivers. The destroyed activity and the unattached
        // fragment get nothing.
        assertEquals(List.of("v"), got);
        assertNotSame(Looper.getMainLooper().getThread(), threads.get(0));
        assertEquals(List.of(Looper.getMainLooper().getThread()), threads.subList(1, threads.size()));
    }
}
