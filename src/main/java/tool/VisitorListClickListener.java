/*
 * Dialog button listener that opens the visitor list from the topmost activity, marked with type
 * "fcm" and the visit id in the static userinfoThread.theid.
 */
package tool;

import android.content.DialogInterface;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.wellatec.ihome.mobile.release.VisitorListRecord;

class VisitorListClickListener implements DialogInterface.OnClickListener {
    final userinfoThread thread;

    VisitorListClickListener(userinfoThread thread) {
        this.thread = thread;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), VisitorListRecord.class);
        intent.putExtra("type", "fcm");
        // Read at click time, so it carries the latest leave id stored by userinfoThread.
        intent.putExtra("theid", userinfoThread.theid);
        ActivityUtils.getTopActivity().startActivity(intent);
    }
}
