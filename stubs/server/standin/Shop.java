// Stand-in for the operator's web services: the special shops, their products, favourites, delivery addresses and orders.
package standin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Shop {

    static final Pattern CITY = Pattern.compile("^(.{2}[市縣])(.*)$");

    /** The account of a shop request's "iintid" (the app sends the custid there) with a household in comid, or null. */
    static Map<String, Object> customer(State state, String custid, String comid) {
        Map<String, Object> account = state.account(custid);
        if (account == null || State.find(State.list(account, "households"), "comid", comid) == null) {
            return null;
        }
        return account;
    }

    static Reply refused() {
        return Reply.json(403, Json.obj("status", "N", "message", "iintid or comid is not a resident's"));
    }

    static Map<String, Object> shop(State state, String vid) {
        return State.find(state.list("shops"), "vid", vid);
    }

    static boolean serves(Map<String, Object> shop, String comid) {
        for (Object id : State.list(shop, "comids")) {
            if (String.valueOf(id).equals(comid)) {
                return true;
            }
        }
        return false;
    }

    static boolean favourite(State state, String custid, String vid) {
        for (Map<String, Object> row : state.list("shop_favourites")) {
            if (State.str(row, "custid").equals(custid) && State.str(row, "vid").equals(vid)) {
                return true;
            }
        }
        return false;
    }

    /** Kilometres between the shop and "lat:lng", or -1 when the location is not a position. */
    static double distance(Map<String, Object> shop, String location) {
        String[] at = location.split(":");
        try {
            double lat1 = Math.toRadians(Double.parseDouble(at[0])), lng1 = Math.toRadians(Double.parseDouble(at[1]));
            double lat2 = Math.toRadians(Double.parseDouble(State.str(shop, "lat"))), lng2 = Math.toRadians(Double.parseDouble(State.str(shop, "lng")));
            double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2);
            return 6371 * 2 * Math.asin(Math.sqrt(a));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static Map<String, Object> row(State state, Map<String, Object> shop, String custid, String location) {
        double km = distance(shop, location);
        Map<String, Object> row = Json.obj("love", favourite(state, custid, State.str(shop, "vid")) ? "1" : "5",
                "kkm", km < 0 ? "" : String.format("%.1fkm", km), "on_disc", State.str(shop, "ondisc").equals("0") ? "0" : "1");
        for (String key : new String[]{"vname", "vid", "cls", "ondisc", "v_addr", "long_time", "far_distance", "app_ord", "opentime",
                "Official_time", "vinfo", "vip_switch", "lat", "lng", "openyn", "freight_sup"}) {
            row.put(key, State.str(shop, key));
        }
        return row;
    }

    /** The shops of a community that match the category ("" or 0 all), city code ("" or -1 all) and keyword. */
    static List<Map<String, Object>> matching(State state, Req req, boolean favouritesOnly) {
        String fcls = req.str("fcls"), fcity = req.str("fcity"), fkey = req.str("fkey");
        List<Map<String, Object>> shops = new ArrayList<>();
        for (Map<String, Object> shop : state.list("shops")) {
            if (serves(shop, req.str("comid"))
                    && (fcls.isEmpty() || fcls.equals("0") || fcls.equals(State.str(shop, "cls")))
                    && (fcity.isEmpty() || fcity.equals("-1") || fcity.equals(State.str(shop, "fcity")))
                    && (State.str(shop, "vname").contains(fkey) || State.str(shop, "vinfo").contains(fkey))
                    && (!favouritesOnly || favourite(state, req.str("iintid"), State.str(shop, "vid")))) {
                shops.add(shop);
            }
        }
        return shops;
    }

    /** GET get_firm_list_vincenty.php?fkey&fcls&fcity&comid&iintid(custid)&location=lat:lng: nearest first. */
    static Reply list(Req req, State state) {
        if (customer(state, req.str("iintid"), req.str("comid")) == null) {
            return refused();
        }
        List<Map<String, Object>> shops = matching(state, req, false);
        String location = req.str("location");
        shops.sort((a, b) -> Double.compare(distance(a, location), distance(b, location)));
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> shop : shops) {
            data.add(row(state, shop, req.str("iintid"), location));
        }
        return Reply.json(Json.obj("data", data));
    }

    /** GET get_firm_love_list.php?fcls&fcity&comid&iintid(custid): the customer's favourite shops. */
    static Reply loveList(Req req, State state) {
        if (customer(state, req.str("iintid"), req.str("comid")) == null) {
            return refused();
        }
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> shop : matching(state, req, true)) {
            data.add(row(state, shop, req.str("iintid"), ""));
        }
        return Reply.json(Json.obj("data", data));
    }

    /** GET get_firm_info.php?comid&vid&iintid(custid): the shop, its VIP terms against the customer's spending, its products. */
    static Reply info(Req req, State state) {
        if (customer(state, req.str("iintid"), req.str("comid")) == null) {
            return refused();
        }
        Map<String, Object> shop = shop(state, req.str("vid"));
        if (shop == null) {
            return Reply.notFound("vid " + req.str("vid"));
        }
        long spent = 0;
        for (Map<String, Object> order : state.list("shop_orders")) {
            if (State.str(order, "custid").equals(req.str("iintid")) && State.str(order, "vid").equals(req.str("vid"))
                    && State.str(order, "ostatus").equals("100")) {
                spent += total(order);
            }
        }
        Map<String, Object> info = Json.obj("vtel", shop.get("vtel"), "vaddr", shop.get("v_addr"), "vopentime", shop.get("opentime"),
                "vip_totle", String.valueOf(spent), "data", State.list(shop, "products"));
        for (String key : new String[]{"Official_time", "vinfo", "ondisc", "freightstr", "freallstr", "vip_switch", "vip_totlepay",
                "vip_discount", "cashbox_o", "freight_sup", "freight", "fnote", "htmlStr", "fbStr", "app_ord", "openyn", "long_time"}) {
            info.put(key, State.str(shop, key));
        }
        return Reply.json(info);
    }

    /** POST put_firm_love.php {act:add|del, comid, iintid(custid), hid, vid}. */
    static Reply love(Req req, State state) {
        String custid = req.str("iintid"), vid = req.str("vid");
        if (customer(state, custid, req.str("comid")) == null) {
            return refused();
        }
        if (shop(state, vid) == null) {
            return Reply.notFound("vid " + vid);
        }
        state.list("shop_favourites").removeIf(row -> State.str(row, "custid").equals(custid) && State.str(row, "vid").equals(vid));
        if (req.str("act").equals("add")) {
            state.list("shop_favourites").add(Json.obj("custid", custid, "vid", vid));
        } else if (!req.str("act").equals("del")) {
            return Reply.invalid("act is add or del");
        }
        return Reply.json(Json.obj("status", "Y", "act", req.str("act")));
    }

    /** GET get_discount_list.php?vid&uid: the customer's unused red envelopes of the shop, and whether it delivers. */
    static Reply discounts(Req req, State state) {
        Map<String, Object> shop = shop(state, req.str("vid"));
        if (state.account(req.str("uid")) == null) {
            return refused();
        }
        if (shop == null) {
            return Reply.notFound("vid " + req.str("vid"));
        }
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> claim : state.list("coupon_claims")) {
            Map<String, Object> coupon = Discounts.coupon(state, State.str(claim, "aid"));
            if (State.str(claim, "uid").equals(req.str("uid")) && State.str(coupon, "vid").equals(req.str("vid"))
                    && State.str(coupon, "type").equals("1") && Discounts.status(coupon, claim).equals("1")) {
                data.add(Json.obj("aid", coupon.get("aid"), "price", coupon.get("price"), "rule", coupon.get("rule")));
            }
        }
        return Reply.json(Json.obj("freight_sup", State.str(shop, "freight_sup"), "data", data));
    }

    static Map<String, Object> address(Map<String, Object> row) {
        return Json.obj("aid", State.str(row, "aid"), "city", row.get("city"), "roads", row.get("roads"), "iname", row.get("iname"),
                "itel", row.get("itel"), "uid", row.get("uid"), "addr", State.str(row, "city") + State.str(row, "roads"));
    }

    static Map<String, Object> ownAddress(State state, Req req) {
        Map<String, Object> row = State.find(state.list("shop_addresses"), "aid", req.str("aid"));
        return row != null && State.str(row, "custid").equals(req.str("iintid")) && State.str(row, "comid").equals(req.str("comid")) ? row : null;
    }

    /** GET get_ord_address.php?comid&iintid(custid)[&atype=1]: the delivery addresses, the default (newest) last. */
    static Reply addresses(Req req, State state) {
        if (customer(state, req.str("iintid"), req.str("comid")) == null) {
            return refused();
        }
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> row : state.list("shop_addresses")) {
            if (State.str(row, "custid").equals(req.str("iintid")) && State.str(row, "comid").equals(req.str("comid"))) {
                data.add(address(row));
            }
        }
        return Reply.json(Json.obj("data", data));
    }

    /** POST put_ord_address.php {comid, iintid(custid), aid, act:add|edit, iname, itel, addr (city and roads), uid}. */
    static Reply saveAddress(Req req, State state) {
        if (customer(state, req.str("iintid"), req.str("comid")) == null) {
            return refused();
        }
        Map<String, Object> row;
        if (req.str("act").equals("add")) {
            row = Json.obj("aid", String.valueOf(Chats.nextId(state.list("shop_addresses"), "aid")), "comid", req.str("comid"),
                    "custid", req.str("iintid"));
            state.list("shop_addresses").add(row);
        } else if (req.str("act").equals("edit")) {
            row = ownAddress(state, req);
            if (row == null) {
                return Reply.notFound("aid " + req.str("aid"));
            }
        } else {
            return Reply.invalid("act is add or edit");
        }
        Matcher city = CITY.matcher(req.str("addr"));
        row.put("city", city.matches() ? city.group(1) : "");
        row.put("roads", city.matches() ? city.group(2) : req.str("addr"));
        row.put("iname", req.str("iname"));
        row.put("itel", req.str("itel"));
        row.put("uid", req.str("uid"));
        return Reply.json(Json.obj("status", "Y", "aid", row.get("aid")));
    }

    /** POST put_ord_addr_del.php {act:"del", comid, iintid(custid), aid}: result "1" when deleted. */
    static Reply deleteAddress(Req req, State state) {
        if (customer(state, req.str("iintid"), req.str("comid")) == null) {
            return refused();
        }
        Map<String, Object> row = ownAddress(state, req);
        if (row == null || !req.str("act").equals("del")) {
            return Reply.notFound("aid " + req.str("aid"));
        }
        state.list("shop_addresses").remove(row);
        return Reply.json(Json.obj("result", "1"));
    }

    static long total(Map<String, Object> order) {
        long sum = State.num(order, "fre") - State.num(order, "o_price");
        for (Map<String, Object> item : State.list(order, "items")) {
            sum += State.num(item, "count") * State.num(item, "cost");
        }
        return sum;
    }

    /**
     * POST put_ord_data.php {iintid(custid), comid, hid, vid, aid, u_name, u_phone, u_address, inv_uno, o_pickmod (1 delivery,
     * 2 pickup), a_id (red envelope or ""), fre, pid, pcu, pod, dis, ppr (";"-joined), pnt ("|"-joined)}: status "Y" and the oid.
     */
    static Reply placeOrder(Req req, State state) {
        String custid = req.str("iintid");
        if (customer(state, custid, req.str("comid")) == null) {
            return refused();
        }
        Map<String, Object> shop = shop(state, req.str("vid"));
        if (shop == null) {
            return Reply.notFound("vid " + req.str("vid"));
        }
        String[] pid = req.str("pid").split(";"), pcu = req.str("pcu").split(";", -1), pod = req.str("pod").split(";", -1),
                dis = req.str("dis").split(";", -1), pnt = req.str("pnt").split("\\|", -1);
        if (req.str("pid").isEmpty() || pcu.length != pid.length || pod.length != pid.length || dis.length != pid.length || pnt.length != pid.length) {
            return Reply.json(Json.obj("status", "N", "message", "pid, pcu, pod, dis and pnt must list the same items"));
        }
        if (req.str("o_pickmod").equals("1") && (!State.str(shop, "freight_sup").equals("1") || req.str("u_address").isEmpty())) {
            return Reply.json(Json.obj("status", "N", "message", "no delivery to this address"));
        }
        List<Object> items = new ArrayList<>();
        long subtotal = 0;
        for (int i = 0; i < pid.length; i++) {
            Map<String, Object> product = State.find(State.list(shop, "products"), "pid", pid[i]);
            if (product == null || !pcu[i].matches("[1-9][0-9]*") || !pod[i].matches("[0-9]+")) {
                return Reply.json(Json.obj("status", "N", "message", "item " + pid[i] + " is not sold here"));
            }
            long count = Long.parseLong(pcu[i]), cost = Long.parseLong(pod[i]);
            subtotal += count * cost;
            items.add(Json.obj("pid", pid[i], "pname", product.get("pname"), "count", pcu[i], "cost", pod[i],
                    "psum", String.valueOf(count * cost), "pnote", pnt[i], "dis_type", dis[i], "kind2", State.str(product, "knid2")));
        }
        Map<String, Object> claim = null, coupon = null;
        if (!req.str("a_id").isEmpty()) {
            coupon = Discounts.coupon(state, req.str("a_id"));
            claim = Discounts.claim(state, req.str("a_id"), custid);
            if (claim == null || !State.str(coupon, "vid").equals(req.str("vid")) || !Discounts.status(coupon, claim).equals("1")
                    || State.num(coupon, "rule") > subtotal) {
                return Reply.json(Json.obj("status", "N", "message", "red envelope " + req.str("a_id") + " cannot be used"));
            }
            claim.put("status", "2");
        }
        String now = State.now();
        String oid = String.valueOf(Math.max(Chats.nextId(state.list("shop_orders"), "oid"), Long.parseLong(now.substring(2, 10).replace("-", "")) * 1000 + 1));
        state.list("shop_orders").add(Json.obj("oid", oid, "custid", custid, "comid", req.str("comid"), "hid", req.str("hid"),
                "vid", req.str("vid"), "aid", req.str("aid"), "u_name", req.str("u_name"), "u_phone", req.str("u_phone"),
                "u_address", req.str("u_address"), "inv_uno", req.str("inv_uno"), "o_pickmod", req.str("o_pickmod"), "paytype", "1",
                "fre", req.str("fre").isEmpty() ? "0" : req.str("fre"), "a_id", req.str("a_id"),
                "o_price", coupon == null ? "" : State.str(coupon, "price"), "o_rule", coupon == null ? "" : State.str(coupon, "rule"),
                "exp_datetime", now, "o_ab_sever", now, "ostatus", "0", "items", items));
        return Reply.json(Json.obj("status", "Y", "oid", oid));
    }

    static Map<String, Object> order(State state, String oid, String custid) {
        Map<String, Object> order = State.find(state.list("shop_orders"), "oid", oid);
        return order != null && State.str(order, "custid").equals(custid) ? order : null;
    }

    /** GET get_ord_by_iintid.php?iintid(custid): the customer's orders, newest first. */
    static Reply orders(Req req, State state) {
        if (state.account(req.str("iintid")) == null) {
            return refused();
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> order : state.list("shop_orders")) {
            if (State.str(order, "custid").equals(req.str("iintid"))) {
                String[] at = State.str(order, "exp_datetime").split(" ");
                list.add(0, Json.obj("oid", order.get("oid"), "v_name", State.str(shop(state, State.str(order, "vid")), "vname"),
                        "vid", order.get("vid"), "exp_date", at[0], "exp_time", at[1], "ostatus", State.str(order, "ostatus")));
            }
        }
        return Reply.json(Json.obj("list_ord", list));
    }

    /** GET get_buy_list.php?oid&uid&iintid (both custid): the order with its items; o_price and o_rule are its red envelope's. */
    static Reply order(Req req, State state) {
        Map<String, Object> order = order(state, req.str("oid"), req.str("uid"));
        if (order == null || !req.str("iintid").equals(req.str("uid"))) {
            return Reply.notFound("oid " + req.str("oid"));
        }
        Map<String, Object> reply = Json.obj("data", order.get("items"), "o_ostatus", order.get("ostatus"));
        for (String key : new String[]{"fre", "vid", "u_name", "u_phone", "inv_uno", "o_ab_sever", "exp_datetime", "o_pickmod",
                "u_address", "paytype", "o_price", "o_rule"}) {
            reply.put(key, State.str(order, key));
        }
        return Reply.json(reply);
    }

    /** POST put_rec_orddel.php?iintid(custid)&oid: a new (status 0) order is withdrawn; all_count is the number removed. */
    static Reply cancel(Req req, State state) {
        Map<String, Object> order = order(state, req.str("oid"), req.str("iintid"));
        if (order == null) {
            return Reply.notFound("oid " + req.str("oid"));
        }
        boolean removable = State.str(order, "ostatus").equals("0");
        if (removable) {
            state.list("shop_orders").remove(order);
        }
        return Reply.json(Json.obj("all_count", removable ? "1" : "0"));
    }

    /** POST put_ord_status.php?iintid(custid)&oid: receipt of a delivered (status 10) order, which is then done (100). */
    static Reply confirm(Req req, State state) {
        Map<String, Object> order = order(state, req.str("oid"), req.str("iintid"));
        if (order == null) {
            return Reply.notFound("oid " + req.str("oid"));
        }
        boolean delivered = State.str(order, "ostatus").equals("10");
        if (delivered) {
            order.put("ostatus", "100");
        }
        return Reply.json(Json.obj("status", delivered ? "Y" : "N", "theid", order.get("oid")));
    }

    /** GET order/getqrcode.php?oid&vid: the order's QR code for the shop. */
    static Reply orderQr(Req req, State state) throws Exception {
        Map<String, Object> order = State.find(state.list("shop_orders"), "oid", req.str("oid"));
        if (order == null || !State.str(order, "vid").equals(req.str("vid"))) {
            return Reply.notFound("oid " + req.str("oid"));
        }
        return qr(req.str("vid") + "," + req.str("oid"));
    }

    /** GET push/send_msg_notification.php?appver&totype&t(vid)&msgtype&theid: the shop is told of an order's change. */
    static Reply notifyShop(Req req, State state) {
        if (shop(state, req.str("t")) == null) {
            return Reply.notFound("vid " + req.str("t"));
        }
        state.list("shop_notifications").add(Json.obj("vid", req.str("t"), "msgtype", req.str("msgtype"), "theid", req.str("theid"),
                "time", State.now()));
        return Reply.json(Json.obj("status", "Y"));
    }

    /** GET timthumb/ImageCut.php?src=firm/<vid>/<vid>|product/<pid>|discount/<aid>_1.jpg[&w&h], and the raw firm/... paths. */
    static Reply image(Req req, State state) throws Exception {
        String src = req.path.startsWith("/firm/") ? req.path.substring(1) : req.str("src");
        String[] part = src.split("/");
        Map<String, Object> shop = part.length > 2 ? shop(state, part[1]) : null;
        boolean known = shop != null && (part.length == 3 && part[2].equals(part[1])
                || part.length == 4 && part[2].equals("product") && State.find(State.list(shop, "products"), "pid", part[3]) != null
                || part.length == 4 && part[2].equals("discount") && Discounts.coupon(state, part[3].replace("_1.jpg", "")) != null);
        if (!known) {
            return Reply.notFound(src);
        }
        int w = req.str("w").isEmpty() ? 400 : Integer.parseInt(req.str("w")), h = req.str("h").isEmpty() ? 300 : Integer.parseInt(req.str("h"));
        return Reply.png(w, h, Color.getHSBColor((src.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
    }

    static Reply qr(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        return Reply.png(image);
    }
}
