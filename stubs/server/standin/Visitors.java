// Stand-in for the operator's web services: visitor reservations (list, create, cancel), car types, visitor photos.
package standin;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Visitors {

    static final String IMAGE_URL = "https://visitor-api.example/icmc/api/reservation-visitor/image/";

    /** The household iintid of account custid in community comid, or null. */
    static Map<String, Object> household(State state, String comid, String iintid, String custid) {
        Map<String, Object> account = state.account(custid);
        Map<String, Object> household = account == null ? null : state.household(account, iintid);
        return household != null && State.str(household, "comid").equals(comid) ? household : null;
    }

    static Reply refused() {
        return Reply.json(403, Json.obj("status", "fail", "message", "custid does not belong to this household"));
    }

    /** Not cancelled, and its end (if any) not yet past. */
    static boolean pending(Map<String, Object> reservation) {
        String end = State.str(reservation, "r_e_datetime");
        return State.num(reservation, "del") == 0 && (end.isEmpty() || end.compareTo(State.now().substring(0, 16)) >= 0);
    }

    /** GET /icmc/api/reservation-visitor/history?comid&iintid&custid: the household's pending and past reservations. */
    static Reply history(Req req, State state) {
        if (household(state, req.str("comid"), req.str("iintid"), req.str("custid")) == null) {
            return refused();
        }
        List<Object> appointment = new ArrayList<>(), history = new ArrayList<>();
        for (Map<String, Object> reservation : state.list("reservations")) {
            if (State.str(reservation, "comid").equals(req.str("comid")) && State.str(reservation, "iintid").equals(req.str("iintid"))) {
                (pending(reservation) ? appointment : history).add(new LinkedHashMap<>(reservation));
            }
        }
        return Reply.json(Json.obj("status", "success", "data", Json.obj("appointment", appointment, "history", history)));
    }

    /**
     * POST /icmc/api/reservation-visitor/create, bearer token, JSON {comid, iintid, hid, custid, i_name, i_remarks,
     * r_type, r_s_datetime, r_e_datetime, v_num, r_weekdays, visitors[{..., imgs:[Base64 JPEG]}]}.
     */
    @SuppressWarnings("unchecked")
    static Reply create(Req req, State state) {
        Map<String, Object> account = state.accountByToken(req.token());
        if (account == null) {
            return Reply.unauthenticated();
        }
        Map<String, Object> household = household(state, req.str("comid"), req.str("iintid"), req.str("custid"));
        if (household == null || !State.str(account, "account").equals(req.str("custid"))) {
            return refused();
        }
        Map<String, Object> body = (Map<String, Object>) req.json;
        List<Map<String, Object>> visitors = State.list(body, "visitors");
        if (visitors.isEmpty() || visitors.stream().anyMatch(v -> State.str(v, "name").isEmpty())) {
            return Reply.json(422, Json.obj("status", "fail", "message", "every visitor needs a name"));
        }
        long id = 1;
        for (Map<String, Object> reservation : state.list("reservations")) {
            id = Math.max(id, State.num(reservation, "id") + 1);
        }
        Map<String, Object> images = State.map(state.root, "visitor_images");
        for (int v = 0; v < visitors.size(); v++) {
            List<Object> urls = new ArrayList<>();
            for (Object image : State.list(visitors.get(v), "imgs")) {
                String name = id + "-" + v + "-" + urls.size() + ".jpg";
                images.put(name, image);
                urls.add(IMAGE_URL + name);
            }
            visitors.get(v).put("imgs", urls);
        }
        state.list("reservations").add(Json.obj(
                "id", id, "comid", household.get("comid"), "iintid", req.str("iintid"), "hid", household.get("hid"),
                "custid", req.str("custid"), "i_name", req.str("i_name"), "i_remarks", req.str("i_remarks"), "v_type", "",
                "r_type", State.num(body, "r_type"), "r_s_datetime", req.str("r_s_datetime"), "r_e_datetime", req.str("r_e_datetime"),
                "v_num", State.num(body, "v_num"), "del", 0L, "created_at", State.now(), "c_operator", req.str("custid"),
                "updated_at", null, "u_operator", null, "deleted_at", null, "d_operator", null,
                "r_weekdays", State.list(body, "r_weekdays"), "visitors", visitors));
        return Reply.json(Json.obj("status", "success", "data", Json.obj("id", id)));
    }

    /** POST /icmc/api/reservation-visitor/delete, form id: cancels a reservation that is not yet cancelled. */
    static Reply delete(Req req, State state) {
        Map<String, Object> reservation = State.find(state.list("reservations"), "id", req.str("id"));
        if (reservation == null || State.num(reservation, "del") != 0) {
            return Reply.json(404, Json.obj("status", "fail", "message", "reservation " + req.str("id") + " not found"));
        }
        reservation.put("del", 1L);
        reservation.put("deleted_at", State.now());
        reservation.put("d_operator", reservation.get("custid"));
        return Reply.json(Json.obj("status", "success"));
    }

    /** GET /icmc/api/reservation-visitor/car-setting?comid: the community's car types with their floor and spaces. */
    static Reply carSetting(Req req, State state) {
        if (state.community(req.str("comid")) == null) {
            return Reply.json(404, Json.obj("status", "fail", "message", "comid " + req.str("comid") + " not found"));
        }
        List<Object> types = new ArrayList<>();
        for (Map<String, Object> type : state.list("car_settings")) {
            if (State.str(type, "comid").equals(req.str("comid"))) {
                types.add(Json.obj("name", type.get("name"), "value", type.get("value"), "flr", type.get("flr"), "parks", type.get("parks")));
            }
        }
        return Reply.json(Json.obj("status", "success", "data", types));
    }

    /** GET /icmc/api/reservation-visitor/image/{name}: a photo sent with a reservation. */
    static Reply image(Req req, State state) {
        Object image = State.map(state.root, "visitor_images").get(req.pathParams.get("name"));
        if (image == null) {
            return Reply.notFound(req.path);
        }
        return new Reply(200, "image/jpeg", Base64.getMimeDecoder().decode(String.valueOf(image)));
    }
}
