/*
 * Playable TV program whose program data sits in a TvProgramUnit built from the same JSON that the
 * superclass reads. Parceling writes the superclass state and then the unit, and the Parcel
 * constructor reads them back in that same order. The unit is restored with this class's class
 * loader. A JSONException from either the superclass or TvProgramImpl propagates out of the JSON
 * constructor.
 */
package com.vallenex.android.backoffice.tv;

import android.os.Parcel;

import com.vallenex.android.ItvPlayableObject;
import com.vallenex.android.interfaces.TvProgram;
import com.vallenex.android.interfaces.TvProgramUnit;
import com.vallenex.android.interfaces.impl.JsonUnit;
import com.vallenex.android.interfaces.impl.TvProgramImpl;

import org.json.JSONException;
import org.json.JSONObject;

/** TV_SCHEDULE's class: a program; its TvProgramImpl parcels the channel too. */
public class ItvTvAssetObject extends ItvPlayableObject implements TvProgram {
    /**
     * Subclasses that parcel more fields, such as ItvSmartHighlightObject, declare their own
     * CREATOR so that they are rebuilt as their own type.
     */
    public static final Creator<ItvTvAssetObject> CREATOR = JsonUnit.creator(ItvTvAssetObject::new, ItvTvAssetObject[]::new);

    private TvProgramUnit program;

    public ItvTvAssetObject(JSONObject json) throws JSONException {
        super(json);
        program = new TvProgramImpl(json);
    }

    protected ItvTvAssetObject(Parcel in) {
        super(in);
        // The unit is read only after super(in), mirroring writeToParcel, which writes it after
        // the superclass fields.
        program = in.readParcelable(ItvTvAssetObject.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(program, flags);
    }

    @Override
    public TvProgramUnit getTvProgramUnit() {
        return program;
    }
}
