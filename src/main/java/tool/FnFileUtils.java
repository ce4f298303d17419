package tool;

import android.os.Environment;

import java.io.File;

/**
 * File helpers of the repair form.
 */
public class FnFileUtils {

    /**
     * Deletes a camera capture saved under the external storage root, if it is there.
     *
     * @param fileName 檔名
     * @return 是否已刪除
     */
    public boolean isFileExistDelete(String fileName) {
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        return file.exists() && file.delete();
    }
}
