/*
 * Subclasses ItvTvSeasonItemObject without adding members, so it inherits all its behavior.
 */
package com.vallenex.android.backoffice.tv;

public class ItvTvSeasonObject extends ItvTvSeasonItemObject {
}
