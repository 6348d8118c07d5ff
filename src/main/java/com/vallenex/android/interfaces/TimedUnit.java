/*
 * Lets callers read any item's time span without knowing its concrete type.
 */
package com.vallenex.android.interfaces;

/** Start and end, in milliseconds since the epoch. */
public interface TimedUnit {
    long getStartDateTime();

    long getEndDateTime();
}
