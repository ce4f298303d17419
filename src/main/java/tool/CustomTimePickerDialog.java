package tool;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * Time picker of the push-notification time settings: starts at the given hour and minute and
 * reports the chosen time to the listener.
 */
public class CustomTimePickerDialog extends TimePickerDialog {

    public CustomTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
    }
}
