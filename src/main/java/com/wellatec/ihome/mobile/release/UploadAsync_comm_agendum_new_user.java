package com.wellatec.ihome.mobile.release;

import android.content.Context;

import com.wellatec.callback.HttpCallback;

/**
 * Message board (residents' board): a new thread, with the same parameters and fields as
 * UploadAsync_comm_agendum_new.
 */
public class UploadAsync_comm_agendum_new_user extends UploadAsync_comm_agendum_new {
    private static final String URL = "https://fm.service.example/mobile_and/add_formxu.php";

    public UploadAsync_comm_agendum_new_user(Context context, HttpCallback callback) {
        super(context, callback);
    }

    @Override
    protected String url() {
        return URL;
    }
}
