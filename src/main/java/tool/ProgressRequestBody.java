/*
 * Streams a file as an OkHttp request body in 2 KB chunks. After each chunk it posts the
 * cumulative percentage to the UploadCallbacks on the main looper. An I/O error posts onError and
 * is rethrown; reaching the end of the file posts onFinish. contentLength reports the file's size,
 * so the declared length and the percentage both rest on that figure.
 */
package tool;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * File upload body for OkHttp that reports the percentage sent, errors and the end to its
 * UploadCallbacks on the main thread.
 */
public class ProgressRequestBody extends RequestBody {
    private static final int BUFFER_SIZE = 2048;
    private final File file;
    private final String contentType;
    private final UploadCallbacks listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ProgressRequestBody(File file, String contentType, UploadCallbacks listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = file.length();
        long uploaded = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        try (FileInputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;
                // Example: 1024 of 4096 bytes gives 25. Multiplying by 100 before dividing keeps
                // the long division from dropping to 0 until the last chunk.
                final String percent = String.valueOf(total == 0 ? 100 : (int) (100 * uploaded / total));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgressUpdate(percent);
                    }
                });
            }
        } catch (IOException e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError();
                }
            });
            // Rethrown so OkHttp fails the call too, after onError has been queued.
            throw e;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish();
            }
        });
    }

    public interface UploadCallbacks {
        void onProgressUpdate(String percentage);

        void onError();

        void onFinish();
    }
}
