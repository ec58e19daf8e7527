// Stand-in backend (part of the stub server): the in-memory database, seeded from JSON files, plus an SMS gateway and file store.
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/** All methods lock the Db; the server also holds that lock while a route runs, so routes may use the lists freely. */
public class Db {
    private final Map<String, List<JsonObject>> tables = new TreeMap<String, List<JsonObject>>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, String> lastSms = new HashMap<String, String>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    public final List<String> smsLog = new ArrayList<String>();

    /** Loads every *.json file of the folder (a JSON array of objects) as the table named like the file. */
    public synchronized void load(File dir) throws IOException {
        File[] list = dir.listFiles();
        if (list == null) {
            System.out.println("stub: no seed folder " + dir.getAbsolutePath());
            return;
        }
        for (File f : list) {
            if (!f.getName().endsWith(".json")) {
                continue;
            }
            String json = new String(Files.readAllBytes(f.toPath()), Charset.forName("UTF-8"));
            List<JsonObject> rows = table(f.getName().substring(0, f.getName().length() - 5));
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                rows.add(e.getAsJsonObject());
            }
        }
    }

    /** The live rows of a table (created empty when new). */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<JsonObject>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The first row whose field, as a string, equals value; null when none. */
    public synchronized JsonObject find(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (matches(row, field, value)) {
                return row;
            }
        }
        return null;
    }

    /** Adds the row, first giving it "Id" = newId() when it has none. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        if (!row.has("Id")) {
            row.addProperty("Id", newId());
        }
        table(table).add(row);
        return row;
    }

    /** Removes every row whose field equals value; true when any was removed. */
    public synchronized boolean delete(String table, String field, String value) {
        boolean removed = false;
        for (Iterator<JsonObject> it = table(table).iterator(); it.hasNext(); ) {
            if (matches(it.next(), field, value)) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    public String newId() {
        return UUID.randomUUID().toString();
    }

    /** The SMS gateway: prints the message and keeps it as the last one for that mobile. */
    public synchronized void sms(String mobile, String text) {
        System.out.println("SMS to " + mobile + ": " + text);
        smsLog.add(mobile + ": " + text);
        lastSms.put(mobile, text);
    }

    /** The text of the last SMS sent to the mobile, or null. */
    public synchronized String lastSms(String mobile) {
        return lastSms.get(mobile);
    }

    public synchronized void putFile(String name, byte[] data) {
        files.put(name.toLowerCase(), data);
    }

    public synchronized byte[] file(String name) {
        return files.get(name.toLowerCase());
    }

    private static boolean matches(JsonObject row, String field, String value) {
        JsonElement e = row.get(field);
        return e != null && !e.isJsonNull() && (e.isJsonPrimitive() ? e.getAsString() : e.toString()).equals(value);
    }
}
