/*
 * Drives the community and public-facility menus: document lists, booking and reservation pages,
 * the committee roster, the earthquake log, the library scanner and the values stored at sign-in.
 * Menus are opened with tile, which finds a grid cell by its label and returns the Intent the tap
 * started, and the next screen is built from that Intent. For WebView screens the test calls the
 * JsObject bridge method directly, then reads the loaded script through script, which also checks
 * the script is only a run of calls with literal arguments.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A very tall screen so long grids and lists, such as the roster rows, are laid out in full.
 */
@Config(qualifiers = "h2000dp")
public class CommunityTest extends AppTestBase {

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the menu tile with that label (its icon where the icon listens) and returns the Intent it started. */
    private static Intent tile(Activity menu, String label) {
        // The label must equal the tile text exactly; the first match is tapped.
        RecyclerView grid = menu.findViewById(R.id.recycle_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (((TextView) cell.findViewById(R.id.text_title)).getText().toString().equals(label)) {
                View icon = cell.findViewById(R.id.image_icon);
                (icon.hasOnClickListeners() ? icon : cell).performClick();
                return shadowOf(menu).getNextStartedActivity();
            }
        }
        // fail throws, so the return after it is never reached and exists for the compiler.
        fail("no tile " + label);
        return null;
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The URL is the assertion message, so a failing status names the page.
        assertEquals(url, 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            // ISO-8859-1 maps each byte to one char, so binary bodies survive and a prefix such as
            // %PDF can be checked.
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    private static WebView page(Activity screen) {
        return screen.findViewById(R.id.webView1);
    }

    /** The script the page's bridge method made the WebView run; each statement a call with literal arguments. */
    private static String script(WebView page) {
        // Runs the main looper's pending tasks first, so a loadUrl posted by the bridge is
        // recorded before reading.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String url = shadowOf(page).getLastLoadedUrl();
        // A literal is a single-quoted string without quote, backslash or newline, a double-quoted
        // string with escapes, an integer, or true or false.
        String literal = "('[^'\\\\\\n]*'|\"([^\"\\\\\\n]|\\\\.)*\"|-?\\d+|true|false)";
        // A call is a dotted name with zero or more comma-separated literals and a closing
        // semicolon.
        String call = "\\s*[\\w.]+\\((" + literal + "(\\s*,\\s*" + literal + ")*)?\\);";
        // After the javascript: prefix the rest must be calls only, bare or inside one braced
        // block; for example javascript: bookingAlert("BOOK-0042"); passes.
        assertTrue(url, url.replaceFirst("^javascript:\\s*", "").matches("(" + call + ")+|\\{(" + call + ")+}"));
        return url;
    }

    @Test
    public void documentsListByCategoryOpenInTheViewerAndAnEmptyCategoryShowsNoData() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        Myfare_comm_tao menu = open(Myfare_comm_tao.class, new Intent());
        Myfare_comm_webdoc notices = open(Myfare_comm_webdoc.class, tile(menu, menu.getString(R.string.comm_button_1)));
        waitFor(() -> shownText(notices).contains("五月份消防檢查"));
        // Title, description and date time must appear in that order on consecutive lines.
        assertTrue(shownText(notices), shownText(notices).contains("五月份消防檢查\n請住戶配合開門檢查\n2024-05-01 09:00:00"));
        // A notice from another category must not be listed here.
        assertFalse(shownText(notices).contains("停水通知"));
        ((RecyclerView) notices.findViewById(R.id.recycle)).getChildAt(0).performClick();
        Intent viewer = shadowOf(notices).getNextStartedActivity();
        assertEquals(Myfare_butler_movie_2a4docket.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getBooleanExtra("type", false));
        // The viewer URL must serve bytes starting with the PDF signature.
        assertTrue(get(viewer.getStringExtra("url")).startsWith("%PDF"));

        Myfare_comm_webdoc environment = open(Myfare_comm_webdoc.class, tile(menu, menu.getString(R.string.comm_button_3)));
        // This category has no documents, so the no_data view must appear.
        waitFor(() -> environment.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void bookingPagesLoadWithTheHouseholdsValues() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        Myfare_booking_reservelist_new records = open(Myfare_booking_reservelist_new.class, new Intent());
        // The records page loads its base URL first; the bridge's Start then injects values into
        // it.
        assertEquals("https://portal.example/myfare_resident/pub", shadowOf(page(records)).getLastLoadedUrl());
        get(shadowOf(page(records)).getLastLoadedUrl());
        ((Myfare_booking_reservelist_new.JsObject) shadowOf(page(records)).getJavascriptInterface("Android")).Start();
        String injected = script(page(records));
        // The access token is expected without the first seven characters of the stored
        // MyfareApp.access_token.
        assertTrue(injected, injected.contains("'iintid','1010052'") && injected.contains("'comid','101'") && injected.contains("\"美玲\"")
                && injected.contains("'access_token','" + MyfareApp.access_token.substring(7) + "'"));

        Myfare_comm_tao menu = open(Myfare_comm_tao.class, new Intent());
        Myfare_comm_webpublic reserve = open(Myfare_comm_webpublic.class, tile(menu, menu.getString(R.string.comm_button_6)));
        get(shadowOf(page(reserve)).getLastLoadedUrl());
        ((Myfare_comm_webpublic.JsObject) shadowOf(page(reserve)).getJavascriptInterface("Android")).Start();
        assertTrue(script(page(reserve)).contains("'comid','101'"));
    }

    @Test
    public void theCommitteeRosterListsTheMembersAndOpensACard() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        Myfare_comm_tao menu = open(Myfare_comm_tao.class, new Intent());
        Myfare_comm_cmtlist_1cata roster = open(Myfare_comm_cmtlist_1cata.class, tile(menu, menu.getString(R.string.comm_button_8)));
        waitFor(() -> shownText(roster).contains("張主委"));
        // Members are expected by role in this order, each after the session header and term
        // dates.
        assertTrue(shownText(roster), shownText(roster).contains("松濤苑\n第\n12\n屆\n2024/01/01~2025/12/31\n主任委員\nC2-3張主委\n財務委員\nA5-2美玲\n委員\nD7-1黃建國"));
        ((RecyclerView) roster.findViewById(R.id.recycle)).getChildAt(2).performClick();
        // Row 2 is the card opened from the roster.
        Myfare_comm_cmtlist_2detail card = open(Myfare_comm_cmtlist_2detail.class, shadowOf(roster).getNextStartedActivity());
        String shown = shownText(card);
        assertTrue(shown, shown.contains("財務委員") && shown.contains("美玲") && shown.contains("2024/01/01\n2025/12/31")
                && shown.contains("A5-2") && shown.contains("meiling@mail.example"));
    }

    @Test
    public void theEarthquakeLogListsTheCommunitysQuakesNewestFirst() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        Myfare_comm_tao menu = open(Myfare_comm_tao.class, new Intent());
        Myfare_quake quakes = open(Myfare_quake.class, tile(menu, menu.getString(R.string.warning_quake)));
        waitFor(() -> shownText(quakes).contains("震度5弱"));
        String shown = shownText(quakes);
        // The later-listed quake must come after the earlier one, and a level 4 quake must not
        // appear at all.
        assertTrue(shown, shown.indexOf("地震警報 震度3級") < shown.indexOf("地震警報 震度5弱") && shown.contains("本區震度3級"));
        assertFalse(shown.contains("震度4級"));
    }

    @Test
    public void publicFacilityMenusOpenTheirPages() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        Myfare_td td = open(Myfare_td.class, new Intent());
        Myfare_td_pub pub = open(Myfare_td_pub.class, tile(td, td.getString(R.string.td_menu_1)));
        Myfare_comm_webpublic_td reserve = open(Myfare_comm_webpublic_td.class, tile(pub, pub.getString(R.string.comm_button_6)));
        get(shadowOf(page(reserve)).getLastLoadedUrl());
        ((Myfare_comm_webpublic_td.JsObject) shadowOf(page(reserve)).getJavascriptInterface("Android")).Start();
        // The reservation page for public facilities gets the company id instead of the community
        // id.
        assertTrue(script(page(reserve)).contains("'company_id','11'"));
        Myfare_booking_reservelist_td records = open(Myfare_booking_reservelist_td.class, tile(pub, pub.getString(R.string.service_booking)));
        // The records page for shared facilities loads its own base URL.
        assertEquals("https://portal.example/myfare_resident/share_pub/", shadowOf(page(records)).getLastLoadedUrl());
        ((Myfare_booking_reservelist_td.JsObject) shadowOf(page(records)).getJavascriptInterface("Android")).Start();
        assertTrue(script(page(records)).contains("'custid','0911000001'"));

        Myfare_td_culture arts = open(Myfare_td_culture.class, tile(td, td.getString(R.string.td_menu_3)));
        culture mine = open(culture.class, tile(arts, arts.getString(R.string.我的活動)));
        assertEquals("https://portal.example/myfare_resident/culture/myActivity.html", shadowOf(page(mine)).getLastLoadedUrl());
        get(shadowOf(page(mine)).getLastLoadedUrl());
        ((culture.JsObject) shadowOf(page(mine)).getJavascriptInterface("Android")).savedata();
        // hid is passed as a double-quoted string.
        assertTrue(script(page(mine)).contains("'hid',\"A5-2\""));

        Myfare_td_parking parking = open(Myfare_td_parking.class, tile(td, td.getString(R.string.td_menu_4)));
        String add = parking.getString(R.string.新增預約);
        // The same tile opens the contract page on the first tap and the add page on the second.
        assertEquals("https://portal.example/myfare_resident/parking/contract.html", shadowOf(page(open(culture.class, tile(parking, add)))).getLastLoadedUrl());
        assertEquals("https://portal.example/myfare_resident/parking/addParking.html", shadowOf(page(open(culture.class, tile(parking, add)))).getLastLoadedUrl());
    }

    @Test
    public void theLibraryPageGetsTheHouseholdAndTheScannedCode() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        Myfare_td td = open(Myfare_td.class, new Intent());
        library lib = open(library.class, tile(td, td.getString(R.string.td_menu_2)));
        assertEquals("https://portal.example/myfare_resident/library/index.html", shadowOf(page(lib)).getLastLoadedUrl());
        get(shadowOf(page(lib)).getLastLoadedUrl());
        library.JsObject bridge = (library.JsObject) shadowOf(page(lib)).getJavascriptInterface("Android");
        bridge.savedata();
        // Values are injected with a space after the comma, and ids as numbers, not quoted
        // strings.
        String injected = script(page(lib));
        assertTrue(injected, injected.contains("'comid', 101") && injected.contains("'company_id', 11") && injected.contains("\"松濤苑\""));

        bridge.qrCall();
        Intent scan = shadowOf(lib).getNextStartedActivity();
        // The scanner is built from the started Intent plus a result extra, and its own result
        // code and Intent are then handed back.
        Activity scanner = Robolectric.buildActivity(com.zxing.activity.CaptureActivity.class, new Intent(scan).putExtra("result", "BOOK-0042")).setup().get();
        shadowOf(lib).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The scanned code goes to the page as one bookingAlert call with a double-quoted
        // argument.
        assertEquals("javascript: bookingAlert(\"BOOK-0042\");", script(page(lib)));
    }

    @Test
    public void everyHouseholdKeepsItsCompanyAndAWrongPasswordGetsNoIds() throws Exception {
        signIn(TWO_HOUSEHOLDS, TWO_HOUSEHOLDS_PASSWORD);
        JSONArray households = new JSONArray(prefs().getString("com_array", ""));
        // With two households, the stored company id is the first household's.
        assertEquals("11", prefs().getString("company_id", ""));
        // The household array keeps every household, and the second one has its own company id.
        assertEquals(12, households.getJSONObject(1).getInt("company_id"));

        // Replaces the stored password, so the next request is expected to be refused.
        prefs().edit().putString("iextpasswd", "OTk5OQ==").apply();
        Myfare_comm_webdoc docs = open(Myfare_comm_webdoc.class, new Intent().putExtra("comid", "101").putExtra("dtype", "1").putExtra("goback", "1"));
        // The refusal must show the disconnect message, not a list of documents.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && docs.getString(R.string.disconnect).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    @Test
    public void reservationLinksStayInsideOnlyOnTheSiteAndValuesGoOnlyToIt() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        Myfare_comm_webpublic reserve = open(Myfare_comm_webpublic.class, new Intent());
        WebView web = page(reserve);
        // A link within the reservation site loads inside the WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://portal.example/myfare_resident/pub/reserve_list.html");
        assertEquals("https://portal.example/myfare_resident/pub/reserve_list.html", shadowOf(web).getLastLoadedUrl());
        // A PDF link leaves the WebView and opens a Google viewer URL wrapping the file link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://files.example/rules.pdf");
        assertEquals("http://docs.google.com/gview?embedded=true&url=https://files.example/rules.pdf",
                shadowOf(reserve).getNextStartedActivity().getData().toString());

        Myfare_booking_reservelist_new records = open(Myfare_booking_reservelist_new.class, new Intent());
        // Moves the records page off the site before Start is called.
        page(records).loadUrl("https://files.example/rules.pdf");
        ((Myfare_booking_reservelist_new.JsObject) shadowOf(page(records)).getJavascriptInterface("Android")).Start();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Start must load nothing on an off-site page, so the last URL stays the PDF link.
        assertEquals("https://files.example/rules.pdf", shadowOf(page(records)).getLastLoadedUrl());
    }
}
