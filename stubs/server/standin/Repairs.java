// Stand-in for the operator's web services: the repair service (rsc): cases, replies, their files.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Repairs {

    static final String FILE_URL = "https://service.example/rsc/uploads/";

    /** POST /rsc/index.php?r=rsc/api-...: every action answers 200 with {success: ...} or {error: message}. */
    static Reply rsc(Req req, State state) {
        switch (req.str("r")) {
            case "rsc/api-list":
                return list(req, state);
            case "rsc/api-create":
                return create(req, state);
            case "rsc/api-view":
                return view(req, state);
            case "rsc/api-reply":
                return reply(req, state);
            case "rsc/api-delete":
                return delete(req, state);
            default:
                return Reply.notFound("r=" + req.str("r"));
        }
    }

    static Reply error(String message) {
        return Reply.json(Json.obj("error", message));
    }

    /** List form comid, f_type (only for common-area cases), userid: own cases, or the community's cases of that type. */
    static Reply list(Req req, State state) {
        Map<String, Object> household = state.anyHousehold("iintid", req.str("userid"));
        if (household == null || !State.str(household, "comid").equals(req.str("comid"))) {
            return error("住戶資料錯誤");
        }
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> rsc : newestFirst(state.list("repairs"))) {
            boolean shown = req.param("f_type") == null ? State.str(rsc, "p_userid").equals(req.str("userid"))
                    : State.str(rsc, "comid").equals(req.str("comid")) && State.str(rsc, "f_type").equals(req.str("f_type"));
            if (shown) {
                data.add(Json.obj("id", rsc.get("id"), "c_date", rsc.get("c_date"), "f_title", rsc.get("f_title"),
                        "extra", Json.obj("f_place", State.map(rsc, "extra").get("f_place"))));
            }
        }
        return Reply.json(Json.obj("success", "", "data", data));
    }

    /** Create form comid, f_type, f_title, f_place, f_content, p_*, files RscPost[attach] and RscPost[pics][]. */
    static Reply create(Req req, State state) {
        Map<String, Object> household = state.anyHousehold("iintid", req.str("p_userid"));
        if (household == null || !State.str(household, "comid").equals(req.str("comid"))) {
            return error("住戶資料錯誤");
        }
        String missing = missing(req, "f_title", "f_place", "f_content");
        if (missing != null) {
            return error(missing);
        }
        if (!req.str("f_type").equals("5") && !req.str("f_type").equals("6")) {
            return error("報修區域錯誤");
        }
        Map<String, Object> rsc = post(req, state);
        rsc.put("comid", household.get("comid"));
        rsc.put("f_type", req.str("f_type"));
        rsc.put("f_title", text(req, "f_title"));
        State.map(rsc, "extra").put("f_place", req.str("f_place"));
        rsc.put("replies", new ArrayList<>());
        state.list("repairs").add(rsc);
        return Reply.json(Json.obj("success", "報修已送出"));
    }

    /** View form id, userid: the case with its replies, when it is the user's own or a common-area case of the user's community. */
    static Reply view(Req req, State state) {
        Map<String, Object> rsc = visible(state, req.str("id"), req.str("userid"));
        if (rsc == null) {
            return error("查無此報修");
        }
        Map<String, Object> extra = State.map(rsc, "extra");
        List<Object> replies = new ArrayList<>();
        for (Map<String, Object> reply : State.list(rsc, "replies")) {
            replies.add(Json.obj("c_date", reply.get("c_date"), "p_from", reply.get("p_from"), "id", reply.get("id"),
                    "can_del", State.str(reply, "p_userid").equals(req.str("userid")) ? "1" : "0",
                    "extra", viewExtra(State.map(reply, "extra"))));
        }
        Map<String, Object> postExtra = viewExtra(extra);
        postExtra.put("f_place", extra.get("f_place"));
        Map<String, Object> post = Json.obj("id", rsc.get("id"), "c_date", rsc.get("c_date"), "f_title", rsc.get("f_title"), "extra", postExtra);
        return Reply.json(Json.obj("success", "", "data", Json.obj("post", post, "reply", replies, "equip", State.list(rsc, "equip"))));
    }

    /** Reply form rsc_id, f_content, p_*, files as for a case. */
    static Reply reply(Req req, State state) {
        Map<String, Object> rsc = visible(state, req.str("rsc_id"), req.str("p_userid"));
        if (rsc == null) {
            return error("查無此報修");
        }
        String missing = missing(req, "f_content");
        if (missing != null) {
            return error(missing);
        }
        State.list(rsc, "replies").add(post(req, state));
        return Reply.json(Json.obj("success", "回覆已送出"));
    }

    /** Delete, query id and user: the user's own case or reply. */
    static Reply delete(Req req, State state) {
        for (Map<String, Object> rsc : state.list("repairs")) {
            List<Map<String, Object>> rows = State.str(rsc, "id").equals(req.str("id")) ? state.list("repairs") : State.list(rsc, "replies");
            Map<String, Object> row = State.find(rows, "id", req.str("id"));
            if (row != null) {
                if (!State.str(row, "p_userid").equals(req.str("user"))) {
                    return error("無刪除權限");
                }
                rows.remove(row);
                return Reply.json(Json.obj("success", "已刪除"));
            }
        }
        return error("查無此報修");
    }

    /** GET /rsc/uploads/{name}: a file sent with a case or reply. */
    static Reply file(Req req, State state) {
        Object data = State.map(state.root, "repair_files").get(req.str("name"));
        if (data == null) {
            return Reply.notFound(req.str("name"));
        }
        return new Reply(200, "application/octet-stream", data instanceof byte[] ? (byte[]) data : String.valueOf(data).getBytes(StandardCharsets.UTF_8));
    }

    /** The case, if the user's household may see it: its own, or a common-area case of its community. */
    static Map<String, Object> visible(State state, String id, String userid) {
        Map<String, Object> household = state.anyHousehold("iintid", userid);
        Map<String, Object> rsc = State.find(state.list("repairs"), "id", id);
        if (household == null || rsc == null) {
            return null;
        }
        boolean own = State.str(rsc, "p_userid").equals(userid);
        boolean common = State.str(rsc, "f_type").equals("6") && State.str(rsc, "comid").equals(State.str(household, "comid"));
        return own || common ? rsc : null;
    }

    /** A case or reply from the p_* fields, f_content and the uploaded files. */
    static Map<String, Object> post(Req req, State state) {
        long id = 1;
        for (Map<String, Object> rsc : state.list("repairs")) {
            id = Math.max(id, State.num(rsc, "id") + 1);
            for (Map<String, Object> reply : State.list(rsc, "replies")) {
                id = Math.max(id, State.num(reply, "id") + 1);
            }
        }
        Map<String, Object> files = State.map(state.root, "repair_files");
        Map<String, Object> extra = Json.obj("f_content", text(req, "f_content"), "p_email", req.str("p_email"), "f_pics", new ArrayList<>());
        for (Req.Part part : req.files) {
            String stored = id + "_" + files.size() + "_" + part.filename;
            files.put(stored, part.data);
            if (part.name.equals("RscPost[attach]")) {
                int dot = part.filename.lastIndexOf('.');
                extra.put("f_attach", Json.obj("name", dot < 0 ? part.filename : part.filename.substring(0, dot),
                        "ext", dot < 0 ? "" : part.filename.substring(dot + 1), "file", stored));
            } else if (part.name.equals("RscPost[pics][]")) {
                State.list(extra, "f_pics").add(Json.obj("file", stored));
            }
        }
        return Json.obj("id", id, "c_date", State.now(), "p_userid", req.str("p_userid"), "p_from", req.str("p_from"),
                "p_name", req.str("p_name"), "p_gender", req.str("p_gender"), "p_cust_id", req.str("p_cust_id"),
                "p_cust_name", req.str("p_cust_name"), "p_type", req.str("p_type"), "extra", extra);
    }

    /** Stored extra as the app reads it: file names become URLs. */
    static Map<String, Object> viewExtra(Map<String, Object> extra) {
        List<Object> pics = new ArrayList<>();
        for (Map<String, Object> pic : State.list(extra, "f_pics")) {
            pics.add(FILE_URL + State.str(pic, "file"));
        }
        Map<String, Object> out = Json.obj("f_content", extra.get("f_content"), "p_email", State.str(extra, "p_email"), "f_pics", pics);
        if (extra.get("f_attach") != null) {
            Map<String, Object> attach = State.map(extra, "f_attach");
            out.put("f_attach", Json.obj("name", attach.get("name"), "ext", attach.get("ext"), "url", FILE_URL + State.str(attach, "file")));
        }
        return out;
    }

    /** The app sends '+' as "%2b" in these fields. */
    static String text(Req req, String name) {
        return req.str(name).replace("%2b", "+");
    }

    static String missing(Req req, String... names) {
        for (String name : names) {
            if (req.str(name).trim().isEmpty()) {
                return name + " 不得為空";
            }
        }
        return null;
    }

    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> State.str(b, "c_date").compareTo(State.str(a, "c_date")));
        return sorted;
    }
}
