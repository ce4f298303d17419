// Stand-in for the operator's web services: a partner shop's QR code checked against the shops.
package standin;

import java.util.Map;

public class PartnerQr {

    /** GET /mobile_and/get_sscqr.php?vid: firm "OK" with the shop's name and general info, or firm "NO". */
    static Reply check(Req req, State state) {
        Map<String, Object> shop = Shop.shop(state, req.str("vid"));
        if (shop == null) {
            return Reply.json(Json.obj("func", "firm_QR", "firm", "NO"));
        }
        return Reply.json(Json.obj("func", "firm_QR", "firm", "OK", "vname", State.str(shop, "vname"), "general", State.str(shop, "vinfo")));
    }
}
