/*
 * A single callback that ItvFusionApp invokes on the main thread with the current internet
 * connectivity.
 */
package com.vallenex.android;

/** An activity told by {@link ItvFusionApp} when the connection is lost or back. */
public interface ConnectionListener {
    void onConnectionChanged(boolean isConnected);
}
