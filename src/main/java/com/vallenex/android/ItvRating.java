/*
 * A content object with no behavior beyond ItvCommonObject's JSON-backed data.
 */
package com.vallenex.android;

public class ItvRating extends ItvCommonObject {
}
