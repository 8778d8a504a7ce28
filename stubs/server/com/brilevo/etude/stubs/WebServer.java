/*
 * Stand-in for the app's web server and its payment site, which can't be had here: a small working
 * replacement on 127.0.0.1, port 80 (http) and 443 (https, key from -Detude.keystore), that answers
 * the calls the app makes by path, whatever the host name. Users, uploads and last activities are
 * kept in memory. The payment site answers unpaid: a user turns Bronze only through makeBronze,
 * which a test calls. A test may also set the next answer to a path (answerOnce) and ask whether a
 * path was last called over https (secure).
 *
 * Alone: mvn -B test-compile, then
 *   java -cp target/test-classes -Detude.keystore=target/etude-server.p12 com.brilevo.etude.stubs.WebServer
 */
package com.brilevo.etude.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class WebServer {

    private static final String PASSWORD = "etude-stub";
    private static final String BOUNDARY = "*****";
    private static final Map<String, Map<String, String>> USERS = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<>();
    private static final Map<String, Map.Entry<Integer, String>> ONCE = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> SECURE = new ConcurrentHashMap<>();
    private static volatile int newestVersionCode = Integer.getInteger("etude.newestVersionCode", 16);
    private static volatile String newestVersionName = System.getProperty("etude.newestVersionName", "3.1.2");
    private static boolean started;

    private WebServer() {
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Web server stand-in on 127.0.0.1:80 and :443");
    }

    /** Starts the server once for this JVM. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", WebServer::handle);
            server.start();
        }
        started = true;
    }

    /** Forgets every user and upload and sets the newest version back to the app's own. */
    public static void reset() {
        USERS.clear();
        UPLOADS.clear();
        ONCE.clear();
        SECURE.clear();
        setNewestVersion(16, "3.1.2");
    }

    public static void setNewestVersion(int code, String name) {
        newestVersionCode = code;
        newestVersionName = name;
    }

    /** What the payment site would do after a paid order; for tests only. */
    public static void makeBronze(String username) {
        USERS.get(username.toLowerCase()).put("Status", "Bronze");
    }

    /** The next call of the path gets this status and body, as a failing or odd server would; for tests only. */
    public static void answerOnce(String path, int status, String body) {
        ONCE.put(path, new AbstractMap.SimpleEntry<>(status, body));
    }

    /** Whether the last call of the path came over https. */
    public static boolean secure(String path) {
        return SECURE.getOrDefault(path, false);
    }

    /** A user as the server keeps it (field name to value), or null. */
    public static Map<String, String> user(String username) {
        return USERS.get(username.toLowerCase());
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("etude.keystore", "target/etude-server.p12"))) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        SECURE.put(path, exchange instanceof HttpsExchange);
        Map.Entry<Integer, String> once = ONCE.remove(path);
        if (once != null) {
            answer(exchange, once.getKey(), once.getValue().getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            if (path.startsWith("/users/")) {
                answer(exchange, 200, users(path.substring("/users/".length()), form(new String(body, StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/database/WordDB.db")) {
                answer(exchange, 200, Files.readAllBytes(Paths.get(System.getProperty("etude.wordbank", "stubs/server/WordDB.db"))));
            } else if (path.equals("/database/upload.php")) {
                upload(body);
                answer(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/database/userdb/") && UPLOADS.containsKey(path.substring("/database/userdb/".length()))) {
                answer(exchange, 200, UPLOADS.get(path.substring("/database/userdb/".length())));
            } else if (path.equals("/payment/payment.php")) {
                String user = form(exchange.getRequestURI().getRawQuery()).getOrDefault("UserName", "");
                exchange.getResponseHeaders().set("Location", "etude://payment/NOK/" + URLEncoder.encode(user, "UTF-8"));
                answer(exchange, 302, new byte[0]);
            } else {
                answer(exchange, 404, "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            answer(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String users(String call, Map<String, String> in) {
        Map<String, String> user = USERS.get(in.getOrDefault("Username", "").toLowerCase());
        switch (call) {
            case "register.php":
                if (in.getOrDefault("Username", "").isEmpty()) {
                    return "NotRegistered";
                }
                if (user != null) {
                    return "Exist";
                }
                USERS.put(in.get("Username").toLowerCase(), new ConcurrentHashMap<>(in));
                return "Registered";
            case "getlogin.php":
                if (user == null) {
                    return "User not Exist";
                }
                if (!user.get("Password").equals(in.get("Password"))) {
                    return "Wrong Password!";
                }
                return json(user, "Name", "Surname", "Username", "Email", "Mobile", "Gender", "LastTime", "Status", "DeviceInfo");
            case "setpassword.php":
                return change(user, in, "Password");
            case "setedit.php":
                return change(user, in, "Name", "Surname", "Password", "Email", "Mobile", "Gender");
            case "setprofile.php":
                return change(user, in, "Name", "Surname", "Email", "Mobile", "Gender");
            case "setactivity.php":
                return change(user, in, "LastActivity");
            case "getversion.php":
                if (Integer.parseInt(in.getOrDefault("VersionCode", "0")) >= newestVersionCode) {
                    return "Updated";
                }
                return "کاربر گرامی، نسخه " + newestVersionName + " اتود منتشر شده است؛ لطفا برنامه را به روز کنید.";
            case "getstatus.php":
                return user == null ? "No such user" : json(user, "Username", "Status", "DeviceInfo");
            default:
                throw new IllegalArgumentException("No such call: " + call);
        }
    }

    private static String change(Map<String, String> user, Map<String, String> in, String... fields) {
        if (user == null) {
            return "NOK";
        }
        for (String field : fields) {
            user.put(field, in.getOrDefault(field, ""));
        }
        return "OK";
    }

    private static String json(Map<String, String> user, String... fields) {
        StringBuilder out = new StringBuilder("{");
        for (String field : fields) {
            String value = user.getOrDefault(field, "").replace("\\", "\\\\").replace("\"", "\\\"");
            out.append(out.length() > 1 ? "," : "").append('"').append(field).append("\":\"").append(value).append('"');
        }
        return out.append('}').toString();
    }

    /** Keeps the file part of BackUp's multipart body under its filename. */
    private static void upload(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int name = text.indexOf("filename=\"") + "filename=\"".length();
        String filename = text.substring(name, text.indexOf('"', name));
        int start = text.indexOf("\r\n\r\n", name) + 4;
        int end = text.lastIndexOf("\r\n--" + BOUNDARY + "--");
        UPLOADS.put(filename, Arrays.copyOfRange(body, start, end));
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
