/*
 * Product detail response that Android can write to and rebuild from a Parcel. The outer object
 * wraps one Product, which holds an array of Photos. At each level writeToParcel writes the fields
 * in a fixed order, the Parcel constructor reads them back in that same order, and CREATOR calls
 * that constructor. Any field added, removed or reordered must change both methods in step, or
 * every later read gets the wrong value.
 */
package com.valterel.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class ProductDetailResponseData implements Parcelable {

    public static class Product implements Parcelable  {

        public static class Photo implements Parcelable  {

            public String thumb;
            public String image;

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes thumb and then image, the order the Parcel constructor reads them.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.thumb);
                dest.writeString(this.image);
            }

            public Photo() {
            }

            protected Photo(Parcel in) {
                this.thumb = in.readString();
                this.image = in.readString();
            }

            /**
             * Parcel finds this field by the name CREATOR, so it has to stay public and static.
             */
            public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
                @Override
                public Photo createFromParcel(Parcel source) {
                    return new Photo(source);
                }

                @Override
                public Photo[] newArray(int size) {
                    return new Photo[size];
                }
            };
        }

        public String product_id;
        public String name;
        public String thumb_default;
        public String image_default;
        /**
         * Primitive doubles, so a price or quantity that was never set is parcelled and read back
         * as 0.0.
         */
        public double price, special_price;
        public double qty;
        public String description;
        public Photo[] photos;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * writeParcelableArray writes -1 for a null photos array; otherwise it writes the count
         * and then each Photo with its class name.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.product_id);
            dest.writeString(this.name);
            dest.writeString(this.thumb_default);
            dest.writeString(this.image_default);
            dest.writeDouble(this.price);
            dest.writeDouble(this.special_price);
            dest.writeDouble(this.qty);
            dest.writeString(this.description);
            dest.writeParcelableArray(this.photos, flags);
        }

        protected Product(Parcel in) {
            this.product_id = in.readString();
            this.name = in.readString();
            this.thumb_default = in.readString();
            this.image_default = in.readString();
            this.price = in.readDouble();
            this.special_price = in.readDouble();
            this.qty = in.readDouble();
            this.description = in.readString();
            // The array comes back typed as Parcelable[], so it is copied into a Photo[]; an
            // element that is not a Photo would throw ArrayStoreException.
            Parcelable[] selectionParcelableArray = in.readParcelableArray(Photo.class.getClassLoader());
            // If photos was null when written, it stays null here.
            if(selectionParcelableArray != null) {
                this.photos = Arrays.copyOf(selectionParcelableArray, selectionParcelableArray.length, Photo[].class);
            }
        }

        public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
            @Override
            public Product createFromParcel(Parcel source) {
                return new Product(source);
            }

            @Override
            public Product[] newArray(int size) {
                return new Product[size];
            }
        };
    }

    public Product product;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Passes flags 0 rather than the incoming flags; writeParcelable records the class name, so a
     * null product is read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.product, 0);
    }

    public ProductDetailResponseData() {
    }

    protected ProductDetailResponseData(Parcel in) {
        // Product's class loader is needed to resolve the class name that writeParcelable stored.
        this.product = in.readParcelable(Product.class.getClassLoader());
    }

    public static final Parcelable.Creator<ProductDetailResponseData> CREATOR = new Parcelable.Creator<ProductDetailResponseData>() {
        @Override
        public ProductDetailResponseData createFromParcel(Parcel source) {
            return new ProductDetailResponseData(source);
        }

        @Override
        public ProductDetailResponseData[] newArray(int size) {
            return new ProductDetailResponseData[size];
        }
    };
}
