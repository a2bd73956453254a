/*
 * Base for API classes that holds the caller's Context, its ContentResolver, a RequestQueue from
 * RequestManager and an optional error listener. It also defines the host, version and route
 * constants that endpoints are built from. The route constants are relative to the versioned base,
 * while the *_URL constants are complete addresses.
 */
package com.valterel.android.api.base;

import android.content.ContentResolver;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.valterel.android.api.RequestManager;

public class BaseAPI {

    /**
     * Public and not final, so any code holding an instance can replace it.
     */
    public String TAG = "BaseAPI";

    /**
     * Two error paths: a Volley error object for transport or HTTP errors, and a plain message for
     * failures reported by the API.
     */
    public interface OnBaseResponseListener {
        void onRequestError(VolleyError volleyError);
        void onRequestFailed(String errorMsgApi);
    }

    /**
     * Stays null until setOnResponseListener is called, so code using it has to allow for null.
     */
    protected OnBaseResponseListener mOnBaseResponseListener;

    protected RequestQueue mRequestQueue;

    protected Context mContext;
    protected ContentResolver mResolver;

    /**
     * context must not be null, since getContentResolver is called on it at once; the request
     * queue is fetched once here and kept for the life of the instance.
     */
    public BaseAPI(Context context) {
        this.mContext = context;
        this.mResolver = mContext.getContentResolver();
        mRequestQueue = RequestManager.getRequestQueue();
    }

    public void setOnResponseListener(OnBaseResponseListener onBaseResponseListener) {
        this.mOnBaseResponseListener = onBaseResponseListener;
    }



    protected static final String BASE_API_HTTP_URL = "http://api.traveloka.com/v1";
    protected static final String BASE_API_HTTPS_URL = "https://api.traveloka.com/v1";
    public static final String BASE_MOBILE_HTTPS_URL = "https://m.traveloka.com";
    public static final String BASE_MOBILE_URL = "m.traveloka.com";
    protected static final String BASE_API_URL = "api.traveloka.com";

    protected static final String BASE_VERSION = "/v1";

    /**
     * Appending a route to a base URL gives the endpoint, as the matching *_URL constants show.
     */
    protected static final String API_SESSION_ROUTES = "/user/session";
    protected static final String API_CONTEXT_ROUTES = "/user/context";
    protected static final String API_USER_DEVICE_INFO_ROUTES = "/user/device/info";
    protected static final String API_GEO_DATA_INFO_COUNTRIES_ROUTES = "/geo/data/infocountries";
    protected static final String API_HOTEL_AUTOCOMPLETE_ROUTES = "/hotel/autocomplete";
    /**
     * The autocomplete, omnibox, search data and search inventory URLs use http, while those from
     * hotel detail onward use https.
     */
    protected static final String API_HOTEL_AUTOCOMPLETE_URL = "http://api.traveloka.com/v1/hotel/autocomplete";
    protected static final String API_HOTEL_OMNIBOX_ROUTES = "/hotel/omnibox/get";
    protected static final String API_HOTEL_OMNIBOX_URL = "http://api.traveloka.com/v1/hotel/omnibox/get";
    protected static final String API_HOTEL_SEARCH_DATA_ROUTES = "/hotel/search/data";
    protected static final String API_HOTEL_SEARCH_DATA_URL = "http://api.traveloka.com/v1/hotel/search/data";
    protected static final String API_HOTEL_SEARCH_INVENTORY_ROUTES = "/hotel/search/inventory";
    protected static final String API_HOTEL_SEARCH_INVENTORY_URL = "http://api.traveloka.com/v1/hotel/search/inventory";
    protected static final String API_HOTEL_DETAIL_ROUTES = "/hotel/search/detail";
    protected static final String API_HOTEL_DETAIL_URL = "https://api.traveloka.com/v1/hotel/search/detail";
    protected static final String API_HOTEL_REVIEW_ROUTES = "/hotel/hotelReviewAggregate";
    protected static final String API_HOTEL_REVIEW_URL = "https://api.traveloka.com/v1/hotel/hotelReviewAggregate";
    protected static final String API_HOTEL_ROOM_ROUTES = "/hotel/search/room";
    protected static final String API_HOTEL_ROOM_URL = "https://api.traveloka.com/v1/hotel/search/room";
    protected static final String API_HOTEL_PRE_BOOKING_ROUTES = "/hotel/book/preBooking";
    protected static final String API_HOTEL_PRE_BOOKING_URL = "https://api.traveloka.com/v1/hotel/book/preBooking";
    /**
     * Booking info has a route but no matching full-URL constant.
     */
    protected static final String API_BOOKING_INFO_ROUTES = "/booking/info";
    protected static final String API_HOTEL_CREATE_BOOKING_ROUTES = "/hotel/book/create";
    protected static final String API_HOTEL_CREATE_BOOKING_URL = "https://api.traveloka.com/v1/hotel/book/create";
    protected static final String API_HOTEL_VOUCHER_INFO_ROUTES = "/hotel/voucherinfo";
    protected static final String API_HOTEL_VOUCHER_INFO_URL = "https://api.traveloka.com/v1/hotel/voucherinfo";
}
