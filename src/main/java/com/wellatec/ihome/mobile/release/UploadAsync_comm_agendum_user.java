package com.wellatec.ihome.mobile.release;

import android.content.Context;

import com.wellatec.callback.HttpCallback;

/**
 * Message board (residents' board): posts a reply, with the same parameters and fields as
 * UploadAsync_comm_agendum.
 */
public class UploadAsync_comm_agendum_user extends UploadAsync_comm_agendum {
    private static final String URL = "https://fm.service.example/mobile_and/add_formxu_item.php";

    public UploadAsync_comm_agendum_user(Context context, HttpCallback callback) {
        super(context, callback);
    }

    @Override
    protected String url() {
        return URL;
    }
}
