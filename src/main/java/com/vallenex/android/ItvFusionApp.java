/*
 * Starts the session before anything else, then tracks the single resumed activity through
 * lifecycle callbacks. Network and auto-rotate events are moved onto the main looper and handed to
 * that activity when it implements the matching listener. Because every reader and writer of the
 * tracked activity runs on the main thread, it needs no locking. Connectivity is also sent to each
 * activity as it resumes; rotation changes are not.
 */
package com.vallenex.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.vallenex.android.itvfusion.devices.shared.RotationPropertyChangeListener;
import com.vallenex.android.utils.SharedUtils;

/**
 * Starts the session and tells the resumed activity when connectivity or the system auto-rotate
 * setting changes, and the connectivity of the moment when an activity resumes.
 */
public class ItvFusionApp extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Shared by the network callback (which posts to it) and the settings observer (which is
     * constructed with it), so both deliver on the main thread, where current is also set.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The activity between its resume and its pause; null otherwise.
     */
    private Activity current;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so that activities created afterward find ItvSession.getInstance() set.
        ItvSession.init(this);
        registerActivityLifecycleCallbacks(this);
        ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).registerNetworkCallback(
                new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
                new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        // The system calls this off the main thread; the post moves the work to
                        // the main thread. connectionChanged then asks SharedUtils for the overall
                        // state instead of using this one network.
                        handler.post(ItvFusionApp.this::connectionChanged);
                    }

                    @Override
                    public void onLost(Network network) {
                        handler.post(ItvFusionApp.this::connectionChanged);
                    }
                });
        // With notifyForDescendants false, only this exact settings URI triggers the observer.
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                false, new ContentObserver(handler) {
                    @Override
                    public void onChange(boolean selfChange) {
                        // A change made while no activity is resumed reaches nothing, and, unlike
                        // connectivity, it is not replayed on the next resume.
                        if (current instanceof RotationPropertyChangeListener) {
                            ((RotationPropertyChangeListener) current).onSystemRotationPropertyChanged();
                        }
                    }
                });
    }

    private void connectionChanged() {
        // Activities that do not implement ConnectionListener are skipped without notice.
        if (current instanceof ConnectionListener) {
            ((ConnectionListener) current).onConnectionChanged(SharedUtils.isConnectedOrConnectingToInternet(this));
        }
    }

    /** Drops the cached responses of the previous login. */
    public static void cleanup() {
        // Depends on init having run; the session clears the edge cache only while a login is
        // established.
        ItvSession.getInstance().purgeCachedResponses();
    }

    /** Lets the CPU sleep: the player that keeps it awake is outside this app, so no lock is held here. */
    public void releaseWakeLock() {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = activity;
        connectionChanged(); // a change while no activity was resumed reached none
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears only when the paused activity is the tracked one, so a late pause of another
        // activity cannot drop the current one.
        if (current == activity) {
            current = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
