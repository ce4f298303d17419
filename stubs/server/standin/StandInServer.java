// Stand-in for the operator's web services: one HTTPS server on 127.0.0.1:443 answering every host name by path.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    /** Paths are relative to the working directory, the project's base directory under Maven. */
    static final Path KEY_STORE = Paths.get("target/standin/server.p12");
    static final char[] KEY_STORE_PASSWORD = "changeit".toCharArray();
    static final Path SEED = Paths.get("stubs/server/standin/data.json");

    public interface Handler {
        Reply handle(Req req, State state) throws Exception;
    }

    /** A method and a path; a segment written {name} matches any one segment and is kept as a parameter. */
    static class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.segments = path.split("/");
            this.handler = handler;
        }

        boolean matches(Req req) {
            String[] parts = req.path.split("/");
            if (parts.length != segments.length) {
                return false;
            }
            for (int i = 0; i < parts.length; i++) {
                if (!segments[i].startsWith("{") && !segments[i].equals(parts[i])) {
                    return false;
                }
            }
            for (int i = 0; i < parts.length; i++) {
                if (segments[i].startsWith("{")) {
                    req.pathParams.put(segments[i].substring(1, segments[i].length() - 1), parts[i]);
                }
            }
            return true;
        }
    }

    /** Every endpoint, on every host name. */
    static final List<Route> ROUTES = Arrays.asList(
            new Route("GET", "/myfare_resident/login/index.html", Login::page),
            new Route("POST", "/myfare_resident/login/login.php", Login::login),
            new Route("GET", "/mobile_and/checklogintype.php", Login::checkLoginType),
            new Route("POST", "/laravel-push/oauth/userinfo", Account::userinfo),
            new Route("PUT", "/laravel-push/api/device-list-androids", Account::registerDevice),
            new Route("GET", "/laravel-push/api/customers/profile", Account::profileImage),
            new Route("GET", "/mobile_and/get_webdoc.php", Docs::webdoc),
            new Route("GET", "/laravel-push/api/device-list-chats/group", Chats::groupList),
            new Route("POST", "/laravel-push/api/device-groups", Chats::createGroup),
            new Route("GET", "/laravel-push/api/device-groups/profile", Chats::picture),
            new Route("POST", "/laravel-push/api/device-groups/profile", Chats::uploadPicture),
            new Route("DELETE", "/laravel-push/api/device-groups/profile", Chats::deletePicture),
            new Route("GET", "/laravel-push/api/device-group-members/inhabitant", Chats::inhabitants),
            new Route("GET", "/laravel-push/api/device-group-members", Chats::members),
            new Route("POST", "/laravel-push/api/device-group-members", Chats::joinGroup),
            new Route("DELETE", "/laravel-push/api/device-group-members", Chats::leaveGroup),
            new Route("GET", "/laravel-push/api/device-list-chats", Chats::chatList),
            new Route("POST", "/laravel-push/api/device-chats", Chats::send),
            new Route("GET", "/laravel-push/api/device-chats/file", Chats::file),
            new Route("POST", "/laravel-push/api/device-chats/transfer", Chats::transfer),
            new Route("GET", "/icmc/api/reservation-visitor/history", Visitors::history),
            new Route("POST", "/icmc/api/reservation-visitor/create", Visitors::create),
            new Route("POST", "/icmc/api/reservation-visitor/delete", Visitors::delete),
            new Route("GET", "/icmc/api/reservation-visitor/car-setting", Visitors::carSetting),
            new Route("GET", "/icmc/api/reservation-visitor/image/{name}", Visitors::image),
            new Route("POST", "/icmc/index.php/api/mail-reg/get-package-data", Mail::packages),
            new Route("POST", "/push/update_read.php", Mail::updateRead),
            new Route("GET", "/myfare_resident/mobile_app_api/special_shop/get_firm_list_vincenty.php", Shop::list),
            new Route("GET", "/myfare_resident/mobile_app_api/special_shop/get_firm_love_list.php", Shop::loveList),
            new Route("GET", "/myfare_resident/mobile_app_api/special_shop/get_firm_info.php", Shop::info),
            new Route("POST", "/myfare_resident/mobile_app_api/special_shop/put_firm_love.php", Shop::love),
            new Route("GET", "/myfare_resident/mobile_app_api/special_shop/get_discount_list.php", Shop::discounts),
            new Route("GET", "/myfare_resident/mobile_app_api/special_shop/get_ord_address.php", Shop::addresses),
            new Route("POST", "/myfare_resident/mobile_app_api/special_shop/put_ord_address.php", Shop::saveAddress),
            new Route("POST", "/myfare_resident/mobile_app_api/special_shop/put_ord_addr_del.php", Shop::deleteAddress),
            new Route("POST", "/myfare_resident/mobile_app_api/special_shop/put_ord_data.php", Shop::placeOrder),
            new Route("GET", "/myfare_resident/mobile_app_api/special_shop/get_ord_by_iintid.php", Shop::orders),
            new Route("GET", "/myfare_resident/mobile_app_api/special_shop/get_buy_list.php", Shop::order),
            new Route("POST", "/myfare_resident/mobile_app_api/special_shop/put_rec_orddel.php", Shop::cancel),
            new Route("POST", "/myfare_resident/mobile_app_api/special_shop/put_ord_status.php", Shop::confirm),
            new Route("GET", "/myfare_resident/mobile_app_api/order/getqrcode.php", Shop::orderQr),
            new Route("GET", "/push/send_msg_notification.php", Shop::notifyShop),
            new Route("GET", "/timthumb/ImageCut.php", Shop::image),
            new Route("GET", "/firm/{vid}/{name}", Shop::image),
            new Route("GET", "/firm/{vid}/discount/{name}", Shop::image),
            new Route("POST", "/myfare_resident/mobile_app_api/discount/list.php", Discounts::list),
            new Route("POST", "/myfare_resident/mobile_app_api/discount/info.php", Discounts::info),
            new Route("GET", "/myfare_resident/mobile_app_api/discount/getqrcode.php", Discounts::qr),
            new Route("GET", "/mobile_and/get_iintid.php", Community::iintid),
            new Route("GET", "/mobile_api/com_info/v1/communities", Community::documents),
            new Route("GET", "/web/{doctype}/{comid}/{file}", Community::documentFile),
            new Route("GET", "/images/{comid}/{name}", Pictures::image),
            new Route("GET", "/mobile_and/get_cmt_list.php", Community::committee),
            new Route("GET", "/mobile_api/iot/v1/earchquake-logs", Community::quakes),
            new Route("GET", "/myfare_resident/pub", Community::page),
            new Route("GET", "/myfare_resident/pub/{page}", Community::page),
            new Route("GET", "/myfare_resident/share_pub", Community::page),
            new Route("GET", "/myfare_resident/share_pub/{page}", Community::page),
            new Route("GET", "/myfare_resident/library/{page}", Community::page),
            new Route("GET", "/myfare_resident/culture/{page}", Community::page),
            new Route("GET", "/myfare_resident/parking/{page}", Community::page),
            new Route("GET", "/mobile_and/u_comm_admin.php", Board::threadsAdmin),
            new Route("GET", "/mobile_and/u_comm_user.php", Board::threadsUser),
            new Route("GET", "/mobile_and/u_comm_detail_admin.php", Board::detailAdmin),
            new Route("GET", "/mobile_and/u_comm_detail_user.php", Board::detailUser),
            new Route("GET", "/mobile_and/del_formx_item.php", Board::delete),
            new Route("GET", "/mobile_and/del_formxu_item.php", Board::delete),
            new Route("GET", "/mobile_and/get_comm_msg_popup_admin.php", Board::popupAdmin),
            new Route("GET", "/mobile_and/get_comm_msg_popup_user.php", Board::popupUser),
            new Route("POST", "/mobile_and/add_formx.php", Board::newThreadAdmin),
            new Route("POST", "/mobile_and/add_formxu.php", Board::newThreadUser),
            new Route("POST", "/mobile_and/add_formx_item.php", Board::replyAdmin),
            new Route("POST", "/mobile_and/add_formxu_item.php", Board::replyUser),
            new Route("POST", "/mobile_and/add_formx_first.php", Board::replyAdmin),
            new Route("POST", "/mobile_and/add_formxu_first.php", Board::replyUser),
            new Route("GET", "/mobile_and/upload/{file}", Board::picture),
            new Route("POST", "/rsc/index.php", Repairs::rsc),
            new Route("GET", "/rsc/uploads/{name}", Repairs::file),
            new Route("GET", "/mobile_api/work_info/v1/days", WorkLog::days),
            new Route("DELETE", "/mobile_api/work_info/v1/days/{id}", WorkLog::deleteDay),
            new Route("POST", "/mobile_api/work_info/v1/day-updates", WorkLog::update),
            new Route("GET", "/mobile_api/work_info/v1/day-missions", WorkLog::missions),
            new Route("GET", "/mobile_api/work_info/v1/files/{name}", WorkLog::file),
            new Route("GET", "/work/admin_view_3.php", WorkLog::userInfo),
            new Route("POST", "/questionnaire/api/survey/noticelist", WorkLog::quests),
            new Route("GET", "/questionnaire/{page}/index.html", Community::page),
            new Route("POST", "/laravel-push/api/customers/profile", Profile::upload),
            new Route("DELETE", "/laravel-push/api/customers/profile", Profile::deletePicture),
            new Route("PATCH", "/laravel-push/api/customers/{custid}", Profile::update),
            new Route("GET", "/icmc/api/getinfomation/get-privacy", Profile::privacy),
            new Route("POST", "/icmc/api/getinfomation/update-privacy", Profile::updatePrivacy),
            new Route("POST", "/laravel-push/api/notify-settings", Profile::notifySettings),
            new Route("GET", "/icmc/index.php/api/getinfomation/get-charge-record", Profile::chargeRecords),
            new Route("GET", "/myfare_resident/information/id_detail.html", Profile::infoPage),
            new Route("GET", "/myfare_resident/information/id_fb_detail.html", Profile::infoPage),
            new Route("GET", "/mobile_and/get_lotto_638.php", Butler::lotto),
            new Route("GET", "/mobile_and/get_lotto_649.php", Butler::lotto),
            new Route("GET", "/mobile_and/get_lotto_539.php", Butler::lotto),
            new Route("GET", "/resident/housekeeper/index.html", Butler::page),
            new Route("GET", "/resident/teamgroup/{page}", Butler::page),
            new Route("GET", "/myfare_resident/hall/index.html", Butler::page),
            new Route("GET", "/mobile_ehome/index.htm", Butler::page),
            new Route("GET", "/myfare_resident/Laundry/{page}", Butler::page),
            new Route("GET", "/mobile_and/get_sscqr.php", PartnerQr::check),
            new Route("GET", "/chart", Chart::qr));

    private static HttpsServer server;
    private static ExecutorService executor;
    private static State state;

    /** Starts the server unless it runs, and in either case puts the state back to the seed. */
    public static synchronized void start() throws Exception {
        reset();
        if (server != null) {
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE.toFile())) {
            keyStore.load(in, KEY_STORE_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, KEY_STORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", StandInServer::exchange);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "standin");
            thread.setDaemon(true);
            return thread;
        });
        https.setExecutor(executor);
        https.start();
        server = https;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Puts the state back to the seed in data.json. */
    public static synchronized void reset() throws Exception {
        state = new State(SEED);
    }

    /** The live state; lock on it while reading what requests may change. */
    public static synchronized State state() {
        return state;
    }

    private static void exchange(HttpExchange exchange) {
        Reply reply;
        try {
            Req req = new Req(exchange);
            reply = dispatch(req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, Json.obj("message", String.valueOf(e)));
        }
        try (OutputStream out = exchange.getResponseBody()) {
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            out.write(reply.body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static Reply dispatch(Req req) throws Exception {
        boolean pathKnown = false;
        for (Route route : ROUTES) {
            if (route.matches(req)) {
                pathKnown = true;
                if (route.method.equals(req.method)) {
                    State current = state();
                    synchronized (current) {
                        return route.handler.handle(req, current);
                    }
                }
            }
        }
        return pathKnown ? Reply.json(405, Json.obj("message", "Method Not Allowed")) : Reply.notFound(req.path);
    }
}
