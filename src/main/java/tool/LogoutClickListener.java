/*
 * Dialog button listener that signs the user out by calling logout on the userinfoThread it holds.
 */
package tool;

import android.content.DialogInterface;

class LogoutClickListener implements DialogInterface.OnClickListener {
    final userinfoThread thread;

    LogoutClickListener(userinfoThread thread) {
        this.thread = thread;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        thread.logout();
    }
}
