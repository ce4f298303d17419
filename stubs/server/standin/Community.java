// Stand-in for the operator's web services: community information (a household's ids, the community's documents and
// their files, the committee roster, the earthquake log) and the plain pages of the public-facility WebViews.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Community {

    /** The household of an external id, when the password is the one its ipasswd (Base64, as the app gets it) holds. */
    static Map<String, Object> household(State state, String iextid, String passwd) {
        Map<String, Object> household = state.anyHousehold("iextid", iextid);
        if (household == null) {
            return null;
        }
        String password = new String(Base64.getMimeDecoder().decode(State.str(household, "ipasswd")), StandardCharsets.UTF_8);
        return password.equals(passwd) ? household : null;
    }

    /** A household's seat on its community's committee (cmt_title, iname, email...), or null. */
    static Map<String, Object> committeeMember(State state, String comid, String iintid) {
        Map<String, Object> committee = State.find(state.list("committees"), "comid", comid);
        return committee == null ? null : State.find(State.list(committee, "members"), "iintid", iintid);
    }

    /** The committee title of a household on its community's committee, or null. */
    static String committeeTitle(State state, String comid, String iintid) {
        Map<String, Object> member = committeeMember(state, comid, iintid);
        return member == null ? null : State.str(member, "cmt_title");
    }

    /** GET /mobile_and/get_iintid.php?iextid&passwd: the household's community and internal id; 403 for a wrong pair. */
    static Reply iintid(Req req, State state) {
        Map<String, Object> household = household(state, req.str("iextid").trim(), req.str("passwd"));
        if (household == null) {
            return Reply.json(403, Json.obj("func", "iintid", "message", "wrong iextid or passwd"));
        }
        return Reply.json(Json.obj("func", "iintid", "comid", State.str(household, "comid"), "iintid", State.str(household, "iintid")));
    }

    /**
     * GET /mobile_api/com_info/v1/communities?sort&filter[comid]&filter[dtype]: the community's documents (of one type
     * when asked), newest first for sort -ddatetime, each with the address of its file.
     */
    static Reply documents(Req req, State state) {
        Map<String, Object> community = state.community(req.str("filter[comid]"));
        if (community == null) {
            return Reply.notFound("comid " + req.str("filter[comid]"));
        }
        List<Map<String, Object>> docs = new ArrayList<>();
        for (Map<String, Object> doc : State.list(community, "docs")) {
            if (req.str("filter[dtype]").isEmpty() || State.str(doc, "dtype").equals(req.str("filter[dtype]"))) {
                docs.add(doc);
            }
        }
        docs.sort(Comparator.comparing(doc -> State.str(doc, "ddatetime")));
        if (req.str("sort").startsWith("-")) {
            Collections.reverse(docs);
        }
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> doc : docs) {
            String file = State.str(doc, "dfilename");
            data.add(Json.obj("type", State.str(doc, "dtype"), "datetime", State.str(doc, "ddatetime"),
                    "file", "https://fm.example/web/doctype" + State.str(doc, "dtype") + "/" + State.str(community, "comid") + "/" + file,
                    "title", State.str(doc, "ddesc"), "desc", State.str(doc, "remarks"), "f_type", file.endsWith(".pdf") ? "0" : "1",
                    "webid", State.str(doc, "webid"), "showDate", State.str(doc, "showDate")));
        }
        return Reply.json(Json.obj("data", data));
    }

    /** GET /web/doctype{dtype}/{comid}/{file}: a document's file, a one-page PDF. */
    static Reply documentFile(Req req, State state) {
        Map<String, Object> community = state.community(req.pathParams.get("comid"));
        for (Map<String, Object> doc : community == null ? new ArrayList<Map<String, Object>>() : State.list(community, "docs")) {
            if (("doctype" + State.str(doc, "dtype")).equals(req.pathParams.get("doctype")) && State.str(doc, "dfilename").equals(req.pathParams.get("file"))) {
                return new Reply(200, "application/pdf", pdf(State.str(doc, "dfilename")));
            }
        }
        return Reply.notFound(req.path);
    }

    /** A one-page PDF showing the (ASCII) text. */
    static byte[] pdf(String text) {
        String content = "BT /F1 18 Tf 50 780 Td (" + text.replaceAll("[^ -~]|[()\\\\]", "?") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** GET /mobile_and/get_cmt_list.php?comid: the community's committee, its term and its members. */
    static Reply committee(Req req, State state) {
        Map<String, Object> committee = State.find(state.list("committees"), "comid", req.str("comid"));
        if (committee == null) {
            return Reply.notFound("comid " + req.str("comid"));
        }
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> member : State.list(committee, "members")) {
            data.add(Json.obj("cmt_title", State.str(member, "cmt_title"), "iname", State.str(member, "iname"),
                    "hid", State.str(member, "hid"), "email", State.str(member, "email")));
        }
        return Reply.json(Json.obj("func", "cmt_list", "cmtno", State.str(committee, "cmtno"), "cmtsdate", State.str(committee, "cmtsdate"),
                "cmtedate", State.str(committee, "cmtedate"), "data", data));
    }

    /** GET /mobile_api/iot/v1/earchquake-logs?filter[comid]&sort: the community's quakes, newest first for sort -eq_time. */
    static Reply quakes(Req req, State state) {
        String comid = req.str("filter[comid]");
        if (state.community(comid) == null) {
            return Reply.notFound("comid " + comid);
        }
        List<Map<String, Object>> quakes = new ArrayList<>();
        for (Map<String, Object> quake : state.list("quakes")) {
            if (State.str(quake, "comid").equals(comid)) {
                quakes.add(quake);
            }
        }
        quakes.sort(Comparator.comparing(quake -> State.str(quake, "eq_time")));
        if (req.str("sort").startsWith("-")) {
            Collections.reverse(quakes);
        }
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> quake : quakes) {
            data.add(Json.obj("comid", comid, "eq_time", State.str(quake, "eq_time"), "eq_level", State.str(quake, "eq_level"),
                    "title", State.str(quake, "title"), "msg", State.str(quake, "msg")));
        }
        return Reply.json(Json.obj("data", data));
    }

    /** GET a page of the facility reservation, library, culture and parking sites: a plain page naming itself. */
    static Reply page(Req req, State state) {
        return Reply.html("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + req.path + "</title></head><body>\n"
                + "<div class=\"navbar\">" + req.path + "</div>\n</body></html>\n");
    }
}
