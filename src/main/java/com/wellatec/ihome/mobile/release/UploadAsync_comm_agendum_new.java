/*
 * Sends a new committee-board thread through the parent upload task. The parent posts the photo
 * and these fields as multipart form data and reports the answer to the callback; only the address
 * and the field list differ here.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;

import com.wellatec.callback.HttpCallback;

import formdata.MultipartUtility;

/**
 * Message board (committee board): a new thread with its photo. execute(path, type, comid, name,
 * sex, content, email, iintid, hid, title, chkpic, content2, committee_title).
 */
public class UploadAsync_comm_agendum_new extends UploadAsync_comm_agendum {
    private static final String URL = "https://fm.service.example/mobile_and/add_formx.php";

    public UploadAsync_comm_agendum_new(Context context, HttpCallback callback) {
        super(context, callback);
    }

    @Override
    protected String url() {
        return URL;
    }

    /**
     * The parameters sit one place earlier than in the reply form, which also carries threadid and
     * accesskey, so the name is p[3] here, not p[4]. p[0] is the photo path and is read by the
     * parent. cmt_title stays the last field and the only one passed true, as in the parent.
     */
    @Override
    protected void addFields(MultipartUtility multipart, String[] p) {
        multipart.addFormField("type", p[1], false);
        multipart.addFormField("comid", p[2], false);
        multipart.addFormField("author", p[3], false);
        multipart.addFormField("sex", p[4], false);
        multipart.addFormField("fcontent", p[5], false);
        multipart.addFormField("email", p[6], false);
        multipart.addFormField("iintid", p[7], false);
        multipart.addFormField("hid", p[8], false);
        multipart.addFormField("ftitle", p[9], false);
        multipart.addFormField("chkpic", p[10], false);
        multipart.addFormField("fcontent2", p[11], false);
        multipart.addFormField("cmt_title", p[12], true);
    }
}
