/*
 * Reads and writes the push message detail and member tables off the main thread with Android's
 * AsyncTask. The caller passes the lists to store and a group id, sets connectionTestResult, then
 * executes the task with an action word. "insert" saves whichever lists were given. "select" loads
 * detail rows for the group, the custid and the iintid kept in the MYFARE_MOBILE preferences. The
 * outcome arrives on the main thread through sqlFinish or InsertFinish.
 */
package com.wellatec.sqlite.viewmodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.wellatec.callback.SQLiteThread;
import com.wellatec.sqlite.dao.pushMsgDescDao;
import com.wellatec.sqlite.dao.pushMsgMemberListDao;
import com.wellatec.sqlite.entity.pushMsgDescEntity;
import com.wellatec.sqlite.entity.pushMsgMemberListEntity;
import com.wellatec.sqlite.resident;

import java.util.List;

public class pushMsgDescThread extends AsyncTask<String, Integer, List<pushMsgDescEntity>> {
    private pushMsgDescDao pushMsgDescDao;
    private pushMsgMemberListDao pushMsgMemberListDao;
    private List<pushMsgDescEntity> data;
    private List<pushMsgMemberListEntity> data_member;
    private String group_id;
    private SharedPreferences settings;

    /**
     * Set this before execute. If it stays null the task still runs, but its result is dropped.
     */
    public SQLiteThread<List<pushMsgDescEntity>> connectionTestResult = null;

    public pushMsgDescThread(Context context, List<pushMsgDescEntity> list_data, List<pushMsgMemberListEntity> member_list_data, String group_id) {
        if (pushMsgDescDao == null) {
            pushMsgDescDao = resident.getDatabase(context).pushMsgDescDao();
        }
        if (pushMsgMemberListDao == null) {
            pushMsgMemberListDao = resident.getDatabase(context).pushMsgMemberListDao();
        }
        if (list_data != null) {
            data = list_data;
        }
        if (member_list_data != null) {
            data_member = member_list_data;
        }
        this.group_id = group_id;
        settings = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected List<pushMsgDescEntity> doInBackground(String... params) {
        // params[0] must be present. An action other than "insert" or "select" returns null, which
        // is reported the same way as an insert.
        switch (params[0]) {
            case "insert":
                if (data != null) {
                    pushMsgDescDao.insertDesc(data);
                }
                if (data_member != null) {
                    pushMsgMemberListDao.insertMember(data_member);
                }
                break;
            case "select":
                if (params.length >= 2) {
                    // The optional second argument is parsed as an int and passed as the fourth
                    // query argument, so execute("select", "20") passes 20. A non-numeric value
                    // throws NumberFormatException, and with no second argument 0 is passed.
                    return pushMsgDescDao.getData(group_id, settings.getString("custid", ""), settings.getString("iintid", ""), Integer.parseInt(params[1]));
                } else {
                    return pushMsgDescDao.getData(group_id, settings.getString("custid", ""), settings.getString("iintid", ""), 0);
                }
        }
        return null;
    }

    @Override
    protected void onPostExecute(List<pushMsgDescEntity> list) {
        super.onPostExecute(list);
        if (connectionTestResult != null && list != null) {
            connectionTestResult.sqlFinish(list);
        } else if (connectionTestResult != null) {
            connectionTestResult.InsertFinish(null);
        }
    }
}
