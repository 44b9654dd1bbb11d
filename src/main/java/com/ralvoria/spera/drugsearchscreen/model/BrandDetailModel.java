/*
 * Holds one brand detail record as nine public string fields and lets it be passed between Android
 * components through Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two lists must
 * always change together.
 */
package com.ralvoria.spera.drugsearchscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BrandDetailModel implements Parcelable {
    public String brandDetailId = "";
    public String brandId = "";

    public String brandName = "";
    public String form = "";
    public String companyId = "";
    public String companyName = "";
    public String molecule = "";
    public String packaging = "";
    public String price = "";


    public BrandDetailModel() {

    }

    /**
     * Each readString pairs with the writeString at the same position in writeToParcel; adding or
     * reordering a field on only one side shifts every later value into the wrong field.
     */
    public BrandDetailModel(Parcel in) {
        brandDetailId = in.readString();
        brandId = in.readString();
        brandName = in.readString();
        form = in.readString();

        companyId = in.readString();
        companyName = in.readString();
        molecule = in.readString();
        packaging = in.readString();
        price = in.readString();
    }

    public static final Creator<BrandDetailModel> CREATOR = new Creator<BrandDetailModel>() {
        @Override
        public BrandDetailModel createFromParcel(Parcel in) {
            return new BrandDetailModel(in);
        }

        @Override
        public BrandDetailModel[] newArray(int size) {
            return new BrandDetailModel[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(brandDetailId);
        parcel.writeString(brandId);
        parcel.writeString(brandName);

        parcel.writeString(form);
        parcel.writeString(companyId);
        parcel.writeString(companyName);
        parcel.writeString(molecule);
        parcel.writeString(packaging);
        parcel.writeString(price);
    }
}
