// Stand-in for the operator's web services: a community's pictures (company logos, start picture, building pictures).
package standin;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Pictures {

    /** The community's row of "community_pictures" (its colour and the names of its building pictures), or null. */
    static Map<String, Object> of(State state, Object comid) {
        return State.find(state.list("community_pictures"), "comid", String.valueOf(comid));
    }

    static String url(Object comid, String name) {
        return "https://fm.example/images/" + comid + "/" + name + ".png";
    }

    /** The account answer's company_image of a community: its logos and its start picture; null when it has none. */
    static Map<String, Object> company(State state, Object comid) {
        return of(state, comid) == null ? null : Json.obj("white", url(comid, "white"), "inner", url(comid, "inner"), "startup", url(comid, "startup"));
    }

    /** The account answer's building_image of a community: {inners: [its building pictures]}; null when it has none. */
    static Map<String, Object> building(State state, Object comid) {
        Map<String, Object> pictures = of(state, comid);
        if (pictures == null) {
            return null;
        }
        List<Object> inners = new ArrayList<>();
        for (Object name : (List<?>) pictures.get("inners")) {
            inners.add(url(comid, String.valueOf(name)));
        }
        return Json.obj("inners", inners);
    }

    /** GET /images/{comid}/{name}.png, bearer token: one of the community's pictures, a PNG all of its colour. */
    static Reply image(Req req, State state) throws Exception {
        if (state.accountByToken(req.token()) == null) {
            return Reply.unauthenticated();
        }
        Map<String, Object> pictures = of(state, req.pathParams.get("comid"));
        String name = req.pathParams.get("name").replaceFirst("\\.png$", "");
        if (pictures == null || !req.pathParams.get("name").endsWith(".png")
                || !Arrays.asList("white", "inner", "startup").contains(name) && !((List<?>) pictures.get("inners")).contains(name)) {
            return Reply.notFound(req.path);
        }
        return Reply.png(320, 180, Color.decode(State.str(pictures, "color")));
    }
}
