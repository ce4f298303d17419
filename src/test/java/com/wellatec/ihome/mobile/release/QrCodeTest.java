/*
 * Robolectric tests of the QR screens. They decode the resident QR bitmap with ZXing and compare
 * it to "person" plus Base64 of the household fields. They also follow a scanned code from
 * CaptureActivity into the query web page and its JavaScript bridge, check shop lookups and
 * refusals, and check that the card and image screens show what they are given. scan() drives the
 * start-for-result round trip: click, check the pending request, run CaptureActivity with a
 * "result" extra, and return its result to the host. open() forces the intent's class, so an
 * intent captured from another screen can be replayed against the expected activity.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class QrCodeTest extends AppTestBase {

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass replaces any component already in the intent, so a recorded intent launches
        // exactly the named screen.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Clicks a view that starts the scanner, lets the scanner stand-in return the code, hands the result back. */
    private static void scan(Activity host, int view, int requestCode, String code) {
        // Pass 0 when the scanner was already started some other way, as after bridge.qrCall().
        if (view != 0) {
            host.findViewById(view).performClick();
        }
        // This takes the newest start-for-result. A wrong target or request code fails here rather
        // than later in onActivityResult.
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(requestCode, asked.requestCode);
        // Copying the intent keeps the added "result" extra out of the recorded request.
        Activity scanner = Robolectric.buildActivity(CaptureActivity.class, new Intent(asked.intent).putExtra("result", code)).setup().get();
        // receiveResult delivers the scanner's result code and intent to the host's
        // onActivityResult under the request code of asked.intent.
        shadowOf(host).receiveResult(asked.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theResidentsQrDecodesToWhatTheScreenEncodesForTheHousehold() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        // The expected plain text: fixed location and ids joined by colons, then iname and
        // username read from prefs.
        String person = "person:A5-2:1010052:101:" + prefs().getString("iname", "") + ":" + prefs().getString("username", "");
        // Both screens are held to the same encoding.
        for (Class<? extends Activity> screen : new Class[]{Drawqrcode_list.class, DrawQRCode.class}) {
            ImageView image = open(screen, new Intent()).findViewById(R.id.myImageView1);
            waitFor(() -> image.getDrawable() != null);
            Bitmap qr = ((BitmapDrawable) image.getDrawable()).getBitmap();
            int[] pixels = new int[qr.getWidth() * qr.getHeight()];
            // RGBLuminanceSource needs a packed ARGB array of width × height. decode throws if no
            // QR code is found, which fails the test.
            qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
            String shown = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
            assertTrue(shown, shown.startsWith("person"));
            // The six characters of "person" are cut off before the remainder is Base64-decoded as
            // UTF-8.
            assertEquals(person, new String(Base64.decode(shown.substring(6), Base64.DEFAULT), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void aScannedCodeReachesTheQueryPageAndAKnownShopIsAcceptedWithItsName() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        Drawqrcode_list list = open(Drawqrcode_list.class, new Intent());
        // qr_4 must start the scanner with request code 3. The test later expects only the part
        // before the comma, S240501, as seq.
        scan(list, R.id.qr_4, 3, "S240501,guest");
        Drawqrcode_webview query = open(Drawqrcode_webview.class, shadowOf(list).getNextStartedActivity());
        WebView page = query.findViewById(R.id.drawcode_webview_wv01);
        assertEquals("file:///android_asset/www/ResidentQuery.html", shadowOf(page).getLastLoadedUrl());
        // The page source must contain the calls into the bridge and the two functions the
        // bridge's javascript: URLs invoke.
        try (InputStream html = query.getAssets().open("www/ResidentQuery.html")) {
            String source = new String(html.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(source.contains("myjsobject.callfunc()") && source.contains("myjsobject.qrCall()")
                    && source.contains("function tao_main_activity") && source.contains("function qrBack"));
        }
        Drawqrcode_webview.JsObject bridge = (Drawqrcode_webview.JsObject) shadowOf(page).getJavascriptInterface("myjsobject");
        for (String name : new String[]{"callfunc", "qrCall", "goback"}) {
            // WebView exposes only @JavascriptInterface methods to page script, so each bridge
            // method must carry the annotation.
            assertTrue(name, Drawqrcode_webview.JsObject.class.getMethod(name).isAnnotationPresent(JavascriptInterface.class));
        }
        bridge.callfunc();
        // callfunc loads its javascript: URL asynchronously, so this waits for a URL ending in the
        // tao_main_activity call.
        waitFor(() -> shadowOf(page).getLastLoadedUrl().endsWith("tao_main_activity();}"));
        String username = prefs().getString("username", "");
        assertEquals("javascript:{var ausername = '" + username + "';var comid = '101';var seq = 'S240501';var online = true;tao_main_activity();}",
                shadowOf(page).getLastLoadedUrl());
        bridge.qrCall();
        // qrCall starts the scanner itself with request code 33, so no view is clicked.
        scan(query, 0, 33, "S240502");
        // The rescan is expected to set the new seq and call qrBack, without the online variable.
        assertEquals("javascript:{var ausername = '" + username + "';var comid = '101';var seq = 'S240502';qrBack();}",
                shadowOf(page).getLastLoadedUrl());

        BarCodeTestActivity shop = open(BarCodeTestActivity.class, new Intent());
        // The shop button uses request code 0. The shop's name, id and description are expected on
        // three lines once the lookup returns.
        scan(shop, R.id.btn_scan_barcode2, 0, "vid:F1001:2024");
        waitFor(() -> !text(shop, R.id.tv_scan_result3).isEmpty());
        assertEquals("巷口牛肉麵\nF1001\n手工麵條，湯頭每日熬煮", text(shop, R.id.tv_scan_result3) + "\n"
                + text(shop, R.id.tv_scan_result4) + "\n" + text(shop, R.id.tv_scan_result5));
    }

    @Test
    public void anUnknownShopIsRefusedAndACodeWithoutAShopIsRejected() throws Exception {
        BarCodeTestActivity shop = open(BarCodeTestActivity.class, new Intent());
        // An id the server does not know yields the not-found string instead of shop details.
        scan(shop, R.id.btn_scan_barcode2, 0, "vid:F9999:2024");
        waitFor(() -> !text(shop, R.id.tv_scan_result3).isEmpty());
        assertEquals(shop.getString(R.string.查無此特約商), text(shop, R.id.tv_scan_result3));

        // A code without the vid form is expected to raise an alert, and confirming it to reset
        // kmode to "0" in prefs file "2".
        scan(shop, R.id.btn_scan_barcode2, 0, "person:A5-2");
        AlertDialog rejected = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(shop.getString(R.string.此QR憑證失敗此店家可能並非為特約商店), shadowOf(rejected).getMessage().toString());
        rejected.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "0".equals(shop.getSharedPreferences("2", 0).getString("kmode", "")));
    }

    @Test
    public void theMemberCardAndTheImageViewerShowWhatTheyAreGiven() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        Drawqrcode_list list = open(Drawqrcode_list.class, new Intent());
        list.findViewById(R.id.qr_3).performClick();
        // The card screen is started for result with request code 2 and opened directly from that
        // intent, with no scan involved.
        ShadowActivity.IntentForResult card = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(2, card.requestCode);
        String shown = shownText(open(Myfare_load_ezpicture.class, card.intent));
        assertTrue(shown, shown.contains(list.getString(R.string.ssc_card)) && shown.contains("松濤苑"));

        Bitmap picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The extra carries raw PNG bytes, not a Base64 string. The viewer is expected to show a
        // bitmap of the same 30 × 20 size.
        Image_show viewer = open(Image_show.class, new Intent().putExtra("base64_image", png.toByteArray()));
        Bitmap shownPicture = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        assertEquals(30, shownPicture.getWidth());
        assertEquals(20, shownPicture.getHeight());
    }
}
