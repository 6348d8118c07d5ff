/*
 * An empty subclass of ItvCommonObject; it adds no fields or methods of its own.
 */
package com.vallenex.android.backoffice.tv;

public class ItvTvMovieObject extends com.vallenex.android.ItvCommonObject {
}
