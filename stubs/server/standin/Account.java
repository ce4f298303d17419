// Stand-in for the operator's web services: the account's userinfo, device registration and avatar picture.
package standin;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Account {

    /**
     * POST /laravel-push/oauth/userinfo, bearer token, form app_type, device, token, msg_time,
     * need_news, msg_theid ({iintid: last theid seen}).
     */
    @SuppressWarnings("unchecked")
    static Reply userinfo(Req req, State state) {
        Map<String, Object> account = state.accountByToken(req.token());
        if (account == null) {
            return Reply.unauthenticated();
        }
        String theid = req.str("msg_theid").trim();
        Object theids = theid.startsWith("{") ? Json.parse(theid) : Json.obj();
        return Reply.json(userinfo(state, account, req.str("msg_time"), req.str("need_news"), (Map<String, Object>) theids,
                req.param("app_type"), req.param("device")));
    }

    /**
     * The userinfo answer: the account, its app version and its households (cust_hids, each with
     * its community's news and its own messages newer than msgTime), mail and news totals.
     */
    static Map<String, Object> userinfo(State state, Map<String, Object> account, String msgTime, String needNews,
                                        Map<String, Object> theids, String appType, String device) {
        List<Map<String, Object>> households = State.list(account, "households");
        List<Object> custHids = new ArrayList<>();
        long mailItem = 0, mailZeny = 0, mailSpecial = 0;
        String mesTime = msgTime;
        Map<String, Object> newestDoc = null;
        Map<String, Object> leave = null;
        for (Map<String, Object> household : households) {
            Map<String, Object> community = state.community(State.str(household, "comid"));
            Map<String, Object> mail = State.map(household, "mail");
            mailItem += State.num(mail, "item");
            mailZeny += State.num(mail, "zeny");
            mailSpecial += State.num(mail, "special");
            String seen = String.valueOf(theids.getOrDefault(State.str(household, "iintid"), ""));
            long seenMid = seen.matches("\\d+") ? Long.parseLong(seen) : 0;
            List<Object> fresh = new ArrayList<>(), mids = new ArrayList<>(), newTheids = new ArrayList<>();
            long newestMid = 0;
            for (Map<String, Object> message : State.list(household, "messages")) {
                String ctime = State.str(message, "ctime");
                if (ctime.compareTo(msgTime) > 0) {
                    fresh.add(new LinkedHashMap<>(message));
                    mids.add(message.get("mid"));
                    if (State.str(message, "msgtype").equals("visit_leave") && (leave == null || ctime.compareTo(State.str(leave, "ctime")) > 0)) {
                        leave = message;
                    }
                }
                if (State.num(message, "mid") > seenMid) {
                    newTheids.add(State.str(message, "theid"));
                }
                if (ctime.compareTo(mesTime) > 0) {
                    mesTime = ctime;
                }
                newestMid = Math.max(newestMid, State.num(message, "mid"));
            }
            Map<String, Object> counts = State.map(household, "counts");
            List<Object> news = new ArrayList<>();
            for (Map<String, Object> doc : newestFirst(State.list(community, "docs"))) {
                news.add(Json.obj("dtype", doc.get("dtype"), "ddatetime", doc.get("ddatetime"), "dfilename", doc.get("dfilename"),
                        "ddesc", doc.get("ddesc"), "remarks", doc.get("remarks"), "preview", doc.get("preview")));
                if (State.str(doc, "ddatetime").compareTo(msgTime) > 0
                        && (newestDoc == null || State.str(doc, "ddatetime").compareTo(State.str(newestDoc, "ddatetime")) > 0)) {
                    newestDoc = doc;
                }
            }
            custHids.add(Json.obj(
                    "id", household.get("id"),
                    "company_id", community.get("company_id"),
                    "comid", community.get("comid"),
                    "comname", community.get("comname"),
                    "hid", household.get("hid"),
                    "iintid", household.get("iintid"),
                    "iextid", household.get("iextid"),
                    "title", household.get("title"),
                    "ipasswd", household.get("ipasswd"),
                    "ivalue", household.get("ivalue"),
                    "ivalue_bought", household.get("ivalue_bought"),
                    "imoney", household.get("imoney"),
                    "vip", household.get("vip"),
                    "company_image", Pictures.company(state, community.get("comid")),
                    "building_image", Pictures.building(state, community.get("comid")),
                    "messages", Json.obj("ccash", counts.get("ccash"), "pay", counts.get("pay"), "auth", counts.get("auth"),
                            "aff", counts.get("aff"), "msg_theid", newestMid == 0 ? "" : String.valueOf(newestMid),
                            "data", fresh, "msg_data", mids, "msg_theid_data", newTheids),
                    "committee", committee(state, State.str(household, "comid"), State.str(household, "iintid")),
                    "news", news,
                    "notify_setting", household.get("notify_setting")));
        }
        boolean withNews = "1".equals(needNews) && newestDoc != null;
        String hash = State.str(account, "profile_hash");
        String profile = hash.isEmpty() || households.isEmpty() ? "" : "https://fm.example/laravel-push/api/customers/profile?identity=customer&iintid="
                + State.str(households.get(0), "iintid") + "&custid=" + State.str(account, "account") + "&hash=" + hash;
        Map<String, Object> version = null;
        for (Map<String, Object> row : state.list("versions")) {
            if (State.str(row, "app_type").equals(appType) && State.str(row, "device").equals(device)) {
                version = new LinkedHashMap<>(row);
            }
        }
        Map<String, Object> data = Json.obj(
                "customer_id", account.get("customer_id"),
                "logintype", account.get("logintype"),
                "usertype", account.get("usertype"),
                "account", account.get("account"),
                "username", account.get("username"),
                "nickname", account.get("nickname"),
                "email", account.get("email"),
                "sex", account.get("sex"),
                "profile", profile,
                "last_time", mesTime,
                "provider", account.get("provider"),
                "myfare_version", version,
                "cust_hids", custHids,
                "mail_item", String.valueOf(mailItem),
                "mail_zeny", String.valueOf(mailZeny),
                "mail_special", String.valueOf(mailSpecial),
                "news", withNews ? State.str(newestDoc, "ddesc") : "",
                "news_version", withNews ? State.str(newestDoc, "ddatetime") : "",
                "visitor_title", leave == null ? "" : State.str(leave, "tit"),
                "visitor_msg", leave == null ? "" : State.str(leave, "msg"),
                "leave_id", leave == null ? "" : State.str(leave, "theid"));
        return Json.obj("result", "success", "mes_time", mesTime, "data", data);
    }

    /**
     * PUT /laravel-push/api/device-list-androids?regid&identity&iintid&custid, bearer token: keeps
     * the device in "devices" (one row per regid).
     */
    static Reply registerDevice(Req req, State state) {
        Map<String, Object> account = state.accountByToken(req.token());
        if (account == null) {
            return Reply.unauthenticated();
        }
        if (!State.str(account, "account").equals(req.str("custid"))) {
            return Reply.json(403, Json.obj("result", "fail", "message", "custid does not match the token"));
        }
        if (state.household(account, req.str("iintid")) == null) {
            return Reply.notFound("iintid " + req.str("iintid"));
        }
        if (req.str("regid").isEmpty()) {
            return Reply.invalid("regid is required");
        }
        List<Map<String, Object>> devices = state.list("devices");
        devices.removeIf(row -> State.str(row, "regid").equals(req.str("regid")));
        devices.add(Json.obj("regid", req.str("regid"), "identity", req.str("identity"), "iintid", req.str("iintid"),
                "custid", req.str("custid"), "device", "android"));
        return Reply.json(Json.obj("result", "success"));
    }

    /**
     * GET /laravel-push/api/customers/profile?identity&iintid&custid&width, bearer token: the
     * account's avatar: the picture uploaded last, else a square PNG of its avatar_color, width pixels wide.
     */
    static Reply profileImage(Req req, State state) throws Exception {
        Map<String, Object> account = state.accountByToken(req.token());
        if (account == null) {
            return Reply.unauthenticated();
        }
        if (!State.str(account, "account").equals(req.str("custid"))) {
            return Reply.json(403, Json.obj("result", "fail", "message", "custid does not match the token"));
        }
        if (state.household(account, req.str("iintid")) == null) {
            return Reply.notFound("iintid " + req.str("iintid"));
        }
        if (State.str(account, "profile_hash").isEmpty()) {
            return Reply.notFound("profile picture");
        }
        if (!State.str(account, "profile_image").isEmpty()) {
            return new Reply(200, "image/jpeg", Base64.getDecoder().decode(State.str(account, "profile_image")));
        }
        int width = req.str("width").isEmpty() ? 200 : Integer.parseInt(req.str("width"));
        return Reply.png(width, width, Color.decode(State.str(account, "avatar_color")));
    }

    /** A household's own seat on its community's committee: title, name and email, empty where it has none. */
    private static Map<String, Object> committee(State state, String comid, String iintid) {
        Map<String, Object> member = Community.committeeMember(state, comid, iintid);
        return member == null ? Json.obj("title", "", "name", "", "email", "")
                : Json.obj("title", member.get("cmt_title"), "name", member.get("iname"), "email", member.get("email"));
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> docs) {
        List<Map<String, Object>> sorted = new ArrayList<>(docs);
        sorted.sort((a, b) -> State.str(b, "ddatetime").compareTo(State.str(a, "ddatetime")));
        return sorted;
    }
}
