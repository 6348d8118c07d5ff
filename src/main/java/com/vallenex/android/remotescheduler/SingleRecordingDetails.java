/*
 * Empty subclass of SingleRecording; it adds no fields or methods.
 */
package com.vallenex.android.remotescheduler;

public class SingleRecordingDetails extends SingleRecording {
}
