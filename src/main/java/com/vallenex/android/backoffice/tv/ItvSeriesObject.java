/*
 * Series type that only inherits ItvCommonObject, adding no members.
 */
package com.vallenex.android.backoffice.tv;

public class ItvSeriesObject extends com.vallenex.android.ItvCommonObject {
}
