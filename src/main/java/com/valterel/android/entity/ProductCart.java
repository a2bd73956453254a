/*
 * Holds one cart entry: a product id, its detail data and the ordered quantity.
 */
package com.valterel.android.entity;

import com.valterel.android.api.response.ProductDetailResponseData;

public class ProductCart {
    public String productId;
    public ProductDetailResponseData productDetailResponseData;
    public int quantity;
}
