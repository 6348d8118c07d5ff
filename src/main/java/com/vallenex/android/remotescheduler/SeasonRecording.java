/*
 * Empty subclass of ItvCommonObject; it adds no fields or methods.
 */
package com.vallenex.android.remotescheduler;

public class SeasonRecording extends com.vallenex.android.ItvCommonObject {
}
