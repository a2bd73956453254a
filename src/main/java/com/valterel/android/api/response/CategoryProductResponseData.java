package com.valterel.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page of a product list or search. status is "failed" with a message when the list is
 * unknown. filters is Parcelable because it travels to FilterActivity as "filterData".
 */
public class CategoryProductResponseData {

    /**
     * special_price is text, and a null, unparsable or zero one means no special price.
     */
    public static class Product {
        public String product_id;
        public String name;
        public double price;
        public String special_price;
        public String thumb;
    }

    /**
     * One choice of a filter group. Only the id field of its group is set: cat for a category,
     * price for a price range, brands for a brand.
     */
    public static class Option implements Parcelable {

        public String name;
        public int count;
        public String cat;
        public String price;
        public String brands;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeInt(this.count);
            dest.writeString(this.cat);
            dest.writeString(this.price);
            dest.writeString(this.brands);
        }

        protected Option(Parcel in) {
            this.name = in.readString();
            this.count = in.readInt();
            this.cat = in.readString();
            this.price = in.readString();
            this.brands = in.readString();
        }

        public static final Parcelable.Creator<Option> CREATOR = new Parcelable.Creator<Option>() {
            @Override
            public Option createFromParcel(Parcel source) {
                return new Option(source);
            }

            @Override
            public Option[] newArray(int size) {
                return new Option[size];
            }
        };
    }

    public static class Filter implements Parcelable {

        public Option[] category;
        public Option[] price;
        public Option[] brands;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedArray(this.category, flags);
            dest.writeTypedArray(this.price, flags);
            dest.writeTypedArray(this.brands, flags);
        }

        protected Filter(Parcel in) {
            this.category = in.createTypedArray(Option.CREATOR);
            this.price = in.createTypedArray(Option.CREATOR);
            this.brands = in.createTypedArray(Option.CREATOR);
        }

        public static final Parcelable.Creator<Filter> CREATOR = new Parcelable.Creator<Filter>() {
            @Override
            public Filter createFromParcel(Parcel source) {
                return new Filter(source);
            }

            @Override
            public Filter[] newArray(int size) {
                return new Filter[size];
            }
        };
    }

    public String status;
    public String message;
    public int total_pages;
    public Product[] products;
    public Filter filters;
}
