/*
 * Shows a one-button message dialog, and a single progress dialog that a screen opens with
 * showProgressDialog and later closes with closeProgressDialog. The progress dialog lives in one
 * static field, so a new one replaces whichever is still open, whichever activity opened it.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

/**
 * Message and progress dialogs shared by the discount and shop screens.
 */
public class ShowDialog {
    /**
     * Holds the progress dialog now on screen, or null once it has been closed.
     */
    private static ProgressDialog progressDialog;

    /**
     * 訊息對話框 (確定鍵關閉)
     */
    public static void ShowDialog(String title, String message, Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.confirm), null)
                .show();
    }

    /**
     * 處理中對話框, 由 closeProgressDialog 關閉; 同時只有一個
     */
    public static void showProgressDialog(Activity activity, String title, String message) {
        // Closing first keeps at most one progress dialog; otherwise an earlier one would stay on
        // screen with no field left pointing at it.
        closeProgressDialog();
        progressDialog = ProgressDialog.show(activity, title, message, true, false);
    }

    public static void closeProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Cleared even when dismiss threw, so a second close call does nothing.
            progressDialog = null;
        }
    }
}
