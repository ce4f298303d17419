// Stand-in for the operator's web services: the login page, its form post, and the old account check.
package standin;

import java.util.Map;

public class Login {

    static final String PAGE = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>住戶登入</title></head><body>\n"
            + "<form method=\"post\" action=\"login.php\">\n"
            + "<label>帳號 <input type=\"text\" name=\"account\"></label>\n"
            + "<label>密碼 <input type=\"password\" name=\"password\"></label>\n"
            + "<button type=\"submit\">登入</button>\n"
            + "</form>\n<div class=\"bottom_logo\"></div>\n</body></html>\n";

    /** GET /myfare_resident/login/index.html: the page with its form. */
    static Reply page(Req req, State state) {
        return Reply.html(PAGE);
    }

    /**
     * POST /myfare_resident/login/login.php, form account and password: what the page hands to
     * Android.getvlu(userinfo, username, pass, token), or 401 for a wrong account or password.
     */
    static Reply login(Req req, State state) {
        String username = req.str("account").trim();
        String password = req.str("password");
        Map<String, Object> account = state.account(username);
        if (account == null || !State.str(account, "password").equals(password)) {
            return Reply.json(401, Json.obj("result", "fail", "error", "invalid_credentials", "message", "帳號或密碼錯誤"));
        }
        String accessToken = state.issueToken(account);
        Map<String, Object> token = Json.obj("token_type", "Bearer", "expires_in", 31536000L,
                "access_token", accessToken, "refresh_token", State.randomHex(32));
        return Reply.json(Json.obj(
                "userinfo", Account.userinfo(state, account, "", "1", Json.obj(), null, null),
                "username", username,
                "pass", password,
                "token", token));
    }

    /**
     * GET /mobile_and/checklogintype.php?iextid&passwd&ident: a household's external id and its
     * password, as a resident (ident 0).
     */
    static Reply checkLoginType(Req req, State state) {
        Map<String, Object> household = state.anyHousehold("iextid", req.str("iextid"));
        if (household == null || !new String(java.util.Base64.getMimeDecoder().decode(State.str(household, "ipasswd")), java.nio.charset.StandardCharsets.UTF_8).equals(req.str("passwd")) || !"0".equals(req.str("ident"))) {
            return Reply.json(Json.obj("status", "ERROR"));
        }
        Map<String, Object> account = state.ownerOf(household);
        Map<String, Object> community = state.community(State.str(household, "comid"));
        return Reply.json(Json.obj(
                "status", "OK",
                "comname", State.str(community, "comname"),
                "hid", State.str(household, "hid"),
                "iname", State.str(account, "nickname"),
                "cmc_title", State.str(household, "title"),
                "iintid", State.str(household, "iintid"),
                "comurl", State.str(community, "comurl"),
                "custid", State.str(account, "account"),
                "custpass", State.str(account, "password"),
                "usertype", State.str(account, "usertype"),
                "iextid", State.str(household, "iextid"),
                "iextpasswd", State.str(household, "ipasswd")));
    }
}
