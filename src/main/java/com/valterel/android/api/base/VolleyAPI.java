package com.valterel.android.api.base;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

/**
 * Sends a request to a full address and reads the JSON answer with Gson into R, the type argument
 * given by the subclass (arrays included). Screens subclass it anonymously and override
 * onRequestSuccess; the answer and any error arrive on the main thread.
 */
public abstract class VolleyAPI<P, R> extends BaseAPI implements ApiInterface<P, R> {

    private static final Gson GSON = new Gson();

    private final Type mResponseType;

    public VolleyAPI(Context context) {
        super(context);
        mResponseType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
    }

    /**
     * Sends a GET. The tag is not used to tell requests apart: each request is tagged with this
     * API object, which is what cancelRequest drops.
     */
    @Override
    public void startRequest(String methodApi, int tag, P object) {
        startRequest(methodApi, tag, object, Request.Method.GET);
    }

    @Override
    public void startRequest(String methodApi, int tag, P object, int method) {
        Request<R> request = new Request<R>(method, methodApi, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onRequestError(error);
            }
        }) {
            @Override
            protected Response<R> parseNetworkResponse(NetworkResponse response) {
                try {
                    String json = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
                    R result = GSON.fromJson(json, mResponseType);
                    return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(R response) {
                onRequestSuccess(response);
            }
        };
        request.setTag(this);
        mRequestQueue.add(request);
    }

    @Override
    public void onRequestError(VolleyError volleyError) {
        if (mOnBaseResponseListener != null) {
            mOnBaseResponseListener.onRequestError(volleyError);
        }
    }

    @Override
    public void onRequestFailed(String message) {
        if (mOnBaseResponseListener != null) {
            mOnBaseResponseListener.onRequestFailed(message);
        }
    }

    @Override
    public void cancelRequest() {
        mRequestQueue.cancelAll(this);
    }
}
