// Helper of the shop server stand-in (stands in for the shop's backend): one request's params,
// read from the query string and the body (form, multipart or JSON) alike, and its base URL.
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    final String path;
    /** "http://" + the Host the app used, so the URLs handed out point back here */
    final String base;
    private final Map<String, String> params = new HashMap<>();

    Req(HttpExchange ex, String fallbackBase) throws IOException {
        path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        base = host == null || host.isEmpty() ? fallbackBase : "http://" + host;
        form(ex.getRequestURI().getRawQuery());
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.contains("json") || body.trim().startsWith("{")) {
            json(body);
        } else if (type.startsWith("multipart/") && type.contains("boundary=")) {
            multipart(body, ex.getRequestHeaders().getFirst("Content-Type").split("(?i)boundary=")[1].replace("\"", ""));
        } else {
            form(body);
        }
    }

    /** the value, or null when it is missing, "" or "null" */
    String str(String key) {
        String v = params.get(key);
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    String str(String key, String def) {
        String v = str(key);
        return v == null ? def : v;
    }

    int num(String key, int def) {
        try {
            return Integer.parseInt(str(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** the value as a number, NaN when absent or not a number */
    double dbl(String key) {
        try {
            return Double.parseDouble(str(key).trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private void form(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    private void json(String body) {
        try {
            JsonObject o = JsonParser.parseString(body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                JsonElement v = e.getValue();
                params.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } catch (RuntimeException e) {
            form(body);
        }
    }

    private void multipart(String body, String boundary) {
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            Matcher m = PART_NAME.matcher(part.substring(0, split));
            if (!m.find()) continue;
            String v = part.substring(split + 4);
            params.put(m.group(1), v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
