/*
 * An empty subclass of ItvCommonObject; it adds no members and keeps only inherited behavior.
 */
package com.vallenex.android.backoffice.tv;

public class ItvTvEpisodeItemObject extends com.vallenex.android.ItvCommonObject {
}
