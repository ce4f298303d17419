/*
 * Sends a multipart/form-data POST. The constructor opens the connection and its output stream.
 * addFormField and addFilePart write each part straight into the request body as they are called,
 * and finish writes the closing boundary if still needed, then reads the reply. Text goes through
 * writer and file bytes go directly to outputStream over the same stream, so the writer is flushed
 * before any raw bytes; all parts must be added before finish closes the stream.
 */
package formdata;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * POST of a multipart/form-data body over HttpURLConnection: text fields and files, then the
 * server's answer line by line.
 */
public class MultipartUtility {
    private static final String LINE_FEED = "\r\n";
    /**
     * Built from the current time in milliseconds; it must not occur inside any part's content, or
     * the body would be split there.
     */
    private final String boundary;
    private final String charset;
    private final HttpURLConnection httpConn;
    private final OutputStream outputStream;
    private final PrintWriter writer;
    /**
     * Set once the closing boundary is written, so close writes it at most once even when both a
     * last field and finish call it.
     */
    private boolean closed = false;

    /**
     * Opens the connection; the body is written as the parts are added.
     *
     * @param requestURL 網址
     * @param charset    文字欄位與回應的編碼
     * @throws IOException 無法連線
     */
    public MultipartUtility(String requestURL, String charset) throws IOException {
        this.charset = charset;
        boundary = "===" + System.currentTimeMillis() + "===";
        httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setRequestMethod("POST");
        // Headers are set before getOutputStream, because that call connects and request
        // properties can no longer be changed afterwards.
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        outputStream = httpConn.getOutputStream();
        // Autoflush applies only to println and format, not append, so each part calls flush
        // itself.
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
    }

    /**
     * 文字欄位
     *
     * @param last true for the final part: the body is closed after it
     */
    public void addFormField(String name, String value, boolean last) {
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_FEED);
        writer.append("Content-Type: text/plain; charset=").append(charset).append(LINE_FEED);
        writer.append(LINE_FEED);
        writer.append(value).append(LINE_FEED);
        writer.flush();
        if (last) {
            close();
        }
    }

    /**
     * 檔案欄位, 內容類型依檔名判斷
     */
    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        String fileName = uploadFile.getName();
        // Null for an unknown extension, which falls back to application/octet-stream; photo.jpg
        // gives image/jpeg.
        String type = URLConnection.guessContentTypeFromName(fileName);
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(fileName).append("\"").append(LINE_FEED);
        writer.append("Content-Type: ").append(type != null ? type : "application/octet-stream").append(LINE_FEED);
        writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
        writer.append(LINE_FEED);
        // Flushing the headers here keeps them ahead of the file bytes written to outputStream
        // below.
        writer.flush();

        try (InputStream inputStream = new FileInputStream(uploadFile)) {
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
        }
        writer.append(LINE_FEED);
        writer.flush();
    }

    private void close() {
        if (!closed) {
            writer.append("--").append(boundary).append("--").append(LINE_FEED);
            writer.flush();
            closed = true;
        }
    }

    /**
     * Ends the body (if the last field has not) and reads the answer.
     *
     * @return 伺服器回應, 每行一筆
     * @throws IOException 連線錯誤或伺服器回應不是 HTTP 200
     */
    public List<String> finish() throws IOException {
        List<String> response = new ArrayList<>();
        close();
        writer.close();

        int status = httpConn.getResponseCode();
        // Only 200 counts as success; a 201 or 204 also throws, after disconnecting.
        if (status != HttpURLConnection.HTTP_OK) {
            httpConn.disconnect();
            throw new IOException("Server returned non-OK status: " + status);
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), charset))) {
            String line;
            while ((line = reader.readLine()) != null) {
                response.add(line);
            }
        }
        httpConn.disconnect();
        return response;
    }
}
