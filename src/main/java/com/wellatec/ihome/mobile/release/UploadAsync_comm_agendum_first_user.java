package com.wellatec.ihome.mobile.release;

import android.content.Context;

import com.wellatec.callback.HttpCallback;

/**
 * Message board (residents' board): the first answer to a thread, with the same parameters and
 * fields as UploadAsync_comm_agendum_first.
 */
public class UploadAsync_comm_agendum_first_user extends UploadAsync_comm_agendum_first {
    private static final String URL = "https://fm.service.example/mobile_and/add_formxu_first.php";

    public UploadAsync_comm_agendum_first_user(Context context, HttpCallback callback) {
        super(context, callback);
    }

    @Override
    protected String url() {
        return URL;
    }
}
