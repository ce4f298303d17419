// Stand-in for the operator's web services: the in-memory state, read from data.json, with its look-ups.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** The whole state as parsed from data.json, plus "tokens" (access token -> account) and "devices". */
    public final Map<String, Object> root;

    @SuppressWarnings("unchecked")
    State(Path seed) throws IOException {
        root = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
        // each area's seed in data/*.json: its keys join the state, its lists join lists of the same key
        List<Path> areas = new ArrayList<>();
        if (Files.isDirectory(seed.resolveSibling("data"))) {
            try (java.util.stream.Stream<Path> files = Files.list(seed.resolveSibling("data"))) {
                files.filter(f -> f.toString().endsWith(".json")).sorted().forEach(areas::add);
            }
        }
        for (Path area : areas) {
            Map<String, Object> more = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(area), StandardCharsets.UTF_8));
            for (Map.Entry<String, Object> entry : more.entrySet()) {
                Object had = root.get(entry.getKey());
                if (had instanceof List && entry.getValue() instanceof List) {
                    ((List<Object>) had).addAll((List<Object>) entry.getValue());
                } else {
                    root.put(entry.getKey(), entry.getValue());
                }
            }
        }
        root.putIfAbsent("tokens", new LinkedHashMap<String, Object>());
        root.putIfAbsent("devices", new ArrayList<Object>());
    }

    public List<Map<String, Object>> list(String key) {
        return list(root, key);
    }

    /** The account whose "account" field is the given login name, or null. */
    public Map<String, Object> account(String account) {
        return find(list("accounts"), "account", account);
    }

    /** The account a token was issued to, or null. */
    public Map<String, Object> accountByToken(String token) {
        Object account = map(root, "tokens").get(token);
        return account == null ? null : account((String) account);
    }

    public String issueToken(Map<String, Object> account) {
        String token = randomHex(32);
        map(root, "tokens").put(token, account.get("account"));
        return token;
    }

    public Map<String, Object> household(Map<String, Object> account, String iintid) {
        return find(list(account, "households"), "iintid", iintid);
    }

    /** The account that holds a household. */
    public Map<String, Object> ownerOf(Map<String, Object> household) {
        for (Map<String, Object> account : list("accounts")) {
            if (list(account, "households").contains(household)) {
                return account;
            }
        }
        return null;
    }

    /** The first household of any account whose field equals the value, or null. */
    public Map<String, Object> anyHousehold(String field, String value) {
        for (Map<String, Object> account : list("accounts")) {
            Map<String, Object> household = find(list(account, "households"), field, value);
            if (household != null) {
                return household;
            }
        }
        return null;
    }

    public Map<String, Object> community(String comid) {
        return find(list("communities"), "comid", comid);
    }

    /** "yyyy-MM-dd HH:mm:ss", the form every time in the data has. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        StringBuilder out = new StringBuilder();
        for (byte b : data) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }

    /** Rows whose field, as text, equals the value; the first such row, or null. */
    public static Map<String, Object> find(List<Map<String, Object>> rows, String field, String value) {
        for (Map<String, Object> row : rows) {
            if (value != null && value.equals(str(row, field))) {
                return row;
            }
        }
        return null;
    }

    /** A field as text: "" when absent or null. */
    public static String str(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public static long num(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value instanceof Number ? ((Number) value).longValue() : value == null || "".equals(value) ? 0 : Long.parseLong(String.valueOf(value));
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> map(Map<String, Object> map, String key) {
        return (Map<String, Object>) map.computeIfAbsent(key, k -> new LinkedHashMap<String, Object>());
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> list(Map<String, Object> map, String key) {
        return (List<Map<String, Object>>) map.computeIfAbsent(key, k -> new ArrayList<Object>());
    }
}
