// Stand-in for it.sauronsoftware.base64 (not served by any registry): decodes Base64 text to a UTF-8 string.
package it.sauronsoftware.base64;

import java.nio.charset.StandardCharsets;

public class Base64 {
    public static String decode(String string) {
        return new String(java.util.Base64.getMimeDecoder().decode(string.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
    }
}
