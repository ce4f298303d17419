/*
 * Shows a read-only detail screen for one calendar entry that a caller passes in as Intent extras.
 * onCreate reads the session values and the optional header colour from the "MYFARE_MOBILE"
 * preferences, then copies the extras into the g_ fields. Which extras it reads depends on "cata1"
 * ("1" or "2") and, for "2", on "stype". It then writes labels and values into up to eleven
 * label/value TextView pairs. onResume and onPause only report the screen's visibility to
 * MyfareApp.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Objects;

import tool.BaseActivity;

public class Myfare_calendar_3detail extends BaseActivity
{
	/**
	 * Filled from the "MYFARE_MOBILE" preferences in onCreate, with "" when a key is absent.
	 */
	public String comid,iintid,uident;
	
	/**
	 * All g_ fields start null and are set only by the onCreate branch that matches cata1 (and
	 * stype). Rows that a branch does not fill keep the text set in the layout.
	 */
	public String g_cata1,g_title,g_eMsgid,g_eMcid,g_StartDate,g_EndDate,g_remarks,g_mcreater;
	public String g_service_time,g_owner_name,g_owner_phone1,g_owner_phone2,g_owner_opt12,g_owner_sex2,g_param2;
	public String g_stype,g_stype2,g_service_item2,g_sstate2,g_sdatetime;
	public String g_param22;
	Button btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SharedPreferences shared = getSharedPreferences("MYFARE_MOBILE", Activity.MODE_PRIVATE);
		comid = shared.getString("comid", "");
		iintid = shared.getString("iintid", "");
		uident = shared.getString("uident", "");
		
		setContentView(R.layout.main_calendar_3detail);
		
		ImageView btn_back=findViewById(R.id.back);
		btn_back.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				finish();		
			}
		});
		LinearLayout vw3=findViewById(R.id.top);
		SharedPreferences prefsgg=getSharedPreferences("MYFARE_MOBILE", Activity.MODE_PRIVATE);
		// The colour is applied only when the stored value is non-empty, and it must be a string
		// Color.parseColor accepts, such as "#336699", or parseColor throws
		// IllegalArgumentException.
		if(!TextUtils.isEmpty(Objects.requireNonNull(prefsgg.getString("background_color", ""))))
		{
			vw3.setBackgroundColor(Color.parseColor(prefsgg.getString("background_color", "")));
		}

        Intent intent = this.getIntent();
        // cata1 selects the record kind: "1" reads message extras, "2" reads service extras. Any
        // other value reads neither set, so no row below is filled.
        g_cata1=(String)intent.getExtras().get("cata1");
		if(g_cata1.equals("2"))
		{
        	g_stype=(String)intent.getExtras().get("stype");
        	g_stype2=(String)intent.getExtras().get("stype2");
       		g_sstate2=(String)intent.getExtras().get("sstate2");
       		g_sdatetime=(String)intent.getExtras().get("sdatetime");
       		g_service_time=(String)intent.getExtras().get("service_time");
       		g_remarks=(String)intent.getExtras().get("remarks");
       		g_owner_name=(String)intent.getExtras().get("owner_name");
       		g_owner_sex2=(String)intent.getExtras().get("owner_sex2");
       		g_owner_phone1=(String)intent.getExtras().get("owner_phone1");
       		g_owner_phone2=(String)intent.getExtras().get("owner_phone2");
       		g_service_item2=(String)intent.getExtras().get("service_item2");
       		g_owner_opt12=(String)intent.getExtras().get("owner_opt12");
       		
       		// param2 is read only for stype "3", because only that display branch shows it, in c6.
       		if(g_stype.equals("3"))
			{
       		  	g_param2=(String)intent.getExtras().get("param2");
			}
		}
		else if(g_cata1.equals("1"))
		{
			g_eMsgid=(String)intent.getExtras().get("eMsgid");
			g_eMcid=(String)intent.getExtras().get("eMcid");
			g_title=(String)intent.getExtras().get("title");
			// Unlike the other message values, this comes from the "cname" preference rather than
			// the Intent, and is shown in row c3.
			g_mcreater=prefsgg.getString("cname", "");
			g_StartDate=(String)intent.getExtras().get("StartDate");
			g_EndDate=(String)intent.getExtras().get("EndDate");
			g_remarks=(String)intent.getExtras().get("remarks");
		}
		
		// The views form pairs: the lettered view holds a row's label and the numbered view beside
		// it holds the value (ca/c1, cb/c2 … ck/c11).
		TextView  ca=findViewById(R.id.ca);
		TextView  c1=findViewById(R.id.c1);
		TextView  cb=findViewById(R.id.cb);
		TextView  c2=findViewById(R.id.c2);
		TextView  cc=findViewById(R.id.cc);
		TextView  c3=findViewById(R.id.c3);
		TextView  cd=findViewById(R.id.cd);
		TextView  c4=findViewById(R.id.c4);
		TextView  ce=findViewById(R.id.ce);
		TextView  c5=findViewById(R.id.c5);
		TextView  cf=findViewById(R.id.cf);
		TextView  c6=findViewById(R.id.c6);
		TextView  cg=findViewById(R.id.cg);
		TextView  c7=findViewById(R.id.c7);
		TextView  ch=findViewById(R.id.ch);
		TextView  c8=findViewById(R.id.c8);
		TextView  ci=findViewById(R.id.ci);
		TextView  c9=findViewById(R.id.c9);
		TextView  cj=findViewById(R.id.cj);
		TextView  c10=findViewById(R.id.c10);
		TextView  ck=findViewById(R.id.ck);
		TextView  c11=findViewById(R.id.c11);
		
		// Message records fill rows ca–cf only.
		if(g_cata1.equals("1"))
		{
			ca.setText("標    題    ：");
			c1.setText(g_title);
			cb.setText("類    別    ：");

			// The null check lets a message without "eMsgid" leave c2 at its layout text instead
			// of failing in the comparison chain.
			if(g_eMsgid!=null)
			{
				// message type id shown as its label, unknown ids as-is
				c2.setText(g_eMsgid.equals("6")?"社區事件":(g_eMsgid.equals("9")?"社區活動":(g_eMsgid.equals("10")?"社區會議":(g_eMsgid.equals("2")?"管理費開徵":g_eMsgid))));
			}
			cc.setText("社區名稱：");
			c3.setText(g_mcreater);
			cd.setText("發布日期：");
			c4.setText(g_StartDate);
			ce.setText("執行日期：");
			c5.setText(g_EndDate);
			cf.setText("內    容    ：");
			c6.setText(g_remarks);
		}
		else if(g_cata1.equals("2"))
		{
			// stype "1" and "2" fill the same rows, ca–cd and cg–ck. They skip ce/cf, so those two
			// rows keep their layout text.
			if(g_stype.equals("1"))
			{
				ca.setText("目前狀態：");
				c1.setText(g_sstate2);
				cb.setText("類    別    ：");
				c2.setText(g_stype2);
				cc.setText("協尋項目：");
				c3.setText(g_service_item2);
				cd.setText("發佈日期時間：");
				c4.setText(g_sdatetime);
				cg.setText("聯絡人姓名：");
				c7.setText(g_owner_name);
				ch.setText("聯絡人性別：");
				c8.setText(g_owner_sex2);
				ci.setText("住家電話：");
				c9.setText(g_owner_phone1);
				cj.setText("行動電話：");
				c10.setText(g_owner_phone2);
				ck.setText("連絡時段：");
				c11.setText(g_owner_opt12);
			 }
			else if(g_stype.equals("2"))
			{
				ca.setText("目前狀態：");
				c1.setText(g_sstate2);
				cb.setText("類    別    ：");
				c2.setText(g_stype2);
				cc.setText("協尋項目：");
				c3.setText(g_service_item2);
				cd.setText("發佈日期時間：");
				c4.setText(g_sdatetime);
				cg.setText("聯絡人姓名：");
				c7.setText(g_owner_name);
				ch.setText("聯絡人性別：");
				c8.setText(g_owner_sex2);
				ci.setText("住家電話：");
				c9.setText(g_owner_phone1);
				cj.setText("行動電話：");
				c10.setText(g_owner_phone2);
				ck.setText("連絡時段：");
				c11.setText(g_owner_opt12);
			}
			else if(g_stype.equals("3"))
			{
				// stype "3" fills ca–cf, with c5 showing service_time and c6 showing param2. Row
				// cg is added only when service_item2 exactly equals the literal in the check
				// below. For any other item, cg/c7 stay as in the layout and remarks are not
				// shown.
				ca.setText("目前狀態：");
				c1.setText(g_sstate2);
				cb.setText("類    別    ：");
				c2.setText(g_stype2);
				cc.setText("服務項目：");
				c3.setText(g_service_item2);
				cd.setText("發佈日期時間：");
				c4.setText(g_sdatetime);
				ce.setText("派車日期時間：");
				c5.setText(g_service_time);
				cf.setText("指派車隊：");
				c6.setText(g_param2);
				
				if(g_service_item2.equals("預約派車"))
				{
					cg.setText("備    註    ：");
					c7.setText(g_remarks);
				}
			}
			else if(g_stype.equals("100"))
			{
				// stype "100" fills ca–cj, with remarks in c6, but leaves ck/c11 empty, so the
				// contact-time preference (owner_opt12) is not shown for this type.
				ca.setText("目前狀態：");
				c1.setText(g_sstate2);
				cb.setText("類    別    ：");
				c2.setText(g_stype2);
				cc.setText("代辦項目：");
				c3.setText(g_service_item2);
				cd.setText("發佈日期時間：");
				c4.setText(g_sdatetime);
				ce.setText("需求日期時間：");
				c5.setText(g_service_time);
				cf.setText("需求內容：");
				c6.setText(g_remarks);
				cg.setText("聯絡人姓名：");
				c7.setText(g_owner_name);
				ch.setText("聯絡人性別：");
				c8.setText(g_owner_sex2);
				ci.setText("住家電話：");
				c9.setText(g_owner_phone1);
				cj.setText("行動電話：");
				c10.setText(g_owner_phone2);
			}
			else if(g_stype.equals("101"))
			{
				// stype "101" fills the same rows as "100" and also fills ck/c11 with owner_opt12.
				// Any stype outside the five handled values leaves every row as in the layout.
				ca.setText("目前狀態：");
				c1.setText(g_sstate2);
				cb.setText("類    別    ：");
				c2.setText(g_stype2);
				cc.setText("安排項目：");
				c3.setText(g_service_item2);
				cd.setText("發佈日期時間：");
				c4.setText(g_sdatetime);
				ce.setText("需求日期時間：");
				c5.setText(g_service_time);
				cf.setText("需求內容：");
				c6.setText(g_remarks);
				cg.setText("聯絡人姓名：");
				c7.setText(g_owner_name);
				ch.setText("聯絡人性別：");
				c8.setText(g_owner_sex2);
				ci.setText("住家電話：");
				c9.setText(g_owner_phone1);
				cj.setText("行動電話：");
				c10.setText(g_owner_phone2);
				ck.setText("連絡時段：");
				c11.setText(g_owner_opt12);
			}
		}
	}
    protected void onResume()
	{
		super.onResume();
		// Calls MyfareApp.activityResumed each time the screen comes to the foreground. It is
		// paired with activityPaused in onPause, so the two calls alternate over the activity's
		// lifetime.
		MyfareApp.activityResumed();
	}
    protected void onPause()
	{
		super.onPause();
		// The counterpart of activityResumed. It runs on every pause, including just before
		// finish() from the back button closes the screen.
		MyfareApp.activityPaused();
	}
}
