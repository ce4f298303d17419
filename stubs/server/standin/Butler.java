// Stand-in for the operator's web services: the butler services (lottery draws and the plain pages of the butler and
// laundry WebViews).
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Butler {

    /**
     * GET /mobile_and/get_lotto_638.php, get_lotto_649.php, get_lotto_539.php: the game's draws, newest first; no6 and
     * no7 only for the games that draw them.
     */
    static Reply lotto(Req req, State state) {
        String game = req.path.replaceAll(".*get_lotto_(\\d+)\\.php$", "$1");
        List<Map<String, Object>> draws = new ArrayList<>();
        for (Map<String, Object> draw : state.list("lotto_draws")) {
            if (State.str(draw, "game").equals(game)) {
                draws.add(draw);
            }
        }
        draws.sort(Comparator.comparing((Map<String, Object> draw) -> State.str(draw, "term")).reversed());
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> draw : draws) {
            Map<String, Object> row = Json.obj("term", State.str(draw, "term"), "date", State.str(draw, "date"));
            for (String no : new String[]{"no1", "no2", "no3", "no4", "no5", "no6", "no7"}) {
                if (draw.containsKey(no)) {
                    row.put(no, State.str(draw, no));
                }
            }
            data.add(row);
        }
        return Reply.json(Json.obj("func", "lotto_" + game, "data", data));
    }

    /** GET a page of the housekeeper, group-buying, hall, ehome and laundry sites: a plain page naming itself. */
    static Reply page(Req req, State state) {
        return Reply.html("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + req.path + "</title></head><body>\n"
                + "<div class=\"navbar header_01_green list-group-item\">" + req.path + "</div>\n</body></html>\n");
    }
}
