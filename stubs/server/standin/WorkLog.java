// Stand-in for the operator's web services: the community's work plans (work log), their execution entries, files, and questionnaires.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WorkLog {

    static final String FILE_URL = "https://fm.example/mobile_api/work_info/v1/files/";

    static Reply fail(int status, String message) {
        return Reply.json(status, Json.obj("result", "fail", "message", message));
    }

    /** GET /mobile_api/work_info/v1/days?filter[comid]&filter[work_type]&filter[year|month|day]&filter[state]: a community's plans. */
    static Reply days(Req req, State state) {
        if (state.community(req.str("filter[comid]")) == null) {
            return fail(404, "comid " + req.str("filter[comid]") + " not found");
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> day : state.list("work_days")) {
            boolean match = State.str(day, "comid").equals(req.str("filter[comid]"));
            for (String field : new String[]{"work_type", "year", "month", "day", "state"}) {
                String wanted = req.str("filter[" + field + "]");
                match &= wanted.isEmpty() || State.num(day, field) == Long.parseLong(wanted);
            }
            if (match) {
                Map<String, Object> row = new LinkedHashMap<>(day);
                urls(row);
                list.add(row);
            }
        }
        return Reply.json(Json.obj("result", "success", "list", list));
    }

    /** DELETE /mobile_api/work_info/v1/days/{id}. */
    static Reply deleteDay(Req req, State state) {
        Map<String, Object> day = State.find(state.list("work_days"), "id", req.str("id"));
        if (day == null) {
            return fail(404, "id " + req.str("id") + " not found");
        }
        state.list("work_days").remove(day);
        return Reply.json(Json.obj("result", "success", "message", "刪除成功"));
    }

    /** POST /mobile_api/work_info/v1/day-updates, form id, comid, info, state: rewrites a plan's text and state. */
    static Reply update(Req req, State state) {
        Map<String, Object> day = State.find(state.list("work_days"), "id", req.str("id"));
        if (day == null || !State.str(day, "comid").equals(req.str("comid"))) {
            return fail(404, "id " + req.str("id") + " not found");
        }
        if (!req.str("state").matches("[01]")) {
            return fail(422, "state must be 0 or 1");
        }
        day.put("info", req.str("info"));
        day.put("state", Long.parseLong(req.str("state")));
        return Reply.json(Json.obj("result", "success", "message", "更新成功"));
    }

    /** GET /mobile_api/work_info/v1/day-missions?filter[comid]&filter[dp_id]&sort=mission_date: one plan's execution entries. */
    static Reply missions(Req req, State state) {
        Map<String, Object> day = State.find(state.list("work_days"), "id", req.str("filter[dp_id]"));
        if (day == null || !State.str(day, "comid").equals(req.str("filter[comid]"))) {
            return fail(404, "dp_id " + req.str("filter[dp_id]") + " not found");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> mission : state.list("work_missions")) {
            if (State.str(mission, "dp_id").equals(State.str(day, "id"))) {
                Map<String, Object> row = new LinkedHashMap<>(mission);
                urls(row);
                rows.add(row);
            }
        }
        String sort = req.str("sort");
        if (!sort.isEmpty()) {
            String field = sort.replaceFirst("^-", "");
            rows.sort((a, b) -> (sort.startsWith("-") ? -1 : 1) * State.str(a, field).compareTo(State.str(b, field)));
        }
        return Reply.json(Json.obj("result", "success", "list", rows));
    }

    /** GET /mobile_api/work_info/v1/files/{name}, bearer token: a plan's or entry's file. */
    static Reply file(Req req, State state) {
        if (state.accountByToken(req.token()) == null) {
            return Reply.unauthenticated();
        }
        Object data = State.map(state.root, "work_files").get(req.str("name"));
        if (data == null) {
            return Reply.notFound(req.str("name"));
        }
        return new Reply(200, "application/octet-stream", String.valueOf(data).getBytes(StandardCharsets.UTF_8));
    }

    /** GET /work/admin_view_3.php?r=service/get-merge&comid: the community the work log belongs to. */
    static Reply userInfo(Req req, State state) {
        Map<String, Object> community = state.community(req.str("comid"));
        if (!req.str("r").equals("service/get-merge") || community == null) {
            return fail(404, "comid " + req.str("comid") + " not found");
        }
        return Reply.json(Json.obj("result", "success", "comid", community.get("comid"), "comname", community.get("comname"),
                "committee", community.get("committee")));
    }

    /** POST /questionnaire/api/survey/noticelist, form msgtype=questionnaire, t (custid), tt (iintid): the community's questionnaires. */
    static Reply quests(Req req, State state) {
        Map<String, Object> account = state.account(req.str("t"));
        Map<String, Object> household = account == null ? null : state.household(account, req.str("tt"));
        if (household == null) {
            return fail(403, "t does not hold household tt");
        }
        if (!req.str("msgtype").equals("questionnaire")) {
            return fail(422, "unknown msgtype");
        }
        List<Map<String, Object>> quests = new ArrayList<>();
        for (Map<String, Object> quest : state.list("quests")) {
            if (State.str(quest, "comid").equals(State.str(household, "comid"))) {
                quests.add(quest);
            }
        }
        quests.sort((a, b) -> State.str(b, "send_date").compareTo(State.str(a, "send_date")));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> quest : quests) {
            String event = State.str(quest, "event_id");
            list.add(Json.obj("title", quest.get("title"), "context", quest.get("context"), "send_date", quest.get("send_date"),
                    "event_id", event, "event_url", "https://fm.example/questionnaire/event/index.html?event_id=" + event,
                    "survey_url", "https://fm.example/questionnaire/survey/index.html?event_id=" + event + "&iintid=" + req.str("tt"),
                    "survey", State.list(quest, "answered").contains(req.str("tt")) ? 1 : 0, "system", quest.get("system")));
        }
        return Reply.json(list);
    }

    /** fileUrl and pic1Url..pic5Url from the stored file names ("" where none). */
    private static void urls(Map<String, Object> row) {
        row.put("fileUrl", State.str(row, "file").isEmpty() ? "" : FILE_URL + State.str(row, "file"));
        for (int i = 1; i <= 5; i++) {
            row.put("pic" + i + "Url", State.str(row, "pic" + i).isEmpty() ? "" : FILE_URL + State.str(row, "pic" + i));
        }
    }
}
