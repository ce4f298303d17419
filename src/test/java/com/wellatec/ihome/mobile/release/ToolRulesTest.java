/*
 * Checks the helpers many screens use: Callhttpback passes each answer to the Htmlcallback with
 * the request type it was given, and FnToolString checks strings and totals unread counts. The
 * callback adds one line per answer to answers. Each step therefore waits for the list to grow by
 * one before it reads the new entry, which keeps entries and requests paired in order.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.VolleyError;
import com.wellatec.callback.Htmlcallback;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import tool.FnToolString;

/** The rules that many screens rest on: Callhttpback's requests and callbacks, FnToolString's checks and unread totals. */
public class ToolRulesTest extends AppTestBase {

    private final List<String> answers = new ArrayList<>();

    private final Htmlcallback callback = new Htmlcallback() {
        @Override
        public void notifySuccess(String requestType, String response) {
            answers.add(requestType + " ok " + response);
        }

        @Override
        public void notifyError(String requestType, VolleyError error) {
            // Records only the HTTP status, so a refused token reads as "USERINFO error 401".
            answers.add(requestType + " error " + error.networkResponse.statusCode);
        }
    };

    @Test
    public void callhttpbackAnswersEachRequestWithItsTypeAndSendsTheAuthorization() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Callhttpback http = new Callhttpback(callback, context);
        http.getDataVolley("GETCALL", "https://portal.example/mobile_and/checklogintype.php?iextid=A0502&passwd=5502&ident=0");
        waitFor(() -> answers.size() == 1);
        assertTrue(answers.get(0), answers.get(0).startsWith("GETCALL ok ") && answers.get(0).contains("\"OK\""));

        // A made-up bearer value must be refused with 401 before any sign-in.
        http.postDataVolleyJSON("USERINFO", "https://push.example/laravel-push/oauth/userinfo", new JSONObject(), "Bearer wrong");
        waitFor(() -> answers.size() == 2);
        assertEquals("USERINFO error 401", answers.get(1));

        // After signIn, the app's own token is accepted and the user info names this household's
        // id.
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        http.postDataVolleyJSON("USERINFO", "https://push.example/laravel-push/oauth/userinfo", new JSONObject(), MyfareApp.access_token);
        waitFor(() -> answers.size() == 3);
        assertTrue(answers.get(2), answers.get(2).startsWith("USERINFO ok ") && answers.get(2).contains("1010052"));
    }

    @Test
    public void stringChecksAndUnreadTotalsOverHouseholds() throws Exception {
        // isNumeric accepts a leading minus but not a decimal point, checkStringData turns "" into
        // "0", isJSON takes an object but not an array, and FnStringAddZero pads "9" to two
        // digits.
        assertTrue(FnToolString.isNumeric("-12"));
        assertFalse(FnToolString.isNumeric("1.5"));
        assertEquals("0", FnToolString.checkStringData(""));
        assertEquals("7", FnToolString.checkStringData("7"));
        assertTrue(FnToolString.isJSON("{\"a\":1}"));
        assertFalse(FnToolString.isJSON("[1]"));
        assertEquals("09", FnToolString.FnStringAddZero("9"));

        Context context = RuntimeEnvironment.getApplication();
        prefs().edit().putString("cname", "晴園").putString("hid", "A1").putString("xno3", "2").putString("xno62", "x")
                .putString("com_array", "[{\"comname\":\"晴園\",\"hid\":\"A1\"},{\"comname\":\"雨園\",\"hid\":\"B/2\"}]").commit();
        context.getSharedPreferences("雨園B_2", 0).edit().putString("xno21", "3").commit();
        context.getSharedPreferences("晴園A1", 0).edit().putString("xno21", "100").commit();
        // The expected 5 is 2 from xno3 plus 3 from 雨園B_2, whose preferences name joins comname
        // and hid with "/" turned into "_". So the 100 under 晴園A1, the current household's own
        // name, and the non-numeric "x" are not counted.
        assertEquals(5, FnToolString.FnTotalOperationUnread(context));
    }
}
