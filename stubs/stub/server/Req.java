// Stand-in backend (part of the stub server): one request as the routes see it.
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Req {
    static final Charset UTF8 = Charset.forName("UTF-8");
    static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    public final String method;
    /** Normalised path, e.g. "user/login" for "//api/user/login". */
    public final String route;
    /** The path as sent, without the query. */
    public final String path;
    public final Map<String, String> query = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    public final Map<String, String> headers;
    public final byte[] body;
    /** Multipart file parts by field name, and their file names. */
    public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    public final Map<String, String> fileNames = new LinkedHashMap<String, String>();
    private JsonObject json = new JsonObject();

    public Req(String method, String target, Map<String, String> headers, byte[] body) {
        this.method = method;
        this.headers = headers;
        this.body = body;
        int q = target.indexOf('?');
        path = q < 0 ? target : target.substring(0, q);
        route = routeKey(path);
        if (q >= 0) {
            for (String pair : target.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }
        String type = header("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data") && type.contains("boundary=")) {
            parseMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else {
            try {
                JsonElement e = JsonParser.parseString(text());
                if (e.isJsonObject()) {
                    json = e.getAsJsonObject();
                }
            } catch (RuntimeException notJson) {
                // json() stays empty
            }
        }
    }

    /** "//api/user/login" -> "user/login"; "//WebApi/Api.ashx" -> "WebApi/Api.ashx". */
    static String routeKey(String path) {
        String key = path.replaceAll("/+", "/").replaceAll("^/|/$", "");
        return key.toLowerCase().startsWith("api/") ? key.substring(4) : key;
    }

    public String header(String name) {
        return headers.get(name);
    }

    public String text() {
        return new String(body, UTF8);
    }

    /** The body as a JSON object (the string fields for multipart); empty when not JSON. */
    public JsonObject json() {
        return json;
    }

    /** A field of the JSON body, else a query parameter; names match ignoring case; null when absent. */
    public String param(String name) {
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                JsonElement v = e.getValue();
                return v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString();
            }
        }
        return query.get(name);
    }

    private void parseMultipart(String boundary) {
        String all = new String(body, LATIN1); // one char per byte, so parts can be cut as strings
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (name == null) {
                continue;
            }
            if (fileName != null) {
                files.put(name, content.getBytes(LATIN1));
                fileNames.put(name, fileName);
            } else {
                json.addProperty(name, new String(content.getBytes(LATIN1), UTF8));
            }
        }
    }

    private static String attribute(String head, String attr) {
        Matcher m = Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
