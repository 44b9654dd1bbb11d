/*
 * Holds one generic monograph record as six public strings and makes it Parcelable. writeToParcel
 * and the Parcel constructor handle the fields in the same fixed order, which is what lets CREATOR
 * rebuild an equal copy on the receiving side.
 */
package com.ralvoria.spera.drugsearchscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GenericMonoGraphModel implements Parcelable {
    public String genericmonographId = "";
    public String genmonoid = "";
    public String generic_mononame = "";
    public String routedescen = "";
    public String indications_dosage = "";
    public String safety_alert = "";


    public GenericMonoGraphModel() {

    }

    /**
     * Each read pairs with the write at the same position in writeToParcel; a field added to one
     * method must be added at the same position in the other.
     */
    public GenericMonoGraphModel(Parcel in) {
        genericmonographId = in.readString();
        genmonoid = in.readString();
        generic_mononame = in.readString();
        routedescen = in.readString();
        indications_dosage = in.readString();
        safety_alert = in.readString();
    }

    public static final Creator<GenericMonoGraphModel> CREATOR = new Creator<GenericMonoGraphModel>() {
        @Override
        public GenericMonoGraphModel createFromParcel(Parcel in) {
            return new GenericMonoGraphModel(in);
        }

        @Override
        public GenericMonoGraphModel[] newArray(int size) {
            return new GenericMonoGraphModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored, and only these six strings are written, so nothing else
     * survives the trip.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(genericmonographId);
        parcel.writeString(genmonoid);
        parcel.writeString(generic_mononame);
        parcel.writeString(routedescen);
        parcel.writeString(indications_dosage);
        parcel.writeString(safety_alert);
    }
}
