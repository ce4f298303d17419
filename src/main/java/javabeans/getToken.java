/*
 * Holds eight string fields, each with a plain setter and a getter that never returns null. Each
 * getter checks its field with TextUtils.isEmpty and returns "" when it is null or of length zero.
 * A caller therefore cannot tell an unset field from one set to "", and must test for an empty
 * string rather than null.
 */
package javabeans;

import android.text.TextUtils;

public class getToken {

    private String token_type;
    private String expires_in;
    private String access_token;

    private String error;
    private String error_description;
    private String hint;
    private String message;
    private String refresh_token;

    public String getToken_type() {
        // For example, after setToken_type(null) or setToken_type("") this returns "", while a
        // value of " " is not empty and comes back unchanged with its space.
        if (TextUtils.isEmpty(token_type)) {
            return "";
        } else {
            return token_type;
        }
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    /**
     * expires_in stays a string; a caller that needs a number must parse it and handle the ""
     * returned when it was never set.
     */
    public String getExpires_in() {
        if (TextUtils.isEmpty(expires_in)) {
            return "";
        } else {
            return expires_in;
        }
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public String getAccess_token() {
        if (TextUtils.isEmpty(access_token)) {
            return "";
        } else {
            return access_token;
        }
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        if (TextUtils.isEmpty(refresh_token)) {
            return "";
        } else {
            return refresh_token;
        }
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    /**
     * Follows the same rule as the other getters: a missing error yields "", so checking isEmpty
     * on the result is the way to see whether an error was set.
     */
    public String getError() {
        if (TextUtils.isEmpty(error)) {
            return "";
        } else {
            return error;
        }
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getError_description() {
        if (TextUtils.isEmpty(error_description)) {
            return "";
        } else {
            return error_description;
        }
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }

    public String getHint() {
        if (TextUtils.isEmpty(hint)) {
            return "";
        } else {
            return hint;
        }
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getMessage() {
        if (TextUtils.isEmpty(message)) {
            return "";
        } else {
            return message;
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
