/*
 * Two no-op callbacks for the try-again and search-ticket-now message actions.
 */
package com.valterel.android;

public class OnMessageActionListener {

    public void onMessageActionTryAgain(){

    }
    public void onMessageActionSearchTicketNow() {

    }
}
