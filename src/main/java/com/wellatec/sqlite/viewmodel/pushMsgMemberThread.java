/*
 * Loads one group's member list from the local database on a background thread and hands it to an
 * AsyncTaskMemResult callback on the main thread. The group id arrives as a string and is parsed
 * when the query runs. The custid and iintid decide whether the caller's own row is left out, and
 * arguments given to execute are ignored.
 */
package com.wellatec.sqlite.viewmodel;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.wellatec.callback.AsyncTaskMemResult;
import com.wellatec.sqlite.dao.pushMsgMemberListDao;
import com.wellatec.sqlite.entity.pushMsgMemberListEntity;
import com.wellatec.sqlite.resident;

import java.util.List;

public class pushMsgMemberThread extends AsyncTask<String, Integer, List<pushMsgMemberListEntity>> {
    private pushMsgMemberListDao pushMsgMemberListDao;
    private String group_id, custid, iintid;

    public AsyncTaskMemResult<List<pushMsgMemberListEntity>> connectionTestResult = null;

    public pushMsgMemberThread(Context context, String group_id, String custid, String iintid) {
        if (pushMsgMemberListDao == null) {
            pushMsgMemberListDao = resident.getDatabase(context).pushMsgMemberListDao();
        }
        this.group_id = group_id;
        this.custid = custid;
        this.iintid = iintid;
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
    protected List<pushMsgMemberListEntity> doInBackground(String... strings) {
        //成員資料不能回傳自己的
        if (!TextUtils.isEmpty(custid) && !TextUtils.isEmpty(iintid)) {
            // Excluding self needs both custid and iintid to be non-empty; if either is missing,
            // every member of the group is returned. group_id must be a decimal integer string, or
            // parseInt throws NumberFormatException.
            return pushMsgMemberListDao.getData_remove_self(Integer.parseInt(group_id), custid, iintid);
        } else {
            return pushMsgMemberListDao.getData(Integer.parseInt(group_id));
        }

    }

    @Override
    protected void onPostExecute(List<pushMsgMemberListEntity> list) {
        super.onPostExecute(list);
        // A null result reaches no callback.
        if (connectionTestResult != null && list != null) {
            connectionTestResult.Member_list(list);
        }
    }
}
