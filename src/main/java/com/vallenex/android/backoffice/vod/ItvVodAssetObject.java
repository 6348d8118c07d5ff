/*
 * An empty subclass of ItvCommonObject; it adds no fields or methods of its own.
 */
package com.vallenex.android.backoffice.vod;

public class ItvVodAssetObject extends com.vallenex.android.ItvCommonObject {
}
