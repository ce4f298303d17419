package com.wellatec.ihome.mobile.release;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.wellatec.callback.Htmlcallback;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Volley calls of the screens. Each answer goes back to the screen's Htmlcallback with the request
 * type the screen gave, so one callback can tell its requests apart.
 */
public class Callhttpback {
    private static RequestQueue requestQueue;
    private static Context queueContext;

    private final Htmlcallback mResultCallback;
    private final Context mContext;

    public Callhttpback(Htmlcallback resultCallback, Context context) {
        mResultCallback = resultCallback;
        mContext = context;
    }

    /**
     * GET
     */
    public void getDataVolley(String requestType, String url) {
        send(Request.Method.GET, requestType, url, null, null, null);
    }

    /**
     * GET with the Authorization header (the full value, e.g. MyfareApp.access_token "Bearer ...")
     */
    public void getDataVolley(String requestType, String url, String authorization) {
        send(Request.Method.GET, requestType, url, null, null, authorization);
    }

    /**
     * POST of the object's fields as form fields (application/x-www-form-urlencoded); a nested
     * object or array is sent as its JSON text.
     */
    public void postDataVolley(String requestType, String url, JSONObject sendObj) {
        Map<String, String> params = new HashMap<>();
        Iterator<String> keys = sendObj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, sendObj.optString(key));
        }
        send(Request.Method.POST, requestType, url, params, null, null);
    }

    /**
     * POST of the object as a JSON body, with the Authorization header
     */
    public void postDataVolleyJSON(String requestType, String url, JSONObject sendObj, String authorization) {
        send(Request.Method.POST, requestType, url, null, sendObj.toString(), authorization);
    }

    private void send(int method, final String requestType, String url, final Map<String, String> params, final String jsonBody, final String authorization) {
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (mResultCallback != null) {
                    mResultCallback.notifySuccess(requestType, response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mResultCallback != null) {
                    mResultCallback.notifyError(requestType, error);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public String getBodyContentType() {
                return jsonBody != null ? "application/json; charset=utf-8" : super.getBodyContentType();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return jsonBody != null ? jsonBody.getBytes(StandardCharsets.UTF_8) : super.getBody();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (authorization == null) {
                    return super.getHeaders();
                }
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", authorization);
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // the servers answer in UTF-8 (Chinese text) even where the header names no charset
                String body = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
                return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        queue(mContext).add(request);
    }

    /**
     * One queue for the application, made again only when the application changes.
     */
    private static synchronized RequestQueue queue(Context context) {
        Context application = context.getApplicationContext();
        if (requestQueue == null || queueContext != application) {
            if (requestQueue != null) {
                requestQueue.stop();
            }
            requestQueue = Volley.newRequestQueue(application);
            queueContext = application;
        }
        return requestQueue;
    }
}
