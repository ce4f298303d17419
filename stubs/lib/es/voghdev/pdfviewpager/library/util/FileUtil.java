// Stand-in for pdfviewpager (es.voghdev.pdfviewpager, not served by any registry): the file name a URL is saved under.
package es.voghdev.pdfviewpager.library.util;

public class FileUtil {
    public static String extractFileNameFromURL(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
