/*
 * Empty subclass of ItvCommonObject; it adds no fields or methods.
 */
package com.vallenex.android.remotescheduler;

public class SingleRecording extends com.vallenex.android.ItvCommonObject {
}
