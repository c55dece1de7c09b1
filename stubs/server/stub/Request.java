// Stand-in for the app's backend: one incoming request (query, form or multipart body, cookies, store).
package stub;

import com.sun.net.httpserver.HttpExchange;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class Request {
    public final StubServer server;
    public final HttpExchange exchange;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, String> cookies = new HashMap<>();

    Request(StubServer server, HttpExchange ex) throws Exception {
        this.server = server;
        this.exchange = ex;
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        else if (body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8));
        for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String c : h.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0) cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
            }
    }

    /** First value of a query/body parameter, "" when absent. */
    public String param(String name) {
        List<String> v = params.get(name);
        return v == null || v.isEmpty() ? "" : v.get(0);
    }

    /** Every value of a parameter (repeated keys; "group" also finds "group[]" and "group[0]"...). */
    public List<String> params(String name) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            String k = e.getKey();
            if (k.equals(name) || (k.startsWith(name + "[") && k.endsWith("]") && !name.endsWith("]"))) out.addAll(e.getValue());
        }
        return out;
    }

    public boolean has(String name) { return params.containsKey(name); }

    /** Bytes of an uploaded file part, or null. */
    public byte[] file(String name) { return files.get(name); }

    public String cookie(String name) { return cookies.get(name); }

    public void setCookie(String name, String value) {
        exchange.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; Path=/");
    }

    /** The live session's member_id (by PHPSESSID), or null. */
    public String sessionMember() {
        String sid = cookie("PHPSESSID");
        return sid == null ? null : server.sessions().get(sid);
    }

    /** The account (member + store row of table "accounts") this request belongs to:
     *  by PHPSESSID cookie, else by store_id parameter, else the one last signed in; null if none. */
    public Map<String, Object> account() {
        String m = sessionMember();
        if (m != null) return server.find("accounts", "member_id", m);
        if (!param("store_id").isEmpty()) {
            Map<String, Object> a = server.find("accounts", "store_id", param("store_id"));
            if (a != null) return a;
        }
        return server.lastAccount();
    }

    /** store_id of account(), or null. */
    public String storeId() {
        Map<String, Object> a = account();
        return a == null ? null : String.valueOf(a.get("store_id"));
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException bad) {
                add(k, v);
            }
        }
    }

    private void add(String k, String v) { params.computeIfAbsent(k, x -> new ArrayList<>()).add(v); }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) { pos = next; continue; }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                files.put(name, content);
                add(name, head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
            } else {
                add(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
