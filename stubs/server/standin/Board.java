// Stand-in for the operator's web services: the committee message board. A community's threads are the posts of
// "board_posts" sharing a threadid, the first one (lowest seq) opening it; posts come from the residents' side (user)
// or the committee's side (admin); a deleted post stays flagged, a thread whose first post is deleted is gone.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Board {

    /** The live first post of a thread of the community, or null. */
    static Map<String, Object> head(State state, String comid, String threadid) {
        List<Map<String, Object>> posts = posts(state, threadid);
        Map<String, Object> head = posts.isEmpty() ? null : posts.get(0);
        return head != null && State.str(head, "comid").equals(comid) && State.str(head, "deleted").equals("0") ? head : null;
    }

    /** A thread's posts, deleted ones too, in the order they were posted. */
    static List<Map<String, Object>> posts(State state, String threadid) {
        List<Map<String, Object>> posts = new ArrayList<>();
        for (Map<String, Object> post : state.list("board_posts")) {
            if (State.str(post, "threadid").equals(threadid)) {
                posts.add(post);
            }
        }
        posts.sort((a, b) -> Long.compare(State.num(a, "seq"), State.num(b, "seq")));
        return posts;
    }

    /** 403 unless iintid is a household of the community and, on the committee's side, on its committee; else null. */
    static Reply refused(State state, String comid, String iintid, boolean committee) {
        Map<String, Object> household = state.anyHousehold("iintid", iintid);
        if (household == null || !State.str(household, "comid").equals(comid) || committee && Community.committeeTitle(state, comid, iintid) == null) {
            return Reply.json(403, Json.obj("func", "comm", "message", "household " + iintid + " may not see this board"));
        }
        return null;
    }

    /** The thread a household may open: on the residents' side only its own. */
    static Map<String, Object> thread(State state, String comid, String iintid, String threadid, boolean committee) {
        Map<String, Object> head = head(state, comid, threadid);
        return head != null && (committee || State.str(head, "iintid").equals(iintid)) ? head : null;
    }

    static Reply threadsAdmin(Req req, State state) {
        return threads(req, state, true);
    }

    static Reply threadsUser(Req req, State state) {
        return threads(req, state, false);
    }

    /**
     * GET /mobile_and/u_comm_admin.php?comid&iintid (a committee member: every thread of the community) and
     * u_comm_user.php (a household: its own threads), newest first; rep counts the replies, exe the committee's.
     */
    static Reply threads(Req req, State state, boolean committee) {
        String comid = req.str("comid"), iintid = req.str("iintid");
        Reply refused = refused(state, comid, iintid, committee);
        if (refused != null) {
            return refused;
        }
        List<Object> data = new ArrayList<>();
        List<Map<String, Object>> all = state.list("board_posts");
        for (int i = all.size() - 1; i >= 0; i--) {
            Map<String, Object> head = thread(state, comid, iintid, State.str(all.get(i), "threadid"), committee);
            if (head != all.get(i)) {
                continue;
            }
            long rep = 0, exe = 0;
            for (Map<String, Object> post : posts(state, State.str(head, "threadid"))) {
                if (post != head && State.str(post, "deleted").equals("0")) {
                    rep++;
                    exe += State.str(post, "side").equals("admin") ? 1 : 0;
                }
            }
            data.add(Json.obj("seq", State.str(head, "seq"), "threadid", State.str(head, "threadid"), "ftitle", State.str(head, "ftitle"),
                    "fdatetime", State.str(head, "fdatetime"), "rep", String.valueOf(rep), "exe", String.valueOf(exe),
                    "hid", State.str(head, "hid"), "occupation", State.str(head, "occupation"), "transed", "0"));
        }
        return Reply.json(Json.obj("func", "comm", "data", data));
    }

    static Reply detailAdmin(Req req, State state) {
        return detail(req, state, true);
    }

    static Reply detailUser(Req req, State state) {
        return detail(req, state, false);
    }

    /** GET /mobile_and/u_comm_detail_admin.php and u_comm_detail_user.php ?comid&iintid&threadid: the thread's posts in order. */
    static Reply detail(Req req, State state, boolean committee) {
        String comid = req.str("comid"), iintid = req.str("iintid");
        Reply refused = refused(state, comid, iintid, committee);
        if (refused != null) {
            return refused;
        }
        if (thread(state, comid, iintid, req.str("threadid"), committee) == null) {
            return Reply.notFound("thread " + req.str("threadid"));
        }
        List<Map<String, Object>> posts = posts(state, req.str("threadid"));
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> post : posts) {
            data.add(Json.obj("hid", State.str(post, "hid"), "author", State.str(post, "author"), "fdatetime", State.str(post, "fdatetime"),
                    "ftitle", State.str(post, "ftitle"), "fcontent", State.str(post, "fcontent"), "fcontent2", State.str(post, "fcontent2"),
                    "editable", State.str(post, "iintid").equals(iintid) ? "1" : "0", "threadid", State.str(post, "threadid"),
                    "deleted", State.str(post, "deleted"), "iintid", State.str(post, "iintid"), "accesskey", State.str(post, "accesskey"),
                    "picurl", State.str(post, "picurl"), "freply", String.valueOf(posts.size() - 1)));
        }
        return Reply.json(Json.obj("func", "comm_detail", "data", data));
    }

    /**
     * GET /mobile_and/del_formx_item.php and del_formxu_item.php ?aname&akey&tkey&fdate: the post of that thread,
     * accesskey and time is flagged deleted, when aname is the account that posted it.
     */
    static Reply delete(Req req, State state) {
        for (Map<String, Object> post : posts(state, req.str("tkey"))) {
            if (State.str(post, "accesskey").equals(req.str("akey")) && State.str(post, "fdatetime").equals(req.str("fdate"))
                    && State.str(post, "deleted").equals("0")) {
                if (req.str("aname").isEmpty() || !State.str(post, "custid").equals(req.str("aname"))) {
                    return Reply.json(403, Json.obj("func", "del", "message", "not the poster"));
                }
                post.put("deleted", "1");
                return Reply.json(Json.obj("func", "del", "result", "OK"));
            }
        }
        return Reply.notFound("post");
    }

    static Reply popupAdmin(Req req, State state) {
        return popup(req, state, true);
    }

    static Reply popupUser(Req req, State state) {
        return popup(req, state, false);
    }

    /**
     * GET /mobile_and/get_comm_msg_popup_admin.php and _user.php ?threadid&iextid&passwd&ident: who answers (the
     * household of the external id, its account and committee title) and the thread's title.
     */
    static Reply popup(Req req, State state, boolean committee) {
        Map<String, Object> household = Community.household(state, req.str("iextid").trim(), req.str("passwd"));
        if (household == null) {
            return Reply.json(403, Json.obj("func", "popup_id", "message", "wrong iextid or passwd"));
        }
        String comid = State.str(household, "comid"), iintid = State.str(household, "iintid");
        Reply refused = refused(state, comid, iintid, committee);
        if (refused != null) {
            return refused;
        }
        Map<String, Object> head = thread(state, comid, iintid, req.str("threadid"), committee);
        if (head == null) {
            return Reply.notFound("thread " + req.str("threadid"));
        }
        Map<String, Object> account = state.ownerOf(household);
        String title = Community.committeeTitle(state, comid, iintid);
        return Reply.json(Json.obj("func", "popup_id", "comid", comid, "hid", State.str(household, "hid"), "name", State.str(account, "nickname"),
                "sex", State.str(account, "sex"), "iintid", iintid, "title", State.str(head, "ftitle"), "cmt_title", title == null ? "" : title,
                "community_name", State.str(state.community(comid), "comname"), "email", State.str(account, "email")));
    }

    static Reply newThreadAdmin(Req req, State state) {
        return newThread(req, state, true);
    }

    static Reply newThreadUser(Req req, State state) {
        return newThread(req, state, false);
    }

    /**
     * POST multipart /mobile_and/add_formx.php (committee) and add_formxu.php (resident): a new thread from comid,
     * iintid, hid, author, sex, email, ftitle, fcontent, fcontent2, cmt_title and the photo "file".
     */
    static Reply newThread(Req req, State state, boolean committee) {
        Reply refused = poster(req, state, committee);
        if (refused != null) {
            return refused;
        }
        if (req.str("ftitle").trim().isEmpty() || req.str("fcontent").trim().isEmpty()) {
            return Reply.invalid("ftitle and fcontent are required");
        }
        long threadid = 0;
        for (Map<String, Object> post : state.list("board_posts")) {
            threadid = Math.max(threadid, State.num(post, "threadid"));
        }
        return Reply.json(add(req, state, committee, String.valueOf(threadid + 1), req.str("ftitle")));
    }

    static Reply replyAdmin(Req req, State state) {
        return reply(req, state, true);
    }

    static Reply replyUser(Req req, State state) {
        return reply(req, state, false);
    }

    /**
     * POST multipart /mobile_and/add_formx_item.php and add_formxu_item.php (a reply), add_formx_first.php and
     * add_formxu_first.php (the first answer, its result in fcontent2): threadid with the thread's accesskey, the
     * poster's fields as for a new thread, and the photo "file".
     */
    static Reply reply(Req req, State state, boolean committee) {
        Reply refused = poster(req, state, committee);
        if (refused != null) {
            return refused;
        }
        Map<String, Object> head = thread(state, req.str("comid"), req.str("iintid"), req.str("threadid"), committee);
        if (head == null) {
            return Reply.notFound("thread " + req.str("threadid"));
        }
        if (!State.str(head, "accesskey").equals(req.str("accesskey"))) {
            return Reply.json(403, Json.obj("func", "add", "message", "wrong accesskey"));
        }
        if (req.str("fcontent").trim().isEmpty()) {
            return Reply.invalid("fcontent is required");
        }
        return Reply.json(add(req, state, committee, State.str(head, "threadid"), State.str(head, "ftitle")));
    }

    /** 403 unless the poster's iintid and hid are a household of comid, on its committee for the committee's side. */
    static Reply poster(Req req, State state, boolean committee) {
        Reply refused = refused(state, req.str("comid"), req.str("iintid"), committee);
        if (refused == null && !State.str(state.anyHousehold("iintid", req.str("iintid")), "hid").equals(req.str("hid"))) {
            return Reply.json(403, Json.obj("func", "add", "message", "hid does not match"));
        }
        return refused;
    }

    /** Adds a post from the request to the thread, with its photo; the answer to the upload. */
    static Map<String, Object> add(Req req, State state, boolean committee, String threadid, String ftitle) {
        Map<String, Object> household = state.anyHousehold("iintid", req.str("iintid"));
        long seq = 0;
        for (Map<String, Object> post : state.list("board_posts")) {
            seq = Math.max(seq, State.num(post, "seq"));
        }
        seq++;
        String occupation = committee && !req.str("cmt_title").isEmpty() ? req.str("cmt_title") : State.str(household, "title");
        Map<String, Object> post = Json.obj("seq", seq, "threadid", threadid, "comid", req.str("comid"), "side", committee ? "admin" : "user",
                "iintid", req.str("iintid"), "custid", State.str(state.ownerOf(household), "account"), "hid", req.str("hid"),
                "author", req.str("author"), "sex", req.str("sex"), "email", req.str("email"), "occupation", occupation,
                "ftitle", ftitle, "fcontent", req.str("fcontent"), "fcontent2", req.str("fcontent2"), "fdatetime", State.now(),
                "accesskey", State.randomHex(4), "deleted", "0", "picurl", "");
        Req.Part file = req.file("file");
        if (file != null && file.data.length > 0) {
            String name = seq + (file.filename.contains(".") ? file.filename.substring(file.filename.lastIndexOf('.')) : ".jpg");
            post.put("picurl", "./mobile_and/upload/" + name);
            post.put("picture", file.data);
            post.put("picture_type", file.contentType);
        }
        state.list("board_posts").add(post);
        return Json.obj("func", "add", "result", "OK", "threadid", threadid, "seq", String.valueOf(seq));
    }

    /** GET /mobile_and/upload/{file}: the photo of a post that is not deleted. */
    static Reply picture(Req req, State state) {
        for (Map<String, Object> post : state.list("board_posts")) {
            if (State.str(post, "picurl").equals("./mobile_and/upload/" + req.pathParams.get("file")) && State.str(post, "deleted").equals("0")) {
                return new Reply(200, State.str(post, "picture_type").isEmpty() ? "image/jpeg" : State.str(post, "picture_type"), (byte[]) post.get("picture"));
            }
        }
        return Reply.notFound(req.path);
    }
}
