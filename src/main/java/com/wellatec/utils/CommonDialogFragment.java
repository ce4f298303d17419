/*
 * Wraps a caller-supplied Dialog in a DialogFragment so the fragment manager controls its life
 * cycle. newInstance stores a factory that builds the dialog and an optional cancel listener.
 * onCreateDialog asks the factory for the dialog, onStart adjusts its window, and onCancel
 * forwards cancellation to the listener.
 */
package com.wellatec.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class CommonDialogFragment extends DialogFragment {
    private OnDialogCancelListener mCancelListener;
    private OnCallDialog mOnCallDialog;

    public static CommonDialogFragment newInstance(OnCallDialog onCallDialog, boolean cancelable) {
        return newInstance(onCallDialog, cancelable, null);
    }

    /**
     * cancelable is applied through setCancelable. When it is false, back presses and touches
     * outside do not dismiss the dialog, so onCancel is not triggered that way.
     */
    public static CommonDialogFragment newInstance(OnCallDialog onCallDialog, boolean cancelable, OnDialogCancelListener onDialogCancelListener) {
        CommonDialogFragment dialogFragment = new CommonDialogFragment();
        dialogFragment.setCancelable(cancelable);
        dialogFragment.mCancelListener = onDialogCancelListener;
        dialogFragment.mOnCallDialog = onCallDialog;
        return dialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mOnCallDialog == null) {
            // With no factory, DialogFragment's default blank Dialog is shown.
            return super.onCreateDialog(savedInstanceState);
        }
        return mOnCallDialog.getDialog(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // On API 19 and lower, progress and date picker dialogs get a transparent window
            // background.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                if (dialog instanceof ProgressDialog || dialog instanceof DatePickerDialog) {
                    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // A dimAmount of 0 keeps the screen behind every dialog from being darkened.
            windowParams.dimAmount = 0;
            window.setAttributes(windowParams);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mCancelListener != null) {
            mCancelListener.onCancel();
        }
    }

    public interface OnDialogCancelListener {
        void onCancel();
    }

    public interface OnCallDialog {
        Dialog getDialog(Context context);
    }
}
