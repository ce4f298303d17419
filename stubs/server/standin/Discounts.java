// Stand-in for the operator's web services: the shops' coupons (red envelopes, type 1; discount tickets, type 0) and the wallet.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Discounts {

    static Map<String, Object> coupon(State state, String aid) {
        return State.find(state.list("coupons"), "aid", aid);
    }

    static Map<String, Object> claim(State state, String aid, String uid) {
        for (Map<String, Object> claim : state.list("coupon_claims")) {
            if (State.str(claim, "aid").equals(aid) && State.str(claim, "uid").equals(uid)) {
                return claim;
            }
        }
        return null;
    }

    static boolean expired(Map<String, Object> coupon) {
        return State.str(coupon, "expiration_e").compareTo(State.now()) < 0;
    }

    /** A claimed coupon's status: "1" unused, "2" used, "3" expired. */
    static String status(Map<String, Object> coupon, Map<String, Object> claim) {
        return State.str(claim, "status").equals("2") ? "2" : expired(coupon) ? "3" : "1";
    }

    static long claimed(State state, String aid) {
        long count = 0;
        for (Map<String, Object> claim : state.list("coupon_claims")) {
            if (State.str(claim, "aid").equals(aid)) {
                count++;
            }
        }
        return count;
    }

    static boolean inArea(State state, Map<String, Object> coupon, String area) {
        return area.isEmpty() || area.equals(State.str(Shop.shop(state, State.str(coupon, "vid")), "area"));
    }

    /**
     * POST discount/list.php {f:"get", uid, type, v_type, area}: the coupons on offer with how many were claimed;
     * {f:"get_storage", uid, type, status ("" all), area}: the customer's claimed ones.
     */
    static Reply list(Req req, State state) {
        String uid = req.str("uid"), type = req.str("type");
        if (state.account(uid) == null) {
            return Reply.json(403, Json.obj("message", "uid is not a resident's"));
        }
        List<Object> rows = new ArrayList<>();
        if (req.str("f").equals("get_storage")) {
            for (Map<String, Object> claim : state.list("coupon_claims")) {
                Map<String, Object> coupon = coupon(state, State.str(claim, "aid"));
                Map<String, Object> shop = Shop.shop(state, State.str(coupon, "vid"));
                if (State.str(claim, "uid").equals(uid) && State.str(coupon, "type").equals(type) && inArea(state, coupon, req.str("area"))
                        && (req.str("status").isEmpty() || req.str("status").equals(status(coupon, claim)))) {
                    rows.add(Json.obj("aid", coupon.get("aid"), "vid", coupon.get("vid"), "v_name", shop.get("vname"),
                            "decription", coupon.get("description"), "expiration_s", coupon.get("expiration_s"),
                            "expiration_e", coupon.get("expiration_e"), "price", coupon.get("price"), "rule", coupon.get("rule"),
                            "status", status(coupon, claim), "lat", shop.get("lat"), "lng", shop.get("lng")));
                }
            }
            return Reply.json(Json.obj("discount_list", rows));
        }
        if (!req.str("f").equals("get")) {
            return Reply.invalid("f is get or get_storage");
        }
        Set<String> lucky = new LinkedHashSet<>();
        for (Map<String, Object> coupon : state.list("coupons")) {
            if (!State.str(coupon, "type").equals(type)) {
                continue;
            }
            for (Map<String, Object> claim : state.list("coupon_claims")) {
                if (State.str(claim, "aid").equals(State.str(coupon, "aid"))) {
                    lucky.add(State.str(claim, "uid"));
                }
            }
            if (!expired(coupon) && inArea(state, coupon, req.str("area"))
                    && (req.str("v_type").isEmpty() || req.str("v_type").equals(State.str(coupon, "v_type")))) {
                rows.add(Json.obj("aid", coupon.get("aid"), "vid", coupon.get("vid"), "a_num", State.str(coupon, "a_num"),
                        "v_name", State.str(Shop.shop(state, State.str(coupon, "vid")), "vname"),
                        "sal_num", String.valueOf(claimed(state, State.str(coupon, "aid"))), "v_type", coupon.get("v_type"),
                        "sal_yn", coupon.get("sal_yn"), "decription", coupon.get("description"),
                        "expiration_s", coupon.get("expiration_s"), "expiration_e", coupon.get("expiration_e")));
            }
        }
        return Reply.json(Json.obj("lucky_num", String.valueOf(lucky.size()), "discount_list", rows));
    }

    /**
     * POST discount/info.php {f:"get", aid, uid, type}: the coupon and whether the customer holds it ("exist");
     * {f:"creat", aid, type, uid}: the claim; result "1", or "full" when it is held already or none is left.
     */
    static Reply info(Req req, State state) {
        String uid = req.str("uid");
        Map<String, Object> coupon = coupon(state, req.str("aid"));
        if (state.account(uid) == null) {
            return Reply.json(403, Json.obj("message", "uid is not a resident's"));
        }
        if (coupon == null || !State.str(coupon, "type").equals(req.str("type"))) {
            return Reply.notFound("aid " + req.str("aid"));
        }
        Map<String, Object> shop = Shop.shop(state, State.str(coupon, "vid"));
        if (req.str("f").equals("creat")) {
            if (claim(state, req.str("aid"), uid) != null) {
                return Reply.json(Json.obj("f", "creat", "result", "full", "message", "已領取過此優惠"));
            }
            if (claimed(state, req.str("aid")) >= State.num(coupon, "a_num") || !State.str(coupon, "sal_yn").equals("0") || expired(coupon)) {
                return Reply.json(Json.obj("f", "creat", "result", "full", "message", "優惠已被領完"));
            }
            state.list("coupon_claims").add(Json.obj("aid", req.str("aid"), "uid", uid, "status", "1", "ctime", State.now()));
            return Reply.json(Json.obj("f", "creat", "result", "1"));
        }
        if (!req.str("f").equals("get")) {
            return Reply.invalid("f is get or creat");
        }
        return Reply.json(Json.obj("f", "get", "v_name", shop.get("vname"), "price", coupon.get("price"), "rule", coupon.get("rule"),
                "expiration_s", coupon.get("expiration_s"), "expiration_e", coupon.get("expiration_e"),
                "description", coupon.get("description"), "notice", coupon.get("notice"),
                "exist", claim(state, req.str("aid"), uid) == null ? "N" : "Y", "lat", shop.get("lat"), "lng", shop.get("lng")));
    }

    /** GET discount/getqrcode.php?v_id&a_id&u_id: the QR code of a claimed coupon, shown in the shop. */
    static Reply qr(Req req, State state) throws Exception {
        Map<String, Object> coupon = coupon(state, req.str("a_id"));
        if (coupon == null || !State.str(coupon, "vid").equals(req.str("v_id")) || claim(state, req.str("a_id"), req.str("u_id")) == null) {
            return Reply.notFound("coupon " + req.str("a_id") + " of " + req.str("u_id"));
        }
        return Shop.qr(req.str("v_id") + "," + req.str("a_id") + "," + req.str("u_id"));
    }
}
