// Stand-in for the operator's web services: the push service's chat groups, their members, pictures and messages.
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class Chats {

    static final int PER_PAGE = 50;
    static final String FILE_URL = "https://push.example/laravel-push/api/device-chats/file?id=";
    static final String PICTURE_URL = "https://push-api.example/laravel-push/api/device-groups/profile?identity=customer";

    /** The person a request speaks for: the token's account, its custid, and its household iintid. */
    static class Who {
        final Map<String, Object> account;
        final Map<String, Object> household;
        final String iintid;
        final String custid;

        Who(Map<String, Object> account, Map<String, Object> household) {
            this.account = account;
            this.household = household;
            this.iintid = State.str(household, "iintid");
            this.custid = State.str(account, "account");
        }

        String comid() {
            return State.str(household, "comid");
        }

        boolean is(Map<String, Object> row, String prefix) {
            return iintid.equals(State.str(row, prefix + "iintid")) && custid.equals(State.str(row, prefix + "custid"));
        }
    }

    static Who who(Req req, State state) {
        Map<String, Object> account = state.accountByToken(req.token());
        if (account == null || !State.str(account, "account").equals(req.str("custid").trim())) {
            return null;
        }
        Map<String, Object> household = state.household(account, req.str("iintid"));
        return household == null ? null : new Who(account, household);
    }

    static Reply refused(Req req, State state) {
        return state.accountByToken(req.token()) == null ? Reply.unauthenticated()
                : Reply.json(403, Json.obj("result", "fail", "message", "custid or iintid does not match the token"));
    }

    /** A resident (a household of an account) or an agent of the management centre, by iintid and custid. */
    static Map<String, Object> person(State state, String iintid, String custid) {
        for (Map<String, Object> account : state.list("accounts")) {
            Map<String, Object> household = state.household(account, iintid);
            if (household != null && State.str(account, "account").equals(custid)) {
                return Json.obj("identity", "customer", "iintid", iintid, "custid", custid, "username", account.get("username"),
                        "hid", household.get("hid"), "title", household.get("title"), "comid", State.str(household, "comid"));
            }
        }
        for (Map<String, Object> agent : state.list("chat_agents")) {
            if (State.str(agent, "iintid").equals(iintid) && State.str(agent, "custid").equals(custid)) {
                return Json.obj("identity", "agent", "iintid", iintid, "custid", custid, "username", agent.get("username"),
                        "hid", "", "title", agent.get("title"), "comid", State.str(agent, "comid"));
            }
        }
        return null;
    }

    static Map<String, Object> group(State state, String groupId) {
        return State.find(state.list("chat_groups"), "group_id", groupId);
    }

    static Map<String, Object> groupOf(State state, String comid, String mode) {
        for (Map<String, Object> group : state.list("chat_groups")) {
            if (State.str(group, "comid").equals(comid) && State.str(group, "mode").equals(mode)) {
                return group;
            }
        }
        return null;
    }

    /** The member row of a person in a group, left or not, or null. */
    static Map<String, Object> memberRow(Map<String, Object> group, String iintid, String custid) {
        for (Map<String, Object> member : State.list(group, "members")) {
            if (State.str(member, "iintid").equals(iintid) && State.str(member, "custid").equals(custid)) {
                return member;
            }
        }
        return null;
    }

    static Map<String, Object> member(Map<String, Object> group, Who who) {
        Map<String, Object> member = memberRow(group, who.iintid, who.custid);
        return member == null || member.get("deleted_at") != null ? null : member;
    }

    static List<Map<String, Object>> active(Map<String, Object> group) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> member : State.list(group, "members")) {
            if (member.get("deleted_at") == null) {
                rows.add(member);
            }
        }
        return rows;
    }

    /** The controller group of a person: the one with the person as a member; for an agent, any of the community. */
    static Map<String, Object> controllerOf(State state, Who who) {
        for (Map<String, Object> group : state.list("chat_groups")) {
            if (State.str(group, "mode").equals("controller") && member(group, who) != null) {
                return group;
            }
        }
        return null;
    }

    static boolean visible(Map<String, Object> group, Who who) {
        return State.str(group, "mode").equals("committee") ? State.str(group, "comid").equals(who.comid()) : member(group, who) != null;
    }

    /** The group's name for this person: the other member in a general chat, else the group's own name; with the member count. */
    static List<Object> groupMembers(State state, Map<String, Object> group, Who who) {
        List<Map<String, Object>> members = active(group);
        String name = State.str(group, "name");
        if (State.str(group, "mode").equals("general")) {
            for (Map<String, Object> member : members) {
                if (!who.is(member, "")) {
                    name = State.str(person(state, State.str(member, "iintid"), State.str(member, "custid")), "username");
                }
            }
        }
        List<Object> data = new ArrayList<>();
        data.add(Json.obj("name", name, "total", (long) members.size()));
        return data;
    }

    /** The chat modes a person may use: one-to-one always, the committee group where there is one, the controller group with an agent. */
    static List<Object> items(State state, Map<String, Object> person, Who who) {
        Map<String, Object> committee = groupOf(state, State.str(person, "comid"), "committee");
        Map<String, Object> general = generalWith(state, who, person);
        List<Object> items = new ArrayList<>();
        items.add(Json.obj("mode", "general", "status", true, "group_id", general == null ? "" : State.str(general, "group_id")));
        items.add(Json.obj("mode", "committee", "status", committee != null, "group_id", committee == null ? "" : State.str(committee, "group_id")));
        items.add(Json.obj("mode", "controller", "status", State.str(person, "identity").equals("agent"), "group_id", ""));
        return items;
    }

    static Map<String, Object> generalWith(State state, Who who, Map<String, Object> person) {
        for (Map<String, Object> group : state.list("chat_groups")) {
            List<Map<String, Object>> members = active(group);
            if (State.str(group, "mode").equals("general") && members.size() == 2 && member(group, who) != null
                    && memberRow(group, State.str(person, "iintid"), State.str(person, "custid")) != null
                    && memberRow(group, State.str(person, "iintid"), State.str(person, "custid")).get("deleted_at") == null) {
                return group;
            }
        }
        return null;
    }

    static long nextId(List<Map<String, Object>> rows, String field) {
        long max = 0;
        for (Map<String, Object> row : rows) {
            max = Math.max(max, State.num(row, field));
        }
        return max + 1;
    }

    static long nextMemberId(State state) {
        long max = 0;
        for (Map<String, Object> group : state.list("chat_groups")) {
            max = Math.max(max, nextId(State.list(group, "members"), "group_member_id") - 1);
        }
        return max + 1;
    }

    static void join(State state, Map<String, Object> group, Map<String, Object> person, String title) {
        Map<String, Object> row = memberRow(group, State.str(person, "iintid"), State.str(person, "custid"));
        if (row == null) {
            State.list(group, "members").add(Json.obj("group_member_id", nextMemberId(state), "identity", person.get("identity"),
                    "iintid", person.get("iintid"), "custid", person.get("custid"), "title", title, "deleted_at", null, "read_id", 0L));
        } else {
            row.put("deleted_at", null);
        }
        group.put("updated_at", State.now());
    }

    static Map<String, Object> newGroup(State state, String comid, String mode, String icon, String name) {
        Map<String, Object> group = Json.obj("group_id", nextId(state.list("chat_groups"), "group_id"), "comid", Long.parseLong(comid),
                "mode", mode, "icon", icon, "name", name, "updated_at", State.now(), "members", new ArrayList<Object>());
        state.list("chat_groups").add(group);
        return group;
    }

    static List<Map<String, Object>> chats(State state, Map<String, Object> group) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> chat : state.list("chats")) {
            if (State.str(chat, "group_id").equals(State.str(group, "group_id"))) {
                rows.add(chat);
            }
        }
        rows.sort((a, b) -> Long.compare(State.num(b, "id"), State.num(a, "id")));
        return rows;
    }

    /** A message as the person sees it: "out" for their own, with the count of the other members who read it. */
    static Map<String, Object> message(State state, Map<String, Object> group, Map<String, Object> chat, Who who) {
        Map<String, Object> from = person(state, State.str(chat, "from_iintid"), State.str(chat, "from_custid"));
        Map<String, Object> row = memberRow(group, State.str(chat, "from_iintid"), State.str(chat, "from_custid"));
        long id = State.num(chat, "id");
        long read = 0;
        for (Map<String, Object> member : active(group)) {
            if (member != row && State.num(member, "read_id") >= id) {
                read++;
            }
        }
        String type = State.str(chat, "type");
        return Json.obj("id", id, "theid", String.valueOf(id), "group_id", State.str(chat, "group_id"),
                "from_identity", State.str(from, "identity"), "from_iintid", chat.get("from_iintid"), "from_custid", chat.get("from_custid"),
                "to_identity", "customer", "is_read", read, "hid", State.str(from, "hid"),
                "title", row != null && !State.str(row, "title").isEmpty() ? row.get("title") : State.str(from, "title"),
                "username", State.str(from, "username"), "profile", "", "status", who.is(chat, "from_") ? "out" : "in",
                "type", type, "context", State.str(chat, "context"), "original_name", State.str(chat, "original_name"),
                "mime_type", State.str(chat, "mime_type"), "width", State.num(chat, "width"), "height", State.num(chat, "height"),
                "size", State.num(chat, "size"), "url", type.equals("chat.text") ? "" : FILE_URL + id, "create_date", chat.get("create_date"));
    }

    static Map<String, Object> addChat(State state, Map<String, Object> group, Who who, Map<String, Object> from) {
        Map<String, Object> chat = Json.obj("id", nextId(state.list("chats"), "id"), "group_id", State.num(group, "group_id"),
                "from_iintid", who.iintid, "from_custid", who.custid, "create_date", State.now());
        for (String field : new String[]{"type", "context", "original_name", "mime_type", "width", "height", "size", "data"}) {
            if (from.containsKey(field)) {
                chat.put(field, from.get(field));
            }
        }
        state.list("chats").add(chat);
        member(group, who).put("read_id", chat.get("id"));
        group.put("updated_at", State.now());
        return chat;
    }

    /** GET /laravel-push/api/device-list-chats/group?identity&iintid&custid[&updated_at]: the person's groups, changed since updated_at. */
    static Reply groupList(Req req, State state) {
        Who who = who(req, state);
        if (who == null) {
            return refused(req, state);
        }
        String since = req.str("updated_at");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> group : state.list("chat_groups")) {
            if (!visible(group, who) || (!since.isEmpty() && State.str(group, "updated_at").compareTo(since) < 0)) {
                continue;
            }
            Map<String, Object> member = member(group, who);
            List<Map<String, Object>> chats = chats(state, group);
            long badge = 0;
            for (Map<String, Object> chat : chats) {
                if (member != null && State.num(chat, "id") > State.num(member, "read_id") && !who.is(chat, "from_")) {
                    badge++;
                }
            }
            String mode = State.str(group, "mode");
            rows.add(Json.obj("id", State.num(group, "group_id"), "group_id", State.str(group, "group_id"), "mode", mode,
                    "group_members", Json.obj("data", groupMembers(state, group, who)), "is_show", true, "is_join", member != null,
                    "icon", State.str(group, "icon"),
                    "pofile", group.get("picture") == null ? "" : PICTURE_URL + "&iintid=" + who.iintid + "&custid=" + who.custid + "&mode=" + mode,
                    "badge", badge, "context", chats.isEmpty() ? "" : State.str(chats.get(0), "context"),
                    "create_date", chats.isEmpty() ? State.str(group, "updated_at") : State.str(chats.get(0), "create_date")));
        }
        rows.sort((a, b) -> State.str(b, "create_date").compareTo(State.str(a, "create_date")));
        return Reply.json(Json.obj("result", "success", "datetime", State.now(), "data", rows));
    }

    /**
     * POST /laravel-push/api/device-groups, JSON identity, iintid, custid, mode, members[{identity, iintid, custid}]:
     * the one-to-one chat with the member (made when there is none), the committee group (joined), or the person's
     * controller group.
     */
    @SuppressWarnings("unchecked")
    static Reply createGroup(Req req, State state) {
        Who who = who(req, state);
        if (who == null) {
            return refused(req, state);
        }
        String mode = req.str("mode");
        Map<String, Object> me = person(state, who.iintid, who.custid);
        Map<String, Object> group;
        if (mode.equals("general")) {
            List<Object> members = req.json instanceof Map ? (List<Object>) ((Map<String, Object>) req.json).get("members") : null;
            Map<String, Object> target = members == null || members.isEmpty() ? null
                    : person(state, State.str((Map<String, Object>) members.get(0), "iintid"), State.str((Map<String, Object>) members.get(0), "custid"));
            if (target == null || who.is(target, "")) {
                return Reply.notFound("member");
            }
            group = generalWith(state, who, target);
            if (group == null) {
                group = newGroup(state, who.comid(), "general", "", "");
                join(state, group, me, "");
                join(state, group, target, "");
            }
        } else if (mode.equals("committee")) {
            group = groupOf(state, who.comid(), "committee");
            if (group == null) {
                return Reply.notFound("committee group");
            }
            if (member(group, who) == null) {
                join(state, group, me, "");
            }
        } else if (mode.equals("controller")) {
            group = controllerOf(state, who);
            if (group == null) {
                return Reply.notFound("controller group");
            }
        } else {
            return Reply.invalid("mode must be general, committee or controller");
        }
        return Reply.json(Json.obj("result", "success", "data", List.of(Json.obj("group_id", State.str(group, "group_id"),
                "mode", group.get("mode"), "icon", group.get("icon"), "group_members", Json.obj("data", groupMembers(state, group, who))))));
    }

    /** The group whose picture identity, iintid, custid and mode (its first dotted part) name. */
    static Map<String, Object> pictureGroup(Req req, State state, Who who) {
        String mode = req.str("mode").split("\\.")[0];
        return mode.equals("committee") ? groupOf(state, who.comid(), "committee") : mode.equals("controller") ? controllerOf(state, who) : null;
    }

    /** GET /laravel-push/api/device-groups/profile?identity&iintid&custid&mode: the group's picture. */
    static Reply picture(Req req, State state) {
        Who who = who(req, state);
        if (who == null) {
            return refused(req, state);
        }
        Map<String, Object> group = pictureGroup(req, state, who);
        if (group == null || group.get("picture") == null) {
            return Reply.notFound("group picture");
        }
        return new Reply(200, State.str(group, "picture_type"), (byte[]) group.get("picture"));
    }

    /** POST /laravel-push/api/device-groups/profile, multipart identity, iintid, custid, mode and the file "profile". */
    static Reply uploadPicture(Req req, State state) {
        Who who = who(req, state);
        if (who == null) {
            return refused(req, state);
        }
        Map<String, Object> group = pictureGroup(req, state, who);
        Req.Part file = req.file("profile");
        if (group == null || file == null || file.data.length == 0) {
            return Reply.json(Json.obj("result", "fail"));
        }
        group.put("picture", file.data);
        group.put("picture_type", file.contentType.isEmpty() ? "image/jpeg" : file.contentType);
        group.put("updated_at", State.now());
        return Reply.json(Json.obj("result", "success"));
    }

    /** DELETE /laravel-push/api/device-groups/profile, form identity, iintid, mode, custid. */
    static Reply deletePicture(Req req, State state) {
        Who who = who(req, state);
        if (who == null) {
            return refused(req, state);
        }
        Map<String, Object> group = pictureGroup(req, state, who);
        if (group == null || group.remove("picture") == null) {
            return Reply.json(Json.obj("result", "fail"));
        }
        group.put("updated_at", State.now());
        return Reply.json(Json.obj("result", "success"));
    }

    /** GET /laravel-push/api/device-group-members/inhabitant?identity&custid&iintid: the residents of the person's community. */
    static Reply inhabitants(Req req, State state) {
        Who who = who(req, state);
        if (who == null) {
            return refused(req, state);
        }
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> account : state.list("accounts")) {
            for (Map<String, Object> household : State.list(account, "households")) {
                if (State.str(household, "comid").equals(who.comid())) {
                    Map<String, Object> person = person(state, State.str(household, "iintid"), State.str(account, "account"));
                    rows.add(Json.obj("identity", "customer", "iintid", person.get("iintid"), "username", person.get("username"),
                            "title", person.get("title"), "hid", person.get("hid"), "custid", person.get("custid"), "profile", "",
                            "items", items(state, person, who)));
                }
            }
        }
        return Reply.json(Json.obj("result", "success", "data", rows));
    }

    /** GET /laravel-push/api/device-group-members?identity&iintid&custid&group_id: the members of a group, left ones with deleted_at. */
    static Reply members(Req req, State state) {
        Who who = who(req, state);
        if (who == null) {
            return refused(req, state);
        }
        Map<String, Object> group = group(state, req.str("group_id"));
        if (group == null || !visible(group, who)) {
            return Reply.notFound("group " + req.str("group_id"));
        }
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> member : State.list(group, "members")) {
            Map<String, Object> person = person(state, State.str(member, "iintid"), State.str(member, "custid"));
            rows.add(Json.obj("group_member_id", member.get("group_member_id"), "group_id", State.num(group, "group_id"),
                    "identity", person.get("identity"), "iintid", person.get("iintid"), "hid", person.get("hid"), "custid", person.get("custid"),
                    "title", State.str(member, "title").isEmpty() ? person.get("title") : member.get("title"), "username", person.get("username"),
                    "profile", "", "items", items(state, person, who), "deleted_at", member.get("deleted_at")));
        }
        return Reply.json(Json.obj("result", "success", "data", rows));
    }

    /** POST /laravel-push/api/device-group-members, JSON identity, iintid, custid, mode: joins the community's committee group. */
    static Reply joinGroup(Req req, State state) {
        Who who = who(req, state);
        if (who == null) {
            return refused(req, state);
        }
        Map<String, Object> group = groupOf(state, who.comid(), req.str("mode").split("\\.")[0]);
        if (group == null || !State.str(group, "mode").equals("committee")) {
            return Reply.json(Json.obj("result", "fail"));
        }
        join(state, group, person(state, who.iintid, who.custid), "");
        return Reply.json(Json.obj("result", "success"));
    }

    /** DELETE /laravel-push/api/device-group-members, form identity, iintid, custid, mode: leaves the committee group. */
    static Reply leaveGroup(Req req, State state) {
        Who who = who(req, state);
        if (who == null) {
            return refused(req, state);
        }
        Map<String, Object> group = groupOf(state, who.comid(), req.str("mode").split("\\.")[0]);
        Map<String, Object> member = group == null ? null : member(group, who);
        if (member == null || !State.str(group, "mode").equals("committee")) {
            return Reply.json(Json.obj("result", "fail", "deleted", 0L));
        }
        member.put("deleted_at", State.now());
        group.put("updated_at", State.now());
        return Reply.json(Json.obj("result", "success", "deleted", 1L));
    }

    /**
     * GET /laravel-push/api/device-list-chats?identity&iintid&custid&group_id&page: the group's messages, newest first,
     * 50 a page, with the paging fields; the person has now read them all.
     */
    static Reply chatList(Req req, State state) {
        Who who = who(req, state);
        if (who == null) {
            return refused(req, state);
        }
        Map<String, Object> group = group(state, req.str("group_id"));
        Map<String, Object> member = group == null ? null : member(group, who);
        if (member == null) {
            return Reply.notFound("group " + req.str("group_id"));
        }
        List<Map<String, Object>> chats = chats(state, group);
        int page = req.str("page").isEmpty() ? 1 : Integer.parseInt(req.str("page"));
        int pages = Math.max(1, (chats.size() + PER_PAGE - 1) / PER_PAGE);
        List<Object> data = new ArrayList<>();
        for (int i = (page - 1) * PER_PAGE; i >= 0 && i < Math.min(chats.size(), page * PER_PAGE); i++) {
            data.add(message(state, group, chats.get(i), who));
        }
        if (!chats.isEmpty() && State.num(chats.get(0), "id") > State.num(member, "read_id")) {
            member.put("read_id", chats.get(0).get("id"));
            group.put("updated_at", State.now());
        }
        String next = page < pages ? "https://push.example/laravel-push/api/device-list-chats?identity=customer&iintid=" + who.iintid
                + "&custid=" + who.custid + "&group_id=" + State.str(group, "group_id") + "&page=" + (page + 1) : "";
        return Reply.json(Json.obj("result", "success", "datetime", State.now(), "total", (long) chats.size(), "count", (long) data.size(),
                "per_page", (long) PER_PAGE, "current_page", (long) page, "total_pages", (long) pages, "next", next, "data", data));
    }

    /**
     * POST /laravel-push/api/device-chats, JSON identity, iintid, custid, group_id, type "chat.text", context; or
     * multipart with type "chat.image" and the picture as the file "file".
     */
    static Reply send(Req req, State state) throws Exception {
        Who who = who(req, state);
        if (who == null) {
            return refused(req, state);
        }
        Map<String, Object> group = group(state, req.str("group_id"));
        if (group == null || member(group, who) == null) {
            return Reply.notFound("group " + req.str("group_id"));
        }
        String type = req.str("type");
        Map<String, Object> fields = Json.obj("type", type);
        if (type.equals("chat.text") && !req.str("context").trim().isEmpty()) {
            fields.put("context", req.str("context"));
        } else if (type.equals("chat.image") && req.file("file") != null && req.file("file").data.length > 0) {
            Req.Part file = req.file("file");
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(file.data));
            fields.putAll(Json.obj("context", "", "original_name", file.filename, "mime_type", file.contentType, "size", (long) file.data.length,
                    "width", image == null ? 0L : (long) image.getWidth(), "height", image == null ? 0L : (long) image.getHeight(), "data", file.data));
        } else {
            return Reply.invalid("a text or a picture is required");
        }
        return Reply.json(Json.obj("result", "success", "data", message(state, group, addChat(state, group, who, fields), who)));
    }

    /** GET /laravel-push/api/device-chats/file?id[&width]: a message's picture, for a member of its group. */
    static Reply file(Req req, State state) {
        Map<String, Object> account = state.accountByToken(req.token());
        if (account == null) {
            return Reply.unauthenticated();
        }
        Map<String, Object> chat = State.find(state.list("chats"), "id", req.str("id"));
        Map<String, Object> group = chat == null ? null : group(state, State.str(chat, "group_id"));
        if (group == null || !(chat.get("data") instanceof byte[])) {
            return Reply.notFound("file " + req.str("id"));
        }
        for (Map<String, Object> household : State.list(account, "households")) {
            if (member(group, new Who(account, household)) != null) {
                return new Reply(200, State.str(chat, "mime_type").isEmpty() ? "image/jpeg" : State.str(chat, "mime_type"), (byte[]) chat.get("data"));
            }
        }
        return Reply.json(403, Json.obj("result", "fail", "message", "not a member of the group"));
    }

    /**
     * POST /laravel-push/api/device-chats/transfer, JSON identity, iintid, custid, chats [theid], group_ids [group_id],
     * members [{identity, iintid, custid}]: the messages again, from this person, in each group and in the one-to-one
     * chat with each member.
     */
    @SuppressWarnings("unchecked")
    static Reply transfer(Req req, State state) {
        Who who = who(req, state);
        if (who == null || !(req.json instanceof Map)) {
            return refused(req, state);
        }
        Map<String, Object> body = (Map<String, Object>) req.json;
        List<Map<String, Object>> chats = new ArrayList<>();
        for (Object theid : (List<Object>) body.getOrDefault("chats", new ArrayList<>())) {
            Map<String, Object> chat = State.find(state.list("chats"), "id", String.valueOf(theid));
            if (chat == null || member(group(state, State.str(chat, "group_id")), who) == null) {
                return Reply.notFound("chat " + theid);
            }
            chats.add(chat);
        }
        chats.sort((a, b) -> Long.compare(State.num(a, "id"), State.num(b, "id")));
        List<Map<String, Object>> targets = new ArrayList<>();
        for (Object groupId : (List<Object>) body.getOrDefault("group_ids", new ArrayList<>())) {
            Map<String, Object> group = group(state, String.valueOf(groupId));
            if (group == null || member(group, who) == null) {
                return Reply.notFound("group " + groupId);
            }
            targets.add(group);
        }
        for (Object row : (List<Object>) body.getOrDefault("members", new ArrayList<>())) {
            Map<String, Object> target = person(state, State.str((Map<String, Object>) row, "iintid"), State.str((Map<String, Object>) row, "custid"));
            if (target == null) {
                return Reply.notFound("member");
            }
            Map<String, Object> group = generalWith(state, who, target);
            if (group == null) {
                group = newGroup(state, who.comid(), "general", "", "");
                join(state, group, person(state, who.iintid, who.custid), "");
                join(state, group, target, "");
            }
            targets.add(group);
        }
        if (chats.isEmpty() || targets.isEmpty()) {
            return Reply.invalid("chats and a group or a member are required");
        }
        for (Map<String, Object> group : targets) {
            for (Map<String, Object> chat : chats) {
                addChat(state, group, who, chat);
            }
        }
        return Reply.json(Json.obj("result", "success"));
    }
}
