/*
 * Adds a getter and setter for a held ParentallyRestrictedUnit to that unit's own contract.
 */
package com.vallenex.android.interfaces;

public interface ParentalyRestricted extends ParentallyRestrictedUnit {

    ParentallyRestrictedUnit getParentallyRestrictedUnit();

    void setParentallyRestrictedUnit(ParentallyRestrictedUnit parentallyRestrictedUnit);
}
