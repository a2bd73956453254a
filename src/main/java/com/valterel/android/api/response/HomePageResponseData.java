/*
 * Holds the home page answer as Gson fills it, with field names matching the JSON keys. The nested
 * Category and Banner write their string fields to a Parcel and read them back in the same order.
 */
package com.valterel.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The home page: categories, sliding and secondary banners, and two product lists. Category and
 * Banner are Parcelable because they travel in fragment arguments.
 */
public class HomePageResponseData {

    /**
     * A category is looked up by url_key, while name is the text a screen shows;
     * BaseContainerFragment.category builds one by hand through the empty constructor.
     */
    public static class Category implements Parcelable {

        public String url_key;
        public String name;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here must match the read order in Category(Parcel), or url_key and
            // name come back swapped.
            dest.writeString(this.url_key);
            dest.writeString(this.name);
        }

        public Category() {
        }

        protected Category(Parcel in) {
            this.url_key = in.readString();
            this.name = in.readString();
        }

        /**
         * Android needs this public static CREATOR to rebuild a Category from a Bundle or Parcel.
         */
        public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
            @Override
            public Category createFromParcel(Parcel source) {
                return new Category(source);
            }

            @Override
            public Category[] newArray(int size) {
                return new Category[size];
            }
        };
    }

    /**
     * type is "category", "brand", "product" or "external", and value is the url_key, brand, id or
     * address it points at.
     */
    public static class Banner implements Parcelable {

        public String image;
        public String type;
        public String value;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes three strings, which Banner(Parcel) reads back in the same order: image, then
            // type, then value.
            dest.writeString(this.image);
            dest.writeString(this.type);
            dest.writeString(this.value);
        }

        public Banner() {
        }

        protected Banner(Parcel in) {
            this.image = in.readString();
            this.type = in.readString();
            this.value = in.readString();
        }

        public static final Parcelable.Creator<Banner> CREATOR = new Parcelable.Creator<Banner>() {
            @Override
            public Banner createFromParcel(Parcel source) {
                return new Banner(source);
            }

            @Override
            public Banner[] newArray(int size) {
                return new Banner[size];
            }
        };
    }

    /**
     * Gson leaves any of these arrays null when the answer lacks its key.
     */
    public Category[] categories;
    public Banner[] banners_sliding;
    public Banner[] banners_secondary;
    public CategoryProductResponseData.Product[] popular;
    public CategoryProductResponseData.Product[] new_arrival;
}
