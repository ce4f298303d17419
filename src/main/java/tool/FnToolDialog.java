/*
 * Shows a non-cancelable alert dialog built from a custom layout with a message and a single close
 * button, and returns the dialog already showing.
 */
package tool;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.wellatec.ihome.mobile.release.R;

public class FnToolDialog {

    /**
     * dialog - 顯示訊息與關閉按鈕
     *
     * @param context 要顯示的Context
     * @param message 要顯示的訊息
     * @return 已顯示的 dialog
     */
    public Dialog four_button_dialog(@NonNull final Context context, String message) {
        final View customView = LayoutInflater.from(context).inflate(R.layout.activity_custom_dialog, null);
        // setCancelable(false) stops Back presses and outside taps from closing it. Only the close
        // button, or a caller holding the returned dialog, can dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(customView).setCancelable(false).create();
        dialog.show();
        // The content frame is looked up only after show(), when the dialog's window views exist.
        // Each child of every ViewGroup directly under it is made transparent so the custom
        // layout's own background shows instead of the default frame.
        ViewGroup contentFrameLayout = (ViewGroup) dialog.findViewById(android.R.id.content);
        int count = contentFrameLayout.getChildCount();
        for (int j = 0; j < count; j++) {
            View parent = contentFrameLayout.getChildAt(j);
            if (parent instanceof ViewGroup) {
                ViewGroup p = (ViewGroup) parent;
                int child_count = p.getChildCount();
                for (int i = 0; i < child_count; i++) {
                    View child = p.getChildAt(i);
                    child.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }

        TextView text_content = customView.findViewById(R.id.text_content);
        text_content.setText(message);

        Button text_close = customView.findViewById(R.id.text_close);

        text_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A failure while dismissing is printed rather than thrown out of the click.
                    dialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        return dialog;
    }
}
