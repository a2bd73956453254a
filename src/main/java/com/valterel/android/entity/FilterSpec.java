package com.valterel.android.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The chosen filters, one per group. Each id (category, price, brand) goes with its display name
 * (formatted*), and both are set or cleared together. It travels as the "filterSpec" extra.
 */
public class FilterSpec implements Parcelable {

    public String category;
    public String formattedCategory;
    public String price;
    public String formattedPrice;
    public String brand;
    public String formattedBrand;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.category);
        dest.writeString(this.formattedCategory);
        dest.writeString(this.price);
        dest.writeString(this.formattedPrice);
        dest.writeString(this.brand);
        dest.writeString(this.formattedBrand);
    }

    public FilterSpec() {
    }

    protected FilterSpec(Parcel in) {
        this.category = in.readString();
        this.formattedCategory = in.readString();
        this.price = in.readString();
        this.formattedPrice = in.readString();
        this.brand = in.readString();
        this.formattedBrand = in.readString();
    }

    public static final Parcelable.Creator<FilterSpec> CREATOR = new Parcelable.Creator<FilterSpec>() {
        @Override
        public FilterSpec createFromParcel(Parcel source) {
            return new FilterSpec(source);
        }

        @Override
        public FilterSpec[] newArray(int size) {
            return new FilterSpec[size];
        }
    };
}
