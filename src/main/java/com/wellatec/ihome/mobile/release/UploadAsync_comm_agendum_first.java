package com.wellatec.ihome.mobile.release;

import android.content.Context;

import com.wellatec.callback.HttpCallback;

import formdata.MultipartUtility;

/**
 * Message board (committee board): the first answer to a thread, with its handling result.
 * execute(path, type, comid, threadid, name, sex, reply, accesskey, email, iintid, hid, title,
 * chkpic, committee_title, result).
 */
public class UploadAsync_comm_agendum_first extends UploadAsync_comm_agendum {
    private static final String URL = "https://fm.service.example/mobile_and/add_formx_first.php";

    public UploadAsync_comm_agendum_first(Context context, HttpCallback callback) {
        super(context, callback);
    }

    @Override
    protected String url() {
        return URL;
    }

    @Override
    protected void addFields(MultipartUtility multipart, String[] p) {
        multipart.addFormField("fcontent2", p[14], false);
        super.addFields(multipart, p);
    }
}
