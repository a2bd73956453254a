package com.valterel.android.fragments.webview;

import android.os.Bundle;

import com.valterel.android.ValterelApplication;

/**
 * The web cart's page. The cart has been handed over to the web cart by now, so the app's cart is
 * emptied here, and the toolbar's count follows when this page resumes.
 */
public class CheckoutFragment extends ExternalWebViewFragment {

    public static CheckoutFragment newInstance(String cartUrl) {
        return withArguments(new CheckoutFragment(), cartUrl, "Checkout");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ValterelApplication) getActivity().getApplication()).clearCart();
    }
}
