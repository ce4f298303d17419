package tool;

import android.os.AsyncTask;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Deletes this device's push token on logout, so no notifications of the old account arrive.
 */
public class FnDeleteToken extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            Tasks.await(FirebaseMessaging.getInstance().deleteToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
