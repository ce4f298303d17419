package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

public class PushTest extends AppTestBase {

    @Before
    public void providers() {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    @Test
    public void explore() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        MyfareActivity home = Robolectric.buildActivity(MyfareActivity.class).setup().get();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Map<String, String> data = new HashMap<>();
        data.put("title", "管理室已代收");
        data.put("description", "您有一件包裹待領取");
        data.put("msgtype", "package");
        data.put("theid", "P1");
        long t = System.currentTimeMillis();
        service.onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com").setData(data).build());
        System.out.println("took " + (System.currentTimeMillis() - t));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            Intent i = shadowOf(n.contentIntent).getSavedIntent();
            System.out.println("N " + n.extras + " -> " + i + " " + i.getExtras());
        }
        System.out.println("top " + com.blankj.utilcode.util.ActivityUtils.getTopActivity());
        Thread.sleep(3000);
        waitFor(() -> true);
        System.out.println(prefs().getAll());
        System.out.println(shownText(home));
    }
}
