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
