/*
 * Dialog button listener that opens the store url from the last userinfo answer in a viewing
 * activity, then finishes the current activity.
 */
package tool;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class StoreClickListener implements DialogInterface.OnClickListener {
    final userinfoThread thread;

    StoreClickListener(userinfoThread thread) {
        this.thread = thread;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any failure, such as no answer yet or no app to open the url, is only printed.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(thread.account_info.getData().getMyfareVersion().getStore_url()));
            thread.context.startActivity(intent);
            ((Activity) thread.context).finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
