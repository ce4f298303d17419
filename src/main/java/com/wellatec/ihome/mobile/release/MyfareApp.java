package com.wellatec.ihome.mobile.release;

import android.app.Application;

import com.wellatec.sqlite.entity.authorizationTokenEntity;
import com.wellatec.sqlite.resident;

import java.util.List;

public class MyfareApp extends Application {
    // "Bearer ..." tokens of the signed-in account, set by Myfare_startup_webview
    public static String access_token = "";
    public static String refresh_token = "";

    // features of this build: chat announcements, quiet hours of chat pushes, push switches,
    // language choice, questionnaires
    public static boolean push_announce = true;
    public static boolean pushmsg_time_set = true;
    public static boolean fcm_set = true;
    public static boolean multiple_language = true;
    public static boolean Quest = true;

    private static boolean activityVisible;

    // shop: chosen store, its favourite state, the store filter and the cart handed to checkout
    public String vid = "";
    public String vname = "";
    public String Favorites = "";
    public int sFcity = 0;
    public String sFcls = "";
    public String sFkey = "";
    public String YorNFre = "";
    public String pidAy = "";
    public String pcuAy = "";
    public String podAy = "";
    public String pntAy = "";
    public String disAy = "";
    public String pprAy = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // started again with a signed-in account: its tokens as the login stored them
        if ("1".equals(getSharedPreferences("MYFARE_MOBILE", 0).getString("first", ""))) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<authorizationTokenEntity> tokens = resident.getDatabase(MyfareApp.this).getAuthorizationToken().getAll();
                    if (tokens.size() > 0) {
                        access_token = tokens.get(0).getAccess_token();
                        refresh_token = tokens.get(0).getRefresh_token();
                    }
                }
            }).start();
        }
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
