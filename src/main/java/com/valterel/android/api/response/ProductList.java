/*
 * One product row; CallRequest fills every field except type and category_ids, which stay null.
 */
package com.valterel.android.api.response;

import java.util.ArrayList;

public class ProductList {
    public String product_id;
    public String sku;
    public String name;
    public String set;
    public String type;
    public ArrayList<String> category_ids;
    public ArrayList<String> website_ids;
}
