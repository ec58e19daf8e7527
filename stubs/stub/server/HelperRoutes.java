// Stand-in backend (part of the stub server): the health helper's massage records, pain test reports, massage plans, the user's programs and messages.
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Tables: usermassagerecord (UseUserId, StartTime "yyyy/M/d H:mm:ss", UseTimes in minutes),
 * paintestreport (UserId, ReportDetailInfos), usermassageprogram (UserId), usermessageplan (UserId),
 * usermessage (UserId, IsRead). Every row has a numeric Version: lists are newest first and pages
 * of 10 go on below the timestamp sent with dataType=old. The user is the token's (AccountRoutes).
 */
public class HelperRoutes {
    static final int PAGE = 10;

    public static void register(final StubServer server) {
        final Db db = server.db();
        datedSeedRecords(db);
        // type=0: all the user's records (the helper's chart, the order's total); type=1: paged
        server.route("usermassagerecord/getlists", new StubServer.Route() {
            public Object handle(Req req) {
                JsonObject user = user(db, req);
                if (user == null) {
                    return Api.fail("请先登录");
                }
                List<JsonObject> rows = newestFirst(rowsOf(db, "usermassagerecord", "UseUserId", user));
                return Api.ok("1".equals(req.param("type")) ? page(rows, req) : rows);
            }
        });
        server.route("paintestreport/getlists", new StubServer.Route() {
            public Object handle(Req req) {
                JsonObject user = user(db, req);
                if (user == null) {
                    return Api.fail("请先登录");
                }
                return Api.ok(page(newestFirst(rowsOf(db, "paintestreport", "UserId", user)), req));
            }
        });
        // type 0 or none: all; else only that Type; proTypeId keeps the rows of that chair type
        server.route("usermassageprogram/getlists", new StubServer.Route() {
            public Object handle(Req req) {
                JsonObject user = user(db, req);
                if (user == null) {
                    return Api.fail("请先登录");
                }
                String type = req.param("type");
                String proType = req.param("proTypeId");
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonObject row : rowsOf(db, "usermassageprogram", "UserId", user)) {
                    boolean typeOk = type == null || type.isEmpty() || "0".equals(type) || type.equals(str(row, "Type"));
                    boolean proOk = proType == null || !row.has("ProTypeId") || proType.equals(str(row, "ProTypeId"));
                    if (typeOk && proOk) {
                        out.add(row);
                    }
                }
                return Api.ok(out);
            }
        });
        server.route("usermessageplan/getlists", new StubServer.Route() {
            public Object handle(Req req) {
                JsonObject user = user(db, req);
                if (user == null) {
                    return Api.fail("请先登录");
                }
                List<JsonObject> rows = rowsOf(db, "usermessageplan", "UserId", user);
                for (JsonObject plan : rows) {
                    JsonObject program = db.find("usermassageprogram", "MassageProgramId", str(plan, "MassageProgramId"));
                    plan.addProperty("MassageProgramName", program == null ? "" : str(program, "MassageProgramName"));
                }
                return Api.ok(rows);
            }
        });
        server.route("usermessageplan/add", new StubServer.Route() {
            public Object handle(Req req) {
                JsonObject user = user(db, req);
                if (user == null) {
                    return Api.fail("请先登录");
                }
                String weeks = req.param("Weeks");
                String time = req.param("Time");
                if (weeks == null || !weeks.matches("[1-7](,[1-7])*") || time == null || !time.matches("\\d\\d:\\d\\d")) {
                    return Api.fail("请填写资料");
                }
                JsonObject plan = new JsonObject();
                plan.addProperty("UserId", str(user, "UserId"));
                plan.addProperty("MassageProgramId", req.param("MassageProgramId"));
                plan.addProperty("Weeks", weeks);
                plan.addProperty("Time", time);
                plan.addProperty("IsOpen", "0".equals(req.param("IsOpen")) ? "0" : "1");
                return Api.ok(db.insert("usermessageplan", plan));
            }
        });
        server.route("usermessageplan/update", new StubServer.Route() {
            public Object handle(Req req) {
                JsonObject plan = owned(db, req, "usermessageplan");
                if (plan == null) {
                    return Api.fail("没有该计划");
                }
                for (String field : new String[] {"MassageProgramId", "Weeks", "Time", "IsOpen"}) {
                    if (req.param(field) != null) {
                        plan.addProperty(field, req.param(field));
                    }
                }
                return Api.ok(plan);
            }
        });
        server.route("usermessageplan/delete", new StubServer.Route() {
            public Object handle(Req req) {
                JsonObject plan = owned(db, req, "usermessageplan");
                if (plan == null) {
                    return Api.fail("没有该计划");
                }
                db.table("usermessageplan").remove(plan);
                return Api.ok();
            }
        });
        server.route("usermessage/getlists", new StubServer.Route() {
            public Object handle(Req req) {
                JsonObject user = user(db, req);
                if (user == null) {
                    return Api.fail("请先登录");
                }
                return Api.ok(page(newestFirst(rowsOf(db, "usermessage", "UserId", user)), req));
            }
        });
        // marks the message read
        server.route("usermessage/update", new StubServer.Route() {
            public Object handle(Req req) {
                JsonObject message = owned(db, req, "usermessage");
                if (message == null) {
                    return Api.fail("没有该消息");
                }
                message.addProperty("IsRead", true);
                return Api.ok();
            }
        });
        server.route("usermessage/delete", new StubServer.Route() {
            public Object handle(Req req) {
                JsonObject message = owned(db, req, "usermessage");
                if (message == null) {
                    return Api.fail("没有该消息");
                }
                db.table("usermessage").remove(message);
                return Api.ok();
            }
        });
    }

    static JsonObject user(Db db, Req req) {
        return AccountRoutes.userByToken(db, req.param("token"));
    }

    static String str(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static List<JsonObject> rowsOf(Db db, String table, String userField, JsonObject user) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject row : db.table(table)) {
            if (str(user, "UserId").equals(str(row, userField))) {
                out.add(row);
            }
        }
        return out;
    }

    /** The row with the request's Id, when it belongs to the token's user. */
    static JsonObject owned(Db db, Req req, String table) {
        JsonObject user = user(db, req);
        JsonObject row = req.param("Id") == null ? null : db.find(table, "Id", req.param("Id"));
        return user == null || row == null || !str(user, "UserId").equals(str(row, "UserId")) ? null : row;
    }

    static long version(JsonObject row) {
        String v = str(row, "Version");
        return v == null ? 0 : Long.parseLong(v);
    }

    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(version(b), version(a));
            }
        });
        return rows;
    }

    /** The first 10 rows, or with dataType=old the 10 after the one whose Version is timestamp. */
    static List<JsonObject> page(List<JsonObject> newestFirst, Req req) {
        boolean old = "old".equalsIgnoreCase(req.param("dataType"));
        long below = old ? Long.parseLong(req.param("timestamp")) : Long.MAX_VALUE;
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject row : newestFirst) {
            if (version(row) < below && out.size() < PAGE) {
                out.add(row);
            }
        }
        return out;
    }

    /** Seeded records give DaysAgo and a time of day (At, "H:mm"); their dates are counted back from today. */
    static void datedSeedRecords(Db db) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/M/d H:mm:ss");
        for (JsonObject row : db.table("usermassagerecord")) {
            if (row.has("DaysAgo") && !row.has("StartTime")) {
                String[] at = str(row, "At").split(":");
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_YEAR, -row.get("DaysAgo").getAsInt());
                c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(at[0]));
                c.set(Calendar.MINUTE, Integer.parseInt(at[1]));
                c.set(Calendar.SECOND, 0);
                row.addProperty("StartTime", format.format(c.getTime()));
                row.addProperty("Version", String.valueOf(c.getTimeInMillis()));
                c.add(Calendar.MINUTE, row.get("UseTimes").getAsInt());
                row.addProperty("EndTime", format.format(c.getTime()));
            }
        }
    }
}
