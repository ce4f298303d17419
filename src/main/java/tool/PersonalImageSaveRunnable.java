/*
 * Stores one household's company and building images in the Room personal-image table, keeping the
 * pictures added beside the server's list. The stored row holds two building-image JSON objects:
 * the merged set shown to the user, and the server's last list as origin. When the server sends a
 * new list, merged entries whose urls were in the old origin are dropped. The rest are appended to
 * the new list, numbered from thread.index onward. userinfoThread runs it on serialExecutor for
 * each household.
 */
package tool;

import android.text.TextUtils;

import com.wellatec.sqlite.dao.personalImageDao;
import com.wellatec.sqlite.entity.personalImageEntity;
import com.wellatec.sqlite.resident;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class PersonalImageSaveRunnable implements Runnable {
    final userinfoThread thread;
    final String hid;
    final String iintid;
    final String comid;
    final int innerCount;
    final String companyImageWhite;
    final String companyImageInner;
    final String companyImageStartup;
    final JSONObject inner;

    PersonalImageSaveRunnable(userinfoThread thread, String hid, String iintid, String comid, int innerCount, String companyImageWhite, String companyImageInner, String companyImageStartup, JSONObject inner) {
        this.thread = thread;
        this.hid = hid;
        this.iintid = iintid;
        this.comid = comid;
        this.innerCount = innerCount;
        this.companyImageWhite = companyImageWhite;
        this.companyImageInner = companyImageInner;
        this.companyImageStartup = companyImageStartup;
        this.inner = inner;
    }

    @Override
    public void run() {
        personalImageDao personalImageDao = resident.getDatabase(thread.context).personalImageDao();
        List<com.wellatec.sqlite.entity.personalImageEntity> data = personalImageDao.getData(hid, iintid, comid);
        // No row yet: the merged set starts empty and only the server list is kept as origin.
        if (data.size() == 0) {
            personalImageDao.insertDesc(new personalImageEntity(hid, iintid, comid, innerCount, companyImageWhite, companyImageInner, companyImageStartup, "", inner.toString()));
        } else if (data.get(0).getOrigin_building_image_inners().equals(inner.toString())) {
            personalImageDao.insertDesc(new personalImageEntity(hid, iintid, comid, innerCount, companyImageWhite, companyImageInner, companyImageStartup, data.get(0).getBuilding_image_inners(), inner.toString()));
        } else {
            try {
                // If the merged set is not JSON or there is no origin, the old merged set is kept
                // and the new list only replaces origin.
                if (FnToolString.isJSON(data.get(0).getBuilding_image_inners()) && !TextUtils.isEmpty(data.get(0).getOrigin_building_image_inners())) {
                    List<String> list = new ArrayList<>();
                    JSONObject json = new JSONObject(data.get(0).getOrigin_building_image_inners());
                    Iterator<?> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        list.add(json.getString(key));
                    }

                    JSONObject json2 = new JSONObject(data.get(0).getBuilding_image_inners());
                    Iterator<?> keys2 = json2.keys();
                    List<String> delKey = new ArrayList<>();
                    while (keys2.hasNext()) {
                        String key = (String) keys2.next();
                        // Entries whose url appeared in the old server list are removed, leaving
                        // the extra pictures; e.g. merged {inner_0:A, inner_1:U} with old origin
                        // {inner_0:A} leaves {inner_1:U}.
                        if (list.contains(json2.getString(key))) {
                            delKey.add(key);
                        }
                    }

                    for (String key : delKey) {
                        json2.remove(key);
                    }

                    // Copied before appending so the saved origin holds only the new server list.
                    JSONObject inner2 = new JSONObject(inner.toString());
                    Iterator<?> keys3 = json2.keys();
                    while (keys3.hasNext()) {
                        String key = (String) keys3.next();
                        String value = json2.getString(key);
                        // Appends to the caller's object after the server images: with two new
                        // urls index is 2, so U becomes inner_2.
                        inner.put("inner_" + thread.index, value);
                        thread.index++;
                    }

                    personalImageDao.insertDesc(new personalImageEntity(hid, iintid, comid, innerCount, companyImageWhite, companyImageInner, companyImageStartup, inner.toString(), inner2.toString()));
                } else {
                    personalImageDao.insertDesc(new personalImageEntity(hid, iintid, comid, innerCount, companyImageWhite, companyImageInner, companyImageStartup, data.get(0).getBuilding_image_inners(), inner.toString()));
                }
            } catch (JSONException e) {
                // On a parse failure nothing is written for this household this round.
                e.printStackTrace();
            }
        }
    }
}
