/*
 * Fires one GET request off the UI thread and only prints what comes back. doInBackground opens
 * the URL in params[0], reads the body of a 200 reply into one string and returns it;
 * onPostExecute then prints that string on the UI thread. The constructor keeps nothing from the
 * context it receives.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls the given URL (GET) in the background, e.g. to delete a message-board reply; the answer
 * is only logged.
 */
public class Myfare_Execurl extends AsyncTask<String, Void, String> {
    public Myfare_Execurl(Context context) {
        super();
    }

    @Override
    protected String doInBackground(String... params) {
        StringBuilder result = new StringBuilder();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
            // Any status other than 200 leaves the result empty, and readLine drops the line
            // breaks, so a multi-line body arrives as one joined line.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                reader.close();
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        System.out.println("execurl result=" + result);
    }
}
