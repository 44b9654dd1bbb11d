/*
 * Carries one drug search row, five strings plus the int isSpera, between Android components via
 * Parcelable. The Parcel constructor must read values in exactly the order writeToParcel writes
 * them.
 */
package com.ralvoria.spera.drugsearchscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DrugDataModel implements Parcelable {

    public String brandListid = "";
    public String brandId = "";
    public String brandName = "";
    public int isSpera = 0;
    public String genmonoId = "";
    public String genericMonoGraphName = "";


    public DrugDataModel() {

    }

    public DrugDataModel(Parcel in) {
        brandListid = in.readString();
        brandId = in.readString();
        brandName = in.readString();
        // isSpera is the fourth value and is read with readInt to match writeInt in writeToParcel;
        // reading it as a string would misalign every field after it.
        isSpera = in.readInt();
        genmonoId = in.readString();
        genericMonoGraphName = in.readString();

    }

    /**
     * Used by the platform to rebuild single instances and arrays when a Parcel is unpacked.
     */
    public static final Creator<DrugDataModel> CREATOR = new Creator<DrugDataModel>() {
        @Override
        public DrugDataModel createFromParcel(Parcel in) {
            return new DrugDataModel(in);
        }

        @Override
        public DrugDataModel[] newArray(int size) {
            return new DrugDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(brandListid);
        parcel.writeString(brandId);
        parcel.writeString(brandName);
        parcel.writeInt(isSpera);
        parcel.writeString(genmonoId);
        parcel.writeString(genericMonoGraphName);


    }
}
