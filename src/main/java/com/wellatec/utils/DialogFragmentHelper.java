/*
 * Builds message dialogs and shows them through CommonDialogFragment. Each method gives
 * CommonDialogFragment an OnCallDialog factory that creates an AlertDialog from the Context it is
 * handed. Each method passes cancelable and cancelListener on unchanged, then shows the fragment
 * under one shared tag. Only the confirm button reaches the result listener; cancel, where
 * present, just closes the dialog.
 */
package com.wellatec.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import com.wellatec.ihome.mobile.release.R;

/**
 * Message dialogs shown through CommonDialogFragment; the confirm button hands its button id
 * (DialogInterface.BUTTON_POSITIVE) to the result listener.
 */
public class DialogFragmentHelper {
    /**
     * Both methods use this same tag, so looking up the tag in the FragmentManager cannot tell the
     * two-button dialog from the one-button one.
     */
    private static final String CONFIRM_TAG = DialogFragmentHelper.class.getSimpleName() + ":confirm";

    // confirm and cancel; only confirm reports back
    public static void showConfirmDialog(FragmentManager fragmentManager, final String message, final IDialogResultListener<Integer> listener, boolean cancelable, CommonDialogFragment.OnDialogCancelListener cancelListener) {
        // The message and listener are captured by the anonymous factory, hence final; the
        // AlertDialog itself is built only when getDialog is called with a Context.
        CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance(new CommonDialogFragment.OnCallDialog() {
            @Override
            public Dialog getDialog(Context context) {
                return new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onDataResult(which);
                            }
                        })
                        .setNegativeButton(context.getString(R.string.cancel), null)
                        .create();
            }
        }, cancelable, cancelListener);
        dialogFragment.show(fragmentManager, CONFIRM_TAG);
    }

    // a single confirm button
    public static void shoOneConfirmDialog(FragmentManager fragmentManager, final String message, final IDialogResultListener<Integer> listener, boolean cancelable, CommonDialogFragment.OnDialogCancelListener cancelListener) {
        // Same as showConfirmDialog minus the cancel button, so confirm is the only button; any
        // other way out depends on cancelable as CommonDialogFragment applies it.
        CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance(new CommonDialogFragment.OnCallDialog() {
            @Override
            public Dialog getDialog(Context context) {
                return new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onDataResult(which);
                            }
                        })
                        .create();
            }
        }, cancelable, cancelListener);
        dialogFragment.show(fragmentManager, CONFIRM_TAG);
    }
}
