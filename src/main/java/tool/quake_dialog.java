/*
 * Shows a dialog with a fixed earthquake-note title and a message supplied by the caller; tapping
 * the close image dismisses it.
 */
package tool;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatec.ihome.mobile.release.R;

public class quake_dialog extends Dialog implements
        View.OnClickListener {

    public Activity activity;
    private ImageView close;
    private TextView title, descript;
    private String msg;

    public quake_dialog(Activity activity, int themeResId, String msg) {
        super(activity, themeResId);
        this.activity = activity;
        this.msg = msg;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quake_dialog);

        close = findViewById(R.id.close);
        close.setOnClickListener(this);

        descript = findViewById(R.id.descript);
        descript.setText(msg);

        title = findViewById(R.id.title);
        // The title always comes from a string resource, whatever text msg holds.
        title.setText(activity.getString(R.string.quake_note));
    }

    @Override
    public void onClick(View v) {
        // The clicked view is not checked because the close image is the only view registered with
        // this listener.
        dismiss();
    }
}
