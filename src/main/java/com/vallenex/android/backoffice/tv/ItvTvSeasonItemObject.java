/*
 * An empty subclass of ItvCommonObject; all its behavior comes from that parent.
 */
package com.vallenex.android.backoffice.tv;

public class ItvTvSeasonItemObject extends com.vallenex.android.ItvCommonObject {
}
