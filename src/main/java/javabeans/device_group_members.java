/*
 * Carries a result string and a deleted integer; getResult turns null or empty into "", while
 * deleted defaults to 0.
 */
package javabeans;

import android.text.TextUtils;

public class device_group_members {

    private String result;
    private int deleted;

    public String getResult() {
        if (TextUtils.isEmpty(result)) {
            return "";
        } else {
            return result;
        }
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }
}
