/*
 * Program type with no members beyond what ItvCommonObject provides.
 */
package com.vallenex.android.backoffice.tv;

public class ItvProgramObject extends com.vallenex.android.ItvCommonObject {
}
