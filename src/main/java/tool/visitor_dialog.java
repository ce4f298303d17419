/*
 * Dialog shown before adding a visitor. Its confirm button closes it, saves the checkbox as
 * "visitor_dialog" ("1" or "0") in MYFARE_MOBILE preferences, and opens VisitorAddDetail with the
 * visitor data as a JSON string and the aweek flags.
 */
package tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.wellatec.ihome.mobile.release.R;
import com.wellatec.ihome.mobile.release.VisitorAddDetail;

import org.json.JSONObject;

public class visitor_dialog extends Dialog implements android.view.View.OnClickListener {

    public Activity activity;
    private SharedPreferences settings;
    private Button btn_confirm;
    private CheckBox checkBox2;
    private JSONObject data;
    Boolean[] aweek;


    /**
     * z goes to Dialog as the theme resource; data must be non-null since its text is sent on
     * confirm.
     */
    public visitor_dialog(Activity a, int z, JSONObject data, Boolean[] aweek) {
        super(a,z);
        this.activity = a;
        this.data = data;
        this.aweek = aweek;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_add_dialog);
        // settings is set here, so onClick works only after onCreate, which is also when the
        // button exists.
        settings = activity.getSharedPreferences("MYFARE_MOBILE",Context.MODE_PRIVATE);
        checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The owning activity starts the next screen, since the dialog is already closed.
                this.dismiss();
                settings.edit().putString("visitor_dialog",checkBox2.isChecked()?"1":"0").apply();
                Intent intent = new Intent(activity, VisitorAddDetail.class);
                intent.putExtra("data",data.toString());
                intent.putExtra("aweek",aweek);
                activity.startActivity(intent);
                break;
        }

    }
}
