/*
 * An empty subclass of ItvCommonObject; all its behavior comes from that parent.
 */
package com.vallenex.android.backoffice.vod;

public class ItvVodSeriesObject extends com.vallenex.android.ItvCommonObject {
}
