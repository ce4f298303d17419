package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.os.AsyncTask;

import com.wellatec.callback.HttpCallback;

import org.json.JSONException;

import java.io.File;
import java.io.IOException;

import formdata.MultipartUtility;

/**
 * Message board (committee board): posts a reply with its photo as multipart/form-data.
 * execute(path, type, comid, threadid, name, sex, reply, accesskey, email, iintid, hid, title,
 * chkpic, committee_title); the photo is sent as "file" when the path is not empty. A non-empty
 * answer goes to OnSuccess, an error or empty answer to onFail. The other board uploads extend
 * this with their own address and fields.
 */
public class UploadAsync_comm_agendum extends AsyncTask<String, Void, String> {
    private static final String URL = "https://fm.service.example/mobile_and/add_formx_item.php";
    private final HttpCallback callback;

    public UploadAsync_comm_agendum(Context context, HttpCallback callback) {
        this.callback = callback;
    }

    protected String url() {
        return URL;
    }

    /**
     * The text fields, read by position from the screen's parameters.
     */
    protected void addFields(MultipartUtility multipart, String[] p) {
        multipart.addFormField("type", p[1], false);
        multipart.addFormField("comid", p[2], false);
        multipart.addFormField("threadid", p[3], false);
        multipart.addFormField("author", p[4], false);
        multipart.addFormField("sex", p[5], false);
        multipart.addFormField("fcontent", p[6], false);
        multipart.addFormField("accesskey", p[7], false);
        multipart.addFormField("email", p[8], false);
        multipart.addFormField("iintid", p[9], false);
        multipart.addFormField("hid", p[10], false);
        multipart.addFormField("ftitle", p[11], false);
        multipart.addFormField("chkpic", p[12], false);
        multipart.addFormField("cmt_title", p[13], true);
    }

    @Override
    protected String doInBackground(String... params) {
        StringBuilder result = new StringBuilder();
        try {
            MultipartUtility multipart = new MultipartUtility(url(), "UTF-8");
            if (params[0] != null && !params[0].equals("")) {
                multipart.addFilePart("file", new File(params[0]));
            }
            addFields(multipart, params);
            for (String line : multipart.finish()) {
                result.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return result.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        if (callback == null) {
            return;
        }
        if (result.equals("")) {
            callback.onFail();
            return;
        }
        try {
            callback.OnSuccess(result);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail();
        }
    }
}
