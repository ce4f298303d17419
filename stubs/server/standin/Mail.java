// Stand-in for the operator's web services: the mail room's parcels (list, one parcel) and the read mark.
package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Mail {

    static final List<String> LIST_FIELDS = Arrays.asList("extcode", "ptype", "intcode", "hid", "receiver", "rec_datetime",
            "release_datetime", "is_privacy", "overdue", "sender_privacy", "receiver_privacy");

    /**
     * POST /icmc/index.php/api/mail-reg/get-package-data, form version, comid, iintid and data (JSON text
     * {pstate, hid, iit2, ptype, custid} for the list, {extcode (URL-encoded), iit2, hid, custid} for one parcel).
     */
    @SuppressWarnings("unchecked")
    static Reply packages(Req req, State state) {
        Map<String, Object> data = (Map<String, Object>) Json.parse(req.str("data"));
        Map<String, Object> account = state.account(State.str(data, "custid"));
        Map<String, Object> household = account == null ? null : state.household(account, req.str("iintid"));
        if (household == null || !State.str(household, "comid").equals(req.str("comid"))
                || !State.str(household, "hid").equals(State.str(data, "hid")) || !req.str("iintid").equals(State.str(data, "iit2"))) {
            return Reply.json(403, Json.obj("status", "fail", "msg", "custid does not belong to this household"));
        }
        List<Object> rows = new ArrayList<>();
        if (data.containsKey("extcode")) {
            Map<String, Object> parcel = parcel(state, household, URLDecoder.decode(State.str(data, "extcode"), StandardCharsets.UTF_8));
            if (parcel == null) {
                return Reply.json(404, Json.obj("status", "fail", "msg", "extcode not found"));
            }
            Map<String, Object> row = new LinkedHashMap<>(parcel);
            row.remove("read_by");
            row.put("release_datetime", blankAsNull(parcel, "release_datetime"));
            rows.add(row);
        } else {
            List<String> ptypes = Arrays.asList(State.str(data, "ptype").split(","));
            for (Map<String, Object> parcel : state.list("parcels")) {
                boolean waiting = State.str(parcel, "pstate").equals("0");
                if (State.str(parcel, "iintid").equals(req.str("iintid")) && ptypes.contains(State.str(parcel, "ptype"))
                        && waiting == State.str(data, "pstate").equals("0")) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (String field : LIST_FIELDS) {
                        row.put(field, parcel.get(field));
                    }
                    row.put("release_datetime", blankAsNull(parcel, "release_datetime"));
                    rows.add(row);
                }
            }
        }
        return Reply.json(Json.obj("status", "success", "msg", rows));
    }

    /** POST /push/update_read.php, form regid, custid, msgtype ("package") and theid (the extcode): marks it read. */
    static Reply updateRead(Req req, State state) {
        Map<String, Object> account = state.account(req.str("custid"));
        if (account == null || !req.str("msgtype").equals("package")) {
            return Reply.json(Json.obj("status", "fail", "msg", "unknown custid or msgtype"));
        }
        for (Map<String, Object> household : State.list(account, "households")) {
            Map<String, Object> parcel = parcel(state, household, req.str("theid"));
            if (parcel != null) {
                List<Object> readBy = (List<Object>) (List<?>) State.list(parcel, "read_by");
                if (!readBy.contains(req.str("custid"))) {
                    readBy.add(req.str("custid"));
                }
                return Reply.json(Json.obj("status", "OK", "msg", "updated"));
            }
        }
        return Reply.json(Json.obj("status", "fail", "msg", "theid " + req.str("theid") + " not found"));
    }

    static Map<String, Object> parcel(State state, Map<String, Object> household, String extcode) {
        for (Map<String, Object> parcel : state.list("parcels")) {
            if (State.str(parcel, "iintid").equals(State.str(household, "iintid")) && State.str(parcel, "extcode").equals(extcode)) {
                return parcel;
            }
        }
        return null;
    }

    static Object blankAsNull(Map<String, Object> parcel, String field) {
        return State.str(parcel, field).isEmpty() ? null : parcel.get(field);
    }
}
