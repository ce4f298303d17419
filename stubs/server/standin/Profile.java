// Stand-in for the operator's web services: the settings screens (nickname/e-mail/sex, avatar, privacy, push
// switches), the electricity charge records and the my-info pages.
package standin;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Profile {

    static final String[] NOTIFY_KEYS = {"set_comm_push", "set_pub_push", "set_mail_push", "set_repair_push",
            "set_pushmsg_push", "set_visitor_push", "set_housekeeper_push"};

    static final String INFO_PAGE = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>個人資訊</title></head><body>\n"
            + "<div class=\"header_01_green\">個人資訊</div>\n<div id=\"nickname\"></div><div class=\"content_title_01\"></div>\n"
            + "<span id=\"sms_push\"></span><span id=\"management_push\"></span><span id=\"prepaid\"></span>\n"
            + "<button onclick=\"Android.charge()\">充電紀錄</button><button onclick=\"Android.logout()\">登出</button>\n<script>\n"
            + "function $(s) { var e = document.querySelector(s); return { html: function (t) { if (e) e.innerHTML = t; } }; }\n"
            + "function show_push(id, n) { document.getElementById(id).textContent = n; }\n"
            + "function hide_push(id) { document.getElementById(id).textContent = ''; }\n"
            + "function findlist() { document.getElementById('nickname').textContent = localStorage.getItem('nickname'); }\n"
            + "window.onload = function () { Android.getVid(); };\n</script>\n</body></html>\n";

    /** The refusal of a bearer-token request whose custid is not the token's account or whose iintid is not its household, or null. */
    static Reply refusal(Req req, State state) {
        Map<String, Object> account = state.accountByToken(req.token());
        if (account == null) {
            return Reply.unauthenticated();
        }
        if (!State.str(account, "account").equals(req.str("custid"))) {
            return Reply.json(403, Json.obj("result", "fail", "message", "custid does not match the token"));
        }
        return req.param("iintid") != null && state.household(account, req.str("iintid")) == null ? Reply.notFound("iintid " + req.str("iintid")) : null;
    }

    /**
     * PATCH /laravel-push/api/customers/{custid}, bearer token, JSON {nickname, email, sex "1" male / "2" female}:
     * stored when all are valid; otherwise result "fail" and each field's messages (empty lists for the valid ones).
     */
    static Reply update(Req req, State state) {
        Reply refused = refusal(req, state);
        if (refused != null) {
            return refused;
        }
        String nickname = req.str("nickname").trim(), email = req.str("email").trim(), sex = req.str("sex");
        List<Object> nicknameErrors = new ArrayList<>(), emailErrors = new ArrayList<>(), sexErrors = new ArrayList<>();
        if (nickname.isEmpty() || nickname.length() > 20) {
            nicknameErrors.add("The nickname must be between 1 and 20 characters.");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            emailErrors.add("The email must be a valid email address.");
        }
        if (!sex.equals("1") && !sex.equals("2")) {
            sexErrors.add("The selected sex is invalid.");
        }
        if (!nicknameErrors.isEmpty() || !emailErrors.isEmpty() || !sexErrors.isEmpty()) {
            return Reply.json(Json.obj("result", "fail", "errors", Json.obj("email", emailErrors, "sex", sexErrors, "nickname", nicknameErrors)));
        }
        Map<String, Object> account = state.accountByToken(req.token());
        account.put("nickname", nickname);
        account.put("email", email);
        account.put("sex", Long.parseLong(sex));
        return Reply.json(Json.obj("result", "success"));
    }

    /** POST /laravel-push/api/customers/profile, bearer token, multipart identity, iintid, custid, profile (the picture): the new avatar, under a new hash. */
    static Reply upload(Req req, State state) {
        Reply refused = refusal(req, state);
        if (refused != null) {
            return refused;
        }
        Req.Part picture = req.file("profile");
        if (picture == null || picture.data.length == 0) {
            return Reply.invalid("profile is required");
        }
        Map<String, Object> account = state.accountByToken(req.token());
        account.put("profile_image", Base64.getEncoder().encodeToString(picture.data));
        account.put("profile_hash", State.randomHex(4));
        return Reply.json(Json.obj("result", "success"));
    }

    /** DELETE /laravel-push/api/customers/profile, bearer token, form identity, iintid, custid: back to no avatar. */
    static Reply deletePicture(Req req, State state) {
        Reply refused = refusal(req, state);
        if (refused != null) {
            return refused;
        }
        Map<String, Object> account = state.accountByToken(req.token());
        if (State.str(account, "profile_hash").isEmpty()) {
            return Reply.notFound("profile picture");
        }
        account.remove("profile_image");
        account.put("profile_hash", "");
        return Reply.json(Json.obj("result", "success"));
    }

    /** The household iintid of community comid that account custid holds, or null. */
    static Map<String, Object> household(State state, String comid, String iintid, String custid) {
        Map<String, Object> account = state.account(custid);
        Map<String, Object> household = account == null ? null : state.household(account, iintid);
        return household != null && State.str(household, "comid").equals(comid) ? household : null;
    }

    static Map<String, Object> privacyRow(State state, Req req) {
        for (Map<String, Object> row : state.list("privacy_settings")) {
            if (State.str(row, "comid").equals(req.str("comid")) && State.str(row, "iintid").equals(req.str("iintid"))
                    && State.str(row, "custid").equals(req.str("custid"))) {
                return row;
            }
        }
        return null;
    }

    /** GET /icmc/api/getinfomation/get-privacy?comid&iintid&custid: the resident's real name and privacy settings. */
    static Reply privacy(Req req, State state) {
        Map<String, Object> row = household(state, req.str("comid"), req.str("iintid"), req.str("custid")) == null ? null : privacyRow(state, req);
        if (row == null) {
            return Reply.json(404, Json.obj("status", "fail", "message", "privacy settings not found"));
        }
        return Reply.json(Json.obj("status", "success", "data", Json.obj("name", row.get("name"), "use_privacy", row.get("use_privacy"), "setting", row.get("setting"))));
    }

    /**
     * POST /icmc/api/getinfomation/update-privacy, form comid, iintid, custid, name, use_privacy and setting (JSON text
     * {package: {day, handle, status}, visitor: {status}}).
     */
    @SuppressWarnings("unchecked")
    static Reply updatePrivacy(Req req, State state) {
        if (household(state, req.str("comid"), req.str("iintid"), req.str("custid")) == null) {
            return Reply.json(403, Json.obj("status", "fail", "message", "custid does not belong to this household"));
        }
        Object setting = req.str("setting").trim().startsWith("{") ? Json.parse(req.str("setting")) : null;
        if (!(setting instanceof Map) || !(((Map<String, Object>) setting).get("package") instanceof Map)
                || !(((Map<String, Object>) setting).get("visitor") instanceof Map)) {
            return Reply.json(422, Json.obj("status", "fail", "message", "setting needs package and visitor"));
        }
        Map<String, Object> row = privacyRow(state, req);
        if (row == null) {
            row = Json.obj("comid", req.str("comid"), "iintid", req.str("iintid"), "custid", req.str("custid"));
            state.list("privacy_settings").add(row);
        }
        row.put("name", req.str("name"));
        row.put("use_privacy", req.str("use_privacy"));
        row.put("setting", setting);
        return Reply.json(Json.obj("status", "success"));
    }

    /**
     * POST /laravel-push/api/notify-settings, bearer token, JSON {identity, iintid, custid, set_comm_push ...
     * set_housekeeper_push}: the household's push switches, handed back by userinfo as its notify_setting.
     */
    @SuppressWarnings("unchecked")
    static Reply notifySettings(Req req, State state) {
        Reply refused = refusal(req, state);
        if (refused != null) {
            return refused;
        }
        Map<String, Object> setting = new LinkedHashMap<>();
        for (String key : NOTIFY_KEYS) {
            Object value = req.json instanceof Map ? ((Map<String, Object>) req.json).get(key) : null;
            if (!(value instanceof Boolean)) {
                return Reply.invalid(key + " must be true or false");
            }
            setting.put(key, value);
        }
        state.household(state.accountByToken(req.token()), req.str("iintid")).put("notify_setting", setting);
        return Reply.json(Json.obj("result", "success"));
    }

    /**
     * GET /icmc/index.php/api/getinfomation/get-charge-record?comid&iintid&status&s_date&e_date: the household's
     * records of that status charged on those days (yyyy-MM-dd, both included), newest first.
     */
    static Reply chargeRecords(Req req, State state) {
        Map<String, Object> household = state.anyHousehold("iintid", req.str("iintid"));
        if (household == null || !State.str(household, "comid").equals(req.str("comid"))) {
            return Reply.json(404, Json.obj("status", "fail", "message", "household not found"));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : state.list("charge_records")) {
            String day = State.str(row, "o_datetime").substring(0, 10);
            if (State.str(row, "iintid").equals(req.str("iintid")) && State.str(row, "status").equals(req.str("status"))
                    && day.compareTo(req.str("s_date")) >= 0 && day.compareTo(req.str("e_date")) <= 0) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> State.str(b, "o_datetime").compareTo(State.str(a, "o_datetime")));
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            data.add(Json.obj("use_chargeKwh", row.get("use_chargeKwh"), "cost", row.get("cost"), "name", row.get("name"),
                    "o_datetime", row.get("o_datetime"), "o_sign", row.get("o_sign")));
        }
        return Reply.json(Json.obj("status", "success", "data", data));
    }

    /** GET /myfare_resident/information/id_detail.html and id_fb_detail.html: the my-info page, which asks the app for its values. */
    static Reply infoPage(Req req, State state) {
        return Reply.html(INFO_PAGE);
    }
}
