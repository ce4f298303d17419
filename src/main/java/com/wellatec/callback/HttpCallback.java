/*
 * Success handler takes the response text and may throw JSONException; failure takes no argument.
 */
package com.wellatec.callback;

import org.json.JSONException;

public interface HttpCallback {
    public void OnSuccess(String res) throws JSONException;
    public void onFail();
}
