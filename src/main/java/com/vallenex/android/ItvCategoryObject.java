/*
 * A content object that adds nothing to ItvCommonObject's JSON-backed info and restriction data.
 */
package com.vallenex.android;

public class ItvCategoryObject extends ItvCommonObject {
}
