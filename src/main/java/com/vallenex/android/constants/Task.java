/*
 * Recording scope, either a single program or its whole series.
 */
package com.vallenex.android.constants;

/** Recording a program is scheduled for. */
public enum Task {
    SINGLE,
    SERIES
}
