package com.wellatec.ihome.mobile.release;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;


import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * The start: launches the manifest's MAIN/LAUNCHER activity with the stand-in up and prints each screen. Given
 * -Daccount and -Dpassword it plays the login page's part and goes on through the welcome text (and the household
 * choice) to home. Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Daccount=... -Dpassword=...
 */
public class Start extends AppTestBase {

    /** The screens go here; the app's own logs are left out. */
    private static PrintStream out;
    private static int dialogsShown = 0;

    @Test
    public void start() throws Exception {
        out = System.out;
        PrintStream err = System.err;
        System.setOut(new PrintStream(OutputStream.nullOutputStream()));
        System.setErr(System.out);
        try {
            host();
            Context app = RuntimeEnvironment.getApplication();
            Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            next.setClassName(app, app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
            while (next != null) {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).create().start();
                // as on a device, a screen that finishes while starting is not resumed
                if (!controller.get().isFinishing()) {
                    controller.postCreate(null).resume().visible();
                }
                settle();
                print(controller.get());
                next = nextScreen();
                if (next == null) {
                    next = act(controller.get());
                }
            }
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
    }

    /** What the user (or the login page) does on a screen to go on; null where the start ends. */
    private Intent act(Activity screen) throws Exception {
        String account = System.getProperty("account");
        if (screen instanceof Myfare_startup_webview && account != null) {
            String answer = post("https://fm.portal.example/myfare_resident/login/login.php",
                    "account=" + URLEncoder.encode(account, "UTF-8") + "&password=" + URLEncoder.encode(System.getProperty("password", ""), "UTF-8"));
            JSONObject reply = new JSONObject(answer);
            if (!reply.has("token")) {
                out.println("[login page] " + reply.optString("message", answer));
                return null;
            }
            WebView page = screen.findViewById(R.id.webView1);
            ((Myfare_startup_webview.JsObject) shadowOf(page).getJavascriptInterface("Android")).getvlu(
                    reply.getJSONObject("userinfo").toString(), reply.getString("username"), reply.getString("pass"), reply.getJSONObject("token").toString());
            waitFor(() -> MyfareApp.access_token.startsWith("Bearer "));
        } else if (screen instanceof Myfare_contract) {
            screen.findViewById(R.id.confirm).performClick();
        } else if (screen instanceof changeFamily) {
            RecyclerView list = screen.findViewById(R.id.list_view);
            list.getChildAt(0).performClick();
        } else {
            return null;
        }
        return nextScreen();
    }

    /** The next screen of the app started, passing over what other apps show (the permission request). */
    static Intent nextScreen() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** Lets the screen's requests come back. */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static void print(Activity screen) throws Exception {
        out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (went on)" : ""));
        if (screen.isFinishing()) {
            return;
        }
        out.print(shownText(screen));
        WebView page = screen.findViewById(R.id.webView1);
        if (page != null) {
            String url = shadowOf(page).getLastLoadedUrl();
            try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
                out.println("[page " + url + "] " + in.next().replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
            }
        }
        for (; dialogsShown < ShadowDialog.getShownDialogs().size(); dialogsShown++) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(dialogsShown);
            if (dialog.isShowing() && dialog instanceof AlertDialog) {
                out.println("[dialog] " + shadowOf((AlertDialog) dialog).getTitle() + ": " + shadowOf((AlertDialog) dialog).getMessage());
            }
        }
    }
}
