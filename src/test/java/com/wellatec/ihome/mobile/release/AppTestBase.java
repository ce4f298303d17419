package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.UtilsFileProvider;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** What the screen tests share: the stand-in server, the sign-in through the login page's bridge, waiting, the screen's text. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final String ONE_HOUSEHOLD = "0911000001";
    public static final String ONE_HOUSEHOLD_PASSWORD = "resident01";
    public static final String TWO_HOUSEHOLDS = "0922000002";
    public static final String TWO_HOUSEHOLDS_PASSWORD = "resident02";

    @Before
    public void startStandIn() throws Exception {
        // the host is a JVM: as on a device, Retrofit then answers on the main thread
        System.setProperty("java.vm.name", "Dalvik");
        StandInServer.start();
        MyfareApp.access_token = "";
        host();
    }

    /**
     * Lets the app finish what the test set going (replies, database threads, the requests they start) before the
     * next test resets the stand-in; else that work runs on in the next test, with its token.
     */
    @After
    public void letTheAppFinish() throws InterruptedException {
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /**
     * What a device does for the app and Robolectric leaves out: the content providers of Picasso and of utilcode
     * (which then follows this application's activities, not those of an earlier test) start with the app, and
     * FileProvider finds this run's storage, not the one of an earlier test that it keeps in a static cache; and
     * the app's database opens anew in this run's storage, as on a fresh install, not the earlier test's rows.
     */
    static void host() throws Exception {
        com.wellatec.sqlite.resident.destoryInstance();
        com.wellatec.sqlite.resident.getDatabase(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(UtilsFileProvider.class);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MYFARE_MOBILE", 0);
    }

    /**
     * Signs in as the login page does: posts the account to the stand-in's login form and hands its answer to the
     * bridge object that Myfare_startup_webview registered; then waits for the token the bridge stores. Returns the
     * screen the bridge opened (Myfare_contract), not yet created.
     */
    protected Intent signIn(String account, String password) throws Exception {
        Myfare_startup_webview login = Robolectric.buildActivity(Myfare_startup_webview.class).setup().get();
        WebView page = login.findViewById(R.id.webView1);
        Myfare_startup_webview.JsObject bridge = (Myfare_startup_webview.JsObject) shadowOf(page).getJavascriptInterface("Android");
        JSONObject answer = new JSONObject(post("https://fm.portal.example/myfare_resident/login/login.php",
                "account=" + URLEncoder.encode(account, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")));
        bridge.getvlu(answer.getJSONObject("userinfo").toString(), answer.getString("username"), answer.getString("pass"),
                answer.getJSONObject("token").toString());
        waitFor(() -> MyfareApp.access_token.startsWith("Bearer "));
        return shadowOf(login).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Home's banner: the one its FnToolVideoLoop puts on top of the include. */
    protected static ViewPager banner(Activity home) {
        ViewGroup include = home.findViewById(R.id.include);
        return include.getChildAt(include.getChildCount() - 1).findViewById(R.id.custome_image);
    }

    /** Whether an image view shows a fetched picture: a bitmap wider than the app's own 48-pixel placeholders and icons. */
    protected static boolean showsFetched(View view) {
        return ((ImageView) view).getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getWidth() > 48;
    }

    /** The texts of the visible views of a screen, top to bottom. */
    protected static String shownText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }

    /** A form post to the stand-in, as a page would send it; the answer's body. */
    protected static String post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString("UTF-8");
        }
    }
}
