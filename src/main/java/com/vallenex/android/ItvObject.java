/*
 * Abstract root that leaves identity and serialization to subclasses; the constructor ignores both
 * of its arguments.
 */
package com.vallenex.android;

import com.vallenex.android.constants.ItvObjectType;

import java.util.Objects;

import org.json.JSONObject;

/** Base of the backoffice objects: two are equal when of the same class with the same unique id. */
public abstract class ItvObject {

    /** Both may be null. */
    protected ItvObject(JSONObject json, ItvObjectType type) {
    }

    protected abstract String getUniqueId();

    public abstract JSONObject toJSON();

    @Override
    public boolean equals(Object o) {
        // Compares exact classes, not instanceof, so a subclass never equals its parent type even
        // with the same id; two null ids are equal.
        return o != null && o.getClass() == getClass() && Objects.equals(((ItvObject) o).getUniqueId(), getUniqueId());
    }

    @Override
    public int hashCode() {
        // Hashes the same class and id that equals compares, so equal objects share a hash.
        return Objects.hash(getClass(), getUniqueId());
    }
}
