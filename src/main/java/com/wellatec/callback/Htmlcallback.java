/*
 * Receives either a response string or a Volley error, each tagged with its request type.
 */
package com.wellatec.callback;

import com.android.volley.VolleyError;

public interface Htmlcallback {
    void notifySuccess(String requestType,String response) ;
    void notifyError(String requestType,VolleyError error);
}
