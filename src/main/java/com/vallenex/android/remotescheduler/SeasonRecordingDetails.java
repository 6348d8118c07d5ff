/*
 * Empty subclass of SeasonRecording; it adds no fields or methods.
 */
package com.vallenex.android.remotescheduler;

public class SeasonRecordingDetails extends SeasonRecording {
}
