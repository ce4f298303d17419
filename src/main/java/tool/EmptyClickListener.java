/*
 * Dialog button listener whose click does nothing; userinfoThread gives it to the visitor dialog's
 * cancel button.
 */
package tool;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
    final userinfoThread thread;

    EmptyClickListener(userinfoThread thread) {
        this.thread = thread;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
