/*
 * A no-argument callback, so the receiver must read the current setting itself.
 */
package com.vallenex.android.itvfusion.devices.shared;

/** An activity told by the app when the system auto-rotate setting changes. */
public interface RotationPropertyChangeListener {
    void onSystemRotationPropertyChanged();
}
