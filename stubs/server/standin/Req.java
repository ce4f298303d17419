// Stand-in for the operator's web services: one parsed request (query, form, JSON and multipart bodies, headers).
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Req {

    /** A multipart part that carried a file. */
    public static class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final String method;
    public final String path;
    /** Host name the client asked for, without the port. */
    public final String host;
    public final Map<String, List<String>> query = new LinkedHashMap<>();
    /** Url-encoded form fields and the plain fields of a multipart body. */
    public final Map<String, List<String>> form = new LinkedHashMap<>();
    public final List<Part> files = new ArrayList<>();
    /** A JSON body, or null. */
    public Object json;
    /** The {name} segments of the route that matched. */
    public final Map<String, String> pathParams = new LinkedHashMap<>();
    public final String authorization;
    public final byte[] body;

    Req(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod().toUpperCase();
        path = exchange.getRequestURI().getPath();
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "");
        authorization = exchange.getRequestHeaders().getFirst("Authorization");
        decode(exchange.getRequestURI().getRawQuery(), query);
        body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        String lower = type.toLowerCase();
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            decode(new String(body, StandardCharsets.UTF_8), form);
        } else if (lower.startsWith("application/json")) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            json = text.isEmpty() ? null : Json.parse(text);
        } else if (lower.startsWith("multipart/form-data")) {
            multipart(type.replaceFirst("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"));
        }
    }

    /** First value of a name: path segment, then query, then form, then a top-level JSON field. */
    public String param(String name) {
        if (pathParams.containsKey(name)) {
            return pathParams.get(name);
        }
        if (query.containsKey(name)) {
            return query.get(name).get(0);
        }
        if (form.containsKey(name)) {
            return form.get(name).get(0);
        }
        if (json instanceof Map && ((Map<?, ?>) json).containsKey(name)) {
            Object value = ((Map<?, ?>) json).get(name);
            return value instanceof String ? (String) value : value == null ? null : Json.write(value);
        }
        return null;
    }

    /** The value of a parameter, or "" when it was not sent. */
    public String str(String name) {
        String value = param(name);
        return value == null ? "" : value;
    }

    public Part file(String name) {
        for (Part part : files) {
            if (part.name.equals(name)) {
                return part;
            }
        }
        return null;
    }

    /** The token of the Authorization header, with or without its "Bearer " prefix. */
    public String token() {
        if (authorization == null) {
            return "";
        }
        String value = authorization.trim();
        return value.regionMatches(true, 0, "Bearer ", 0, 7) ? value.substring(7).trim() : value;
    }

    private static void decode(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private void multipart(String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = header(headers, "name");
            String filename = header(headers, "filename");
            if (filename == null) {
                form.computeIfAbsent(name, k -> new ArrayList<>()).add(new String(data, StandardCharsets.UTF_8));
            } else {
                String type = headers.replaceFirst("(?is).*content-type:\\s*([^\r\n]+).*", "$1");
                files.add(new Part(name, filename, type.equals(headers) ? "" : type.trim(), data));
            }
            start = next;
        }
    }

    private static String header(String headers, String attribute) {
        Matcher m = Pattern.compile("[; ]" + attribute + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
