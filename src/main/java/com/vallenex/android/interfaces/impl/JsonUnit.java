/*
 * Base for the JSON-backed units: each subclass reads and writes one JSONObject, and a Parcel
 * carries that object as text. Subclass parcel constructors call super first and read their own
 * extras afterwards, matching writeToParcel, which writes the text first. Any change to that order
 * garbles the parcel.
 */
package com.vallenex.android.interfaces.impl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.function.Function;
import java.util.function.IntFunction;

import org.json.JSONException;
import org.json.JSONObject;

/** A unit reading the JSON it was built from (held, not copied; setters write to it), parcelled as text. */
public abstract class JsonUnit implements Parcelable {
    protected final JSONObject json;

    protected JsonUnit(JSONObject json) {
        this.json = json;
    }

    protected JsonUnit(Parcel in) {
        try {
            // Rebuilding from the text gives a fresh object; text that does not parse throws
            // IllegalStateException.
            json = new JSONObject(in.readString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A null value removes the key. */
    protected void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // The JSONException becomes unchecked, so setters need no throws clause.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adapts a constructor reference and an array constructor into a Parcelable.Creator, so each
     * subclass declares its CREATOR in one line.
     */
    public static <T> Parcelable.Creator<T> creator(Function<Parcel, T> make, IntFunction<T[]> array) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                return make.apply(source);
            }

            @Override
            public T[] newArray(int size) {
                return array.apply(size);
            }
        };
    }
}
