/*
 * Exercises the butler menu, the lottery screens, the PDF viewer and the web-service screens under
 * Robolectric after a household signs in through AppTestBase. Each next screen is built from the
 * Intent the previous screen started, so the chain follows what a tap does, and asynchronous loads
 * are awaited with waitFor conditions. Expected values are fetched over HTTP with get at test
 * time, so assertions compare the screen with what the server answers then. WebView screens are
 * driven through bridge, and the script each screen loaded back is then read from the WebView
 * shadow.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import es.voghdev.pdfviewpager.library.util.FileUtil;

/**
 * The tall screen height lets the RecyclerViews lay out every row they hold, so child counts such
 * as seven tiles can be reached and indexed.
 */
@Config(qualifiers = "h1000dp")
public class ButlerTest extends AppTestBase {

    /**
     * Reads the whole body of a GET with no status check; HttpURLConnection.getInputStream throws
     * an IOException on an error status, which fails the test.
     */
    static byte[] get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** Calls a method of the bridge object a screen registered on its WebView, as the page would. */
    static void bridge(WebView page, String method, Object... args) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("Android");
        // Matches by name and parameter count only, so every declared overload with that arity is
        // invoked, and inherited methods are not searched.
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                // Needed because the bridge class or its methods may not be public, and reflection
                // would otherwise refuse the call.
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
        // The condition is already true, so this call is made only for what waitFor does before it
        // checks, not to wait on any state.
        waitFor(() -> true);
    }

    @Test
    public void butlerTileOpensTheMenuAndItsServices() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        MyfareActivity home = Robolectric.buildActivity(MyfareActivity.class).setup().get();
        RecyclerView features = home.findViewById(R.id.recyclerView3);
        // The home screen lists five features; the butler feature is the third one, at index 2.
        waitFor(() -> features.getChildCount() == 5);
        features.getChildAt(2).performClick();
        // Building from the started Intent carries over whatever extras the home screen put on it.
        Myfare_butler_tao menu = Robolectric.buildActivity(Myfare_butler_tao.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView tiles = menu.findViewById(R.id.recycle_view);
        waitFor(() -> tiles.getChildCount() == 7);
        // Listed in tile order, so index i of this array must stay aligned with child i of the
        // tile grid.
        Class<?>[] services = {Myfare_butler_Waithandle.class, Myfare_butler_act_1cata_new.class, Myfare_butler_comm_rest.class,
                Myfare_butler_ehome.class, Myfare_butler_reward.class, store_menu1_one.class, Preferential_main.class};
        for (int i = 0; i < services.length; i++) {
            tiles.getChildAt(i).findViewById(R.id.image_icon).performClick();
            Intent opened = shadowOf(menu).getNextStartedActivity();
            assertEquals(services[i].getName(), opened.getComponent().getClassName());
            // Setting each service up with its Intent checks that the screen starts without
            // throwing.
            Robolectric.buildActivity(services[i].asSubclass(Activity.class), opened).setup();
        }
    }

    @Test
    public void lotteryShowsEachGamesCurrentDrawAndTheHistory() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        Myfare_butler_reward reward = Robolectric.buildActivity(Myfare_butler_reward.class).setup().get();
        RecyclerView tiles = reward.findViewById(R.id.recycle_view);
        // Four tiles: tiles 1 to 3 are the three games in the order of kinds, and tile 0 is not
        // tapped here.
        waitFor(() -> tiles.getChildCount() == 4);
        // The seven number views in order, so numbers[n] must show the field "no" + (n + 1) of a
        // draw.
        int[] numbers = {R.id.main_butler_reward_superlotto_textView7, R.id.main_butler_reward_superlotto_textView8,
                R.id.main_butler_reward_superlotto_textView9, R.id.main_butler_reward_superlotto_textView10,
                R.id.main_butler_reward_superlotto_textView11, R.id.main_butler_reward_superlotto_textView12,
                R.id.main_butler_reward_superlotto_textView13};
        Myfare_butler_reward_superlotto game = null;
        JSONArray draws = null;
        // Each kind selects both the game tile, at index k + 1, and the endpoint
        // get_lotto_<kind>.php.
        String[] kinds = {"638", "649", "539"};
        for (int k = 0; k < kinds.length; k++) {
            String kind = kinds[k];
            tiles.getChildAt(k + 1).findViewById(R.id.image_icon).performClick();
            game = Robolectric.buildActivity(Myfare_butler_reward_superlotto.class, shadowOf(reward).getNextStartedActivity()).setup().get();
            // Fetched after the game screen opens, so the expected draws are the ones the screen
            // itself loads; element 0 is taken as the current draw.
            draws = new JSONObject(new String(get("https://lotto-service.example/mobile_and/get_lotto_" + kind + ".php"), "UTF-8")).getJSONArray("data");
            JSONObject latest = draws.getJSONObject(0);
            // An effectively final copy of game, because the lambda cannot capture game while the
            // loop reassigns it.
            Activity shown = game;
            // contentEquals compares the term with the CharSequence from getText without building
            // a String.
            waitFor(() -> latest.optString("term").contentEquals(((TextView) shown.findViewById(R.id.main_butler_reward_superlotto_textView2)).getText()));
            assertEquals(latest.getString("date"), ((TextView) game.findViewById(R.id.main_butler_reward_superlotto_textView4)).getText().toString());
            // Game 539 draws five numbers and the other two draw seven, so only the shown numbers
            // are compared.
            for (int n = 0; n < (kind.equals("539") ? 5 : 7); n++) {
                assertEquals(latest.getString("no" + (n + 1)), ((TextView) game.findViewById(numbers[n])).getText().toString());
            }
            // The seventh number view is visible for 638 and 649 and hidden for 539.
            assertEquals(!kind.equals("539"), game.findViewById(numbers[6]).getVisibility() == View.VISIBLE);
        }

        // After the loop, game and draws belong to the last kind, 539, so the history checked
        // below is that game's.
        game.findViewById(R.id.main_butler_reward_superlotto_imbtn1).performClick();
        // The history screen is started for a result, so it is read from the for-result queue.
        ShadowActivity.IntentForResult history = shadowOf(game).getNextStartedActivityForResult();
        Activity past = Robolectric.buildActivity(Myfare_butler_reward_superlotto_history.class, history.intent).setup().get();
        RecyclerView rows = past.findViewById(R.id.recycle);
        // Two history rows; row i must show draw i + 1, skipping the current draw at index 0.
        waitFor(() -> rows.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            assertEquals(draws.getJSONObject(i + 1).getString("term"),
                    ((TextView) rows.getChildAt(i).findViewById(R.id.main_butler_reward_superlotto_history_list_textView1)).getText().toString());
            assertEquals(View.GONE, rows.getChildAt(i).findViewById(R.id.main_butler_reward_superlotto_history_list_textView8).getVisibility());
        }
    }

    @Test
    public void pdfIsDownloadedAndShownOrItsFailureTold() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        // sort=-ddatetime orders by date descending, so element 0 is the newest document of
        // community 101.
        JSONObject doc = new JSONObject(new String(get("https://calendar-api.example/mobile_api/com_info/v1/communities?sort=-ddatetime&filter%5Bcomid%5D=101"), "UTF-8"))
                .getJSONArray("data").getJSONObject(0);
        // The first URL is the document itself and the second is a derived name, for which the
        // test expects the failure branch.
        for (String url : new String[]{doc.getString("file"), doc.getString("file").replace(".pdf", "_gone.pdf")}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Myfare_butler_movie_2a4docket.class)
                    .putExtra("url", url).putExtra("title", doc.getString("title")).putExtra("desc", doc.getString("desc")).putExtra("type", true);
            Myfare_butler_movie_2a4docket viewer = Robolectric.buildActivity(Myfare_butler_movie_2a4docket.class, intent).setup().get();
            // The progress bar is hidden once loading ends, whether it succeeded or failed, so one
            // wait serves both URLs.
            waitFor(() -> viewer.progressBar.getVisibility() == View.GONE);
            // The description comes from the Intent, so it must show in both cases.
            assertTrue(shownText(viewer).contains(doc.getString("desc")));
            if (url.equals(doc.getString("file"))) {
                // The viewer must cache the download under the name FileUtil derives from the URL,
                // byte for byte as the server sends it.
                assertArrayEquals(get(url), Files.readAllBytes(new File(viewer.getCacheDir(), FileUtil.extractFileNameFromURL(url)).toPath()));
                // The pager must be attached inside the container con and given the viewer's
                // adapter.
                assertSame(viewer.con, viewer.remotePDFViewPager.getParent());
                assertSame(viewer.adapter, viewer.remotePDFViewPager.getAdapter());
                // pages as the platform's renderer gives them (Robolectric has none to give)
                if (viewer.adapter.getCount() > 0) {
                    waitFor(() -> viewer.remotePDFViewPager.getChildCount() > 0);
                }
            } else {
                // On failure no adapter is made, the pager is never attached, and the last toast
                // carries R.string.connect_fail.
                assertNull(viewer.adapter);
                assertNull(viewer.remotePDFViewPager.getParent());
                assertEquals(viewer.getString(R.string.connect_fail), ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void webServicesLoadTheirPagesWithTheHouseholdsValues() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        // Columns: screen class, WebView id, first URL loaded, bridge method that injects the
        // household's values (null if none) and the ending of the script it loads.
        Object[][] screens = {
                {Myfare_butler_Waithandle.class, R.id.webView, "https://portal.example/resident/housekeeper/index.html", "savedata", "httpApi();"},
                {Myfare_butler_act_1cata_new.class, R.id.butler_newrec_wv, "https://portal.example/resident/teamgroup/tggoodstuff.html", "savedata", "getlist();"},
                {Myfare_butler_comm_rest.class, R.id.webView1, "https://app.example/myfare_resident/hall/index.html", "Start", "getlist();}"},
                {Myfare_butler_ehome.class, R.id.webView1, "https://app.example/mobile_ehome/index.htm", null, null},
                {itemExchange.class, R.id.webView, "https://portal.example/myfare_resident/Laundry/reservation_forward_list.html", "savedata", "main();"},
                {zenyExchange.class, R.id.webView, "https://app.example/myfare_resident/Laundry/reservation_forward_list.html?which=1", "savedata", "main();"}};
        for (Object[] screen : screens) {
            Activity activity = Robolectric.buildActivity(((Class<?>) screen[0]).asSubclass(Activity.class)).setup().get();
            WebView page = activity.findViewById((Integer) screen[1]);
            // The first loaded URL is checked before any bridge call changes it.
            assertEquals(screen[2], shadowOf(page).getLastLoadedUrl());
            // Checks the URL serves an actual page, marked by the "navbar" text in its HTML.
            assertTrue(new String(get((String) screen[2]), "UTF-8").contains("navbar"));
            if (screen[3] != null) {
                bridge(page, (String) screen[3]);
                String script = shadowOf(page).getLastLoadedUrl();
                // The script must end with the page's entry call and carry each household value
                // quoted; comid 101 may appear with or without quotes.
                assertTrue(script, script.endsWith((String) screen[4]) && script.matches(".*setItem\\('comid', '?101'?\\).*")
                        && script.matches(".*['\"]1010052['\"].*") && script.matches(".*['\"]0911000001['\"].*")
                        && script.matches(".*['\"]A5-2['\"].*") && script.matches(".*['\"]美玲['\"].*"));
            }
            // The laundry and wait-handle screens close through "back", the others through
            // "backtolifebutler"; either way the activity must finish.
            bridge(page, screen[0] == itemExchange.class || screen[0] == zenyExchange.class || screen[0] == Myfare_butler_Waithandle.class ? "back" : "backtolifebutler");
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void groupBuyingPhotoHallScanAndLaundryShareReachTheirPages() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        // Granted ahead of time so picCall goes straight to starting the camera Intent checked
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Myfare_butler_act_1cata_new groupBuying = Robolectric.buildActivity(Myfare_butler_act_1cata_new.class).setup().get();
        WebView page = groupBuying.findViewById(R.id.butler_newrec_wv);
        bridge(page, "picCall");
        ShadowActivity.IntentForResult camera = shadowOf(groupBuying).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The photo is written as image.jpg in external storage, where the test expects the screen
        // to read the captured picture.
        Environment.getExternalStorageDirectory().mkdirs();
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", new File(Environment.getExternalStorageDirectory(), "image.jpg"));
        // RESULT_OK with null data: the photo is only in the file, not in the result Intent.
        shadowOf(groupBuying).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitFor(() -> shadowOf(page).getLastLoadedUrl().endsWith("';picBack();}"));
        // Strips the javascript wrapper on both ends, leaving only the Base64 text of the photo.
        String photo = shadowOf(page).getLastLoadedUrl().replaceAll("^javascript:\\{var pic1 ='|';picBack\\(\\);}$", "");
        // The file written was 40 wide and 20 high, and the decoded photo sent to the page must be
        // 20 wide.
        assertEquals(20, ImageIO.read(new ByteArrayInputStream(Base64.decode(photo, Base64.DEFAULT))).getWidth());

        Myfare_butler_comm_rest hall = Robolectric.buildActivity(Myfare_butler_comm_rest.class).setup().get();
        WebView hallPage = hall.findViewById(R.id.webView1);
        bridge(hallPage, "qrcall");
        ShadowActivity.IntentForResult scan = shadowOf(hall).getNextStartedActivityForResult();
        assertEquals(com.zxing.activity.CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Five comma-separated fields; the expected call passes fields 1, 2, 3 and 5, drops the
        // fourth and escapes the apostrophe as \'.
        shadowOf(hall).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "101,HALL-2,健身房,x,O'Neil"));
        assertEquals("javascript:{qrback('101','HALL-2','健身房','O\\'Neil');}", shadowOf(hallPage).getLastLoadedUrl());

        // Registers an activity that handles ACTION_SEND with text/plain, so the share chooser has
        // an app to offer.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "example.mail";
        mailApp.activityInfo.name = "example.mail.Send";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mailApp);
        itemExchange laundry = Robolectric.buildActivity(itemExchange.class).setup().get();
        bridge(laundry.findViewById(R.id.webView), "share", "洗衣單 L240501 已完成");
        Intent chooser = shadowOf(laundry).getNextStartedActivity();
        // The first initial Intent of the chooser must target the registered activity and carry
        // the shared text.
        Intent offered = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("example.mail.Send", offered.getComponent().getClassName());
        assertEquals("洗衣單 L240501 已完成", offered.getStringExtra(Intent.EXTRA_TEXT));
        // The chooser's own target Intent must carry the same text as EXTRA_TEXT.
        assertEquals("洗衣單 L240501 已完成", String.valueOf(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getCharSequenceExtra(Intent.EXTRA_TEXT)));
    }
}
