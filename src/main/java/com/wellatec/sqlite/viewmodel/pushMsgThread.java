/*
 * Stores or loads the push message list on a background thread with AsyncTask. The task is built
 * with the rows to insert and executed with "insert" to save them or "select" to read the rows
 * matching the iintid and hid saved in the MYFARE_MOBILE preferences. The outcome goes to
 * connectionTestResult on the main thread.
 */
package com.wellatec.sqlite.viewmodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.wellatec.callback.SQLiteThread;
import com.wellatec.sqlite.dao.pushMsgListDao;
import com.wellatec.sqlite.entity.pushMsgListEntity;
import com.wellatec.sqlite.resident;

import java.util.List;

public class pushMsgThread extends AsyncTask<String, Integer, List<pushMsgListEntity>> {
    private pushMsgListDao pushMsgListDao;
    private List<pushMsgListEntity> data;
    private SharedPreferences settings;
    public SQLiteThread<List<pushMsgListEntity>> connectionTestResult = null;

    public pushMsgThread(Context context, List<pushMsgListEntity> list_data) {
        if (pushMsgListDao == null) {
            pushMsgListDao = resident.getDatabase(context).pushMsgListDao();
        }
        // A null list leaves data null, so a later "insert" writes nothing yet still reports
        // through InsertFinish.
        if (list_data != null) {
            data = list_data;
        }
        settings = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected List<pushMsgListEntity> doInBackground(String... params) {
        switch (params[0]) {
            case "insert":
                if (data != null) {
                    pushMsgListDao.insertDesc(data);
                }
                return null;
            case "select":
                // Preferences are read when the task runs, not when it is built, so values saved
                // in between are used. Both keys default to "" when absent.
                return pushMsgListDao.getData(settings.getString("iintid", ""), settings.getString("hid", ""));
            default:
                return null;
        }
    }

    @Override
    protected void onPostExecute(List<pushMsgListEntity> list) {
        super.onPostExecute(list);
        // A select result, even an empty one, goes to sqlFinish; an insert yields null and goes to
        // InsertFinish.
        if (connectionTestResult != null && list != null) {
            connectionTestResult.sqlFinish(list);
        } else if (connectionTestResult != null) {
            connectionTestResult.InsertFinish(null);
        }
    }
}
