/*
 * Downloads files over HTTP with an Authorization header, either into external storage or to a
 * given path. The two downFile methods run download on the caller's thread and turn its result
 * into a return code. imageDownload runs it on a new thread and posts the outcome to
 * connectionTestResult on the main looper. The shared download method writes the body only after a
 * 200 reply and deletes the target file when an I/O error occurs.
 */
package tool;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;

import com.wellatec.callback.AsyncTaskResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads files that need the account's Authorization header ("Bearer ...").
 */
public class HTTPDownload {

    /**
     * 大頭照下載完成時通知 (true 成功, false 失敗), 在主執行緒
     */
    public AsyncTaskResult<Boolean> connectionTestResult = null;

    /**
     * 下載檔案到外部儲存空間的 dir 目錄 (例 "/Download/"); 需在背景執行緒呼叫
     *
     * @return 0 下載完成, 1 檔案已經存在, -1 下載錯誤
     */
    public int downFile(String urlStr, String dir, String fileName, String token) {
        // dir is joined by plain concatenation, so it needs both slashes, e.g. "/Download/" +
        // "a.pdf".
        File file = new File(Environment.getExternalStorageDirectory() + dir + fileName);
        // An existing file is returned as is without any request; downFile_WithOut is the way to
        // refresh it.
        if (file.exists()) {
            return 1;
        }
        return download(urlStr, file, token) ? 0 : -1;
    }

    /**
     * 同 downFile, 但不檢查檔案是否存在, 每次都重新下載並覆蓋
     *
     * @return 0 下載完成, -1 下載錯誤
     */
    public int downFile_WithOut(String urlStr, String dir, String fileName, String token) {
        File file = new File(Environment.getExternalStorageDirectory() + dir + fileName);
        return download(urlStr, file, token) ? 0 : -1;
    }

    /**
     * 在背景下載圖片到 dir + fileName (dir 為完整路徑), 完成後通知 connectionTestResult
     */
    public void imageDownload(final Application application, final String urlStr, final String dir, final String fileName, final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Unlike downFile, dir is taken as a full path here, not one under external
                // storage.
                final boolean result = download(urlStr, new File(dir + fileName), token);
                new Handler(application.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the result is posted, so one set after the
                        // call still receives it; if none is set, the result is dropped.
                        if (connectionTestResult != null) {
                            connectionTestResult.taskFinish(result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * GET with the Authorization header; only HTTP 200 is saved, a failed download leaves no
     * file behind.
     */
    private boolean download(String urlStr, File file, String token) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urlStr).openConnection();
            // The token is sent unchanged, so callers pass the whole header value, including its
            // "Bearer " prefix.
            conn.setRequestProperty("Authorization", token);
            // getResponseCode sends the request. Any status other than 200 returns false before
            // the file or its directories are touched.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // If the directories cannot be made, FileOutputStream throws and the catch below
                // reports the failure.
                parent.mkdirs();
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Removes a partly written file. An IOException from the connection step also lands
            // here and deletes the target, including an older copy already at that path.
            file.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
