/*
 * Request contract typed by payload P and response R: start, report success, error or failure, and
 * cancel.
 */
package com.valterel.android.api.base;

import com.android.volley.VolleyError;

public interface ApiInterface<P, R> {
    void startRequest(String methodApi, int tag, P object);
    void startRequest(String methodApi, int tag, P object, int method);
    void onRequestSuccess(R response);
    void onRequestError(VolleyError volleyError);
    void onRequestFailed(String message);
    void cancelRequest();
}
