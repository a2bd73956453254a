/*
 * Response listing brands, each with a name and a value string.
 */
package com.valterel.android.api.response;

public class AllBrandResponseData {
    public static class Brand {
        public String name;
        public String value;
    }

    public Brand[] brands;
}
