// Stand-in for the operator's web services: a community's documents (announcements) by type.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Docs {

    /** GET /mobile_and/get_webdoc.php?comid&dtype: the community's documents of that type, all fields as text. */
    static Reply webdoc(Req req, State state) {
        Map<String, Object> community = state.community(req.str("comid"));
        if (community == null) {
            return Reply.json(404, Json.obj("func", "webdoc", "message", "comid " + req.str("comid") + " not found"));
        }
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> doc : State.list(community, "docs")) {
            if (State.str(doc, "dtype").equals(req.str("dtype"))) {
                data.add(Json.obj("comid", State.str(community, "comid"), "dtype", State.str(doc, "dtype"),
                        "ddatetime", State.str(doc, "ddatetime"), "dfilename", State.str(doc, "dfilename"),
                        "ddesc", State.str(doc, "ddesc"), "remarks", State.str(doc, "remarks")));
            }
        }
        return Reply.json(Json.obj("func", "webdoc", "data", data));
    }
}
