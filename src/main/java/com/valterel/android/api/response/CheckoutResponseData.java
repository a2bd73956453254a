/*
 * Checkout response: a status, a message and a cart URL.
 */
package com.valterel.android.api.response;

public class CheckoutResponseData {

    public String status;
    public String message;
    public String carturl;

}
