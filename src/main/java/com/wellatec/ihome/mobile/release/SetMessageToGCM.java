package com.wellatec.ihome.mobile.release;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the push server to notify the other side of an order (confirmed, cancelled); the
 * parameter is the script and query, e.g. "send_msg_notification.php?...". The answer is not
 * used.
 */
public class SetMessageToGCM extends AsyncTask<String, Void, Integer> {
    private static final String PUSH_URL = "https://server.example/push/";

    @Override
    protected Integer doInBackground(String... params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(PUSH_URL + params[0]).openConnection();
            try {
                return conn.getResponseCode();
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
