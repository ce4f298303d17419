// Stand-in for pdfviewpager (es.voghdev.pdfviewpager, not served by any registry): what a download tells its listener.
package es.voghdev.pdfviewpager.library.remote;

public interface DownloadFile {
    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }
}
