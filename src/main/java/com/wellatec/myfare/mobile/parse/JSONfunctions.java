package com.wellatec.myfare.mobile.parse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import org.json.JSONObject;

public class JSONfunctions {

    // Blocking GET; call it off the main thread. Gives null when the request or the parse fails.
    // Text in the query (a typed keyword) is sent percent-encoded, as Android's own HTTP stack sends it.
    public static JSONObject getJSONfromURL(String url) {
        HttpURLConnection connection = null;
        try {
            URL u = new URL(url);
            URI uri = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef());
            connection = (HttpURLConnection) new URL(uri.toASCIIString()).openConnection();
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            Utils.CopyStream(is, os);
            is.close();
            return new JSONObject(os.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
