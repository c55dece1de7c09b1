// Stand-in for the app's backend: a small in-process HTTP/HTTPS server the tests talk to through the app's real URLs.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * One server for every backend host of the app; routes on act/op whatever the host or path,
 * and serves an uploaded picture at the /data/upload/ URL that the upload handed out.
 * State is JDK maps, seeded from seed.json.
 */
public class StubServer {
    /** Every area's endpoints: add one line per area. */
    static final Api[] APIS = { new LoginApi(), new SignupApi(), new PromotionApi(), new OrdersApi(), new ProductsApi(), new MoneyApi(), new SettingsApi() };

    public static final String[] HOSTS = { "www.store-api.example", "www.shop.example", "shop.example",
            "api.shop.example", "api.example", "store.example", "www.store.example", "www.seller.example", "localhost" };
    public static final ObjectMapper JSON = new ObjectMapper();
    private static final SecureRandom RND = new SecureRandom();
    private static StubServer instance;

    /** Tables, sessions (id → member_id), codes (phone|type → code), last (member_id), servers. */
    final Map<String, Object> shared;
    private final Map<String, Api.Handler> routes = new HashMap<>();

    private StubServer(Map<String, Object> shared) {
        this.shared = shared;
        for (Api a : APIS) a.register(this);
    }

    /** Starts the server once (http 80, https 443 on 127.0.0.1) and returns it. */
    public static synchronized StubServer start() {
        if (instance != null) return instance;
        instance = new StubServer(new ConcurrentHashMap<>());
        try {
            instance.reset();
            File ks = keystore();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(ks)));
            final StubServer s = instance;
            for (HttpServer srv : new HttpServer[] { http, https }) {
                srv.createContext("/", s::handle);
                srv.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
                srv.start();
            }
            instance.shared.put("http", http);
            instance.shared.put("https", https);
        } catch (Exception e) {
            instance = null;
            throw new IllegalStateException("stub server could not start: " + e, e);
        }
        return instance;
    }

    /** Stops the listeners; a later start() starts again. */
    public void stop() {
        synchronized (StubServer.class) {
            for (String k : new String[] { "http", "https" }) {
                Object srv = shared.remove(k);
                if (srv instanceof HttpServer) ((HttpServer) srv).stop(0);
            }
            instance = null;
        }
    }

    /** Reloads the tables from the seed file and forgets sessions, codes and the last sign-in. */
    @SuppressWarnings("unchecked")
    public void reset() {
        synchronized (shared) {
            Map<String, List<Map<String, Object>>> tables = new ConcurrentHashMap<>();
            try {
                for (File f : seedFiles()) {
                    Map<String, Object> seed = JSON.readValue(f, Map.class);
                    for (Map.Entry<String, Object> e : seed.entrySet())
                        tables.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).addAll((List<Map<String, Object>>) e.getValue());
                }
            } catch (Exception e) {
                throw new IllegalStateException("stub seed not readable: " + e, e);
            }
            shared.put("tables", tables);
            shared.put("sessions", new ConcurrentHashMap<String, String>());
            shared.put("codes", new ConcurrentHashMap<String, String>());
            shared.remove("last");
        }
    }

    /** Seed: every seed*.json of stubs/server/stub under the working directory (the project root), or -Dstub.seed=folder. */
    private static File[] seedFiles() {
        File dir = new File(System.getProperty("stub.seed", "stubs/server/stub"));
        File[] files = dir.listFiles((d, n) -> n.startsWith("seed") && n.endsWith(".json"));
        if (files == null || files.length == 0) throw new IllegalStateException("no seed*.json in " + dir.getAbsolutePath());
        Arrays.sort(files);
        return files;
    }

    /** Makes the server forget every session (the app must sign in again). */
    public void dropSessions() { sessions().clear(); }

    /** Last SMS code sent to this phone (any verify_type), or null. */
    public String lastCode(String phone) { return codes().get(phone + "|last"); }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server listening on 127.0.0.1:80 and :443");
        Thread.currentThread().join();
    }

    // ---- routing ----

    /** Registers a handler for act/op (op "" for a request with no op). */
    public void route(String act, String op, Api.Handler h) { routes.put(act + "/" + (op == null ? "" : op), h); }

    private void handle(HttpExchange ex) {
        int code = 200;
        String body, type = "application/json; charset=utf-8";
        byte[] out = null;
        try {
            Request r = new Request(this, ex);
            String path = ex.getRequestURI().getPath();
            Api.Handler h = routes.get(r.param("act") + "/" + r.param("op"));
            synchronized (shared) {
                Map<String, Object> image = path.startsWith("/data/upload/") ? find("images", "name", path.substring(path.lastIndexOf('/') + 1)) : null;
                if (image != null && image.get("data") != null) { body = ""; out = (byte[]) image.get("data"); type = "image/jpeg"; }
                else if (h == null) { code = 404; body = fail("unknown"); }
                else body = h.handle(r);
            }
        } catch (Exception e) {
            code = 500;
            body = fail("stub error: " + e);
            e.printStackTrace();
        }
        try {
            if (out == null) out = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception ignored) {
        } finally {
            ex.close();
        }
    }

    // ---- state helpers for the areas ----

    @SuppressWarnings("unchecked")
    public Map<String, List<Map<String, Object>>> tables() { return (Map<String, List<Map<String, Object>>>) shared.get("tables"); }

    /** The rows of a table (created empty if missing); a live, mutable list. */
    public List<Map<String, Object>> rows(String table) { return tables().computeIfAbsent(table, k -> new ArrayList<>()); }

    /** First row whose key equals value (compared as strings), or null. */
    public Map<String, Object> find(String table, String key, Object value) {
        for (Map<String, Object> row : rows(table)) if (eq(row.get(key), value)) return row;
        return null;
    }

    /** Rows whose key equals value (compared as strings). */
    public List<Map<String, Object>> where(String table, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows(table)) if (eq(row.get(key), value)) out.add(row);
        return out;
    }

    /** Adds a row, returns it. */
    public Map<String, Object> insert(String table, Map<String, Object> row) { rows(table).add(row); return row; }

    /** 1 + the largest numeric value of key in the table. */
    public long nextId(String table, String key) {
        long max = 0;
        for (Map<String, Object> row : rows(table)) {
            try { max = Math.max(max, Long.parseLong(String.valueOf(row.get(key)))); } catch (NumberFormatException ignored) { }
        }
        return max + 1;
    }

    public static boolean eq(Object a, Object b) { return a != null && b != null && String.valueOf(a).equals(String.valueOf(b)); }

    @SuppressWarnings("unchecked")
    Map<String, String> sessions() { return (Map<String, String>) shared.get("sessions"); }

    @SuppressWarnings("unchecked")
    Map<String, String> codes() { return (Map<String, String>) shared.get("codes"); }

    /** Starts a session for the account, remembers it as last signed in; returns the PHPSESSID. */
    String newSession(Map<String, Object> account) {
        String id = randomHex(13);
        sessions().put(id, String.valueOf(account.get("member_id")));
        shared.put("last", String.valueOf(account.get("member_id")));
        return id;
    }

    /** The account last signed in, or null. */
    Map<String, Object> lastAccount() { Object m = shared.get("last"); return m == null ? null : find("accounts", "member_id", m); }

    static String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", RND.nextInt(256)));
        return sb.toString();
    }

    static int randomInt(int bound) { return RND.nextInt(bound); }

    // ---- JSON answers ----

    public static String json(Object o) {
        try { return JSON.writeValueAsString(o); } catch (Exception e) { throw new IllegalStateException(e); }
    }

    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    public static String ok(String msg) { return json(map("status", 1, "msg", msg)); }

    public static String ok(String msg, Object param) { return json(map("status", 1, "msg", msg, "param", param)); }

    public static String fail(String msg) { return json(map("status", 0, "msg", msg)); }

    // ---- TLS ----

    /** Creates (if missing) the keystore at -Dstub.keystore (default target/stub-trust.jks); it is also the trust store. */
    static File keystore() throws Exception {
        File ks = new File(System.getProperty("stub.keystore", "target/stub-trust.jks"));
        if (ks.isFile()) return ks;
        if (ks.getAbsoluteFile().getParentFile() != null) ks.getAbsoluteFile().getParentFile().mkdirs();
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String h : HOSTS) san.append(",dns:").append(h);
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=" + HOSTS[0], "-ext", san.toString(), "-storetype", "JKS",
                "-keystore", ks.getPath(), "-storepass", "changeit", "-keypass", "changeit")
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0 || !ks.isFile()) throw new IllegalStateException("keytool failed: " + out);
        return ks;
    }

    private static SSLContext sslContext(File ks) throws Exception {
        KeyStore store = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(ks)) { store.load(in, "changeit".toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }
}
