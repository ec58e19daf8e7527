// Stand-in backend (part of the stub server): family chairs (a user's chairs and their users, moods, photos) and the nearby branches.
package stub.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Tables: chairs (ProductSn, ProductName, ProductType, Address, Dimension, Longitude, ...), chairusers
 * (ProductSn, UserId and the user's UserName, UserMobile, UserImage), moods and photos (ProductSn,
 * numeric Version: lists are newest first, pages of 10 go on below the timestamp sent with
 * dataType=old), branches. The user is the one whose users row has the request's token as Token.
 */
public class FamilyRoutes {
    static final int PAGE = 10;

    public static void register(StubServer server) {
        final Db db = server.db();
        server.route("userproduct/getlists", req -> {
            JsonObject user = AccountRoutes.userByToken(db, req.param("token"));
            if (user == null) {
                return Api.fail("请先登录");
            }
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject chair : chairsOf(db, user)) {
                out.add(brief(chair));
            }
            return Api.ok(out);
        });
        server.route("prouser/getlists", req -> {
            JsonObject user = AccountRoutes.userByToken(db, req.param("token"));
            if (user == null) {
                return Api.fail("请先登录");
            }
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject chair : chairsOf(db, user)) {
                JsonObject o = brief(chair);
                o.add("UserList", Api.GSON.toJsonTree(rows(db, "chairusers", chair.get("ProductSn").getAsString())));
                out.add(o);
            }
            return Api.ok(out);
        });
        server.route("product/getlistbysn", req -> {
            JsonObject chair = db.find("chairs", "ProductSn", req.param("productSn"));
            if (chair == null) {
                return Api.fail("该椅子不存在");
            }
            JsonObject o = chair.deepCopy();
            o.addProperty("UserNum", "" + rows(db, "chairusers", chair.get("ProductSn").getAsString()).size());
            return Api.ok(o);
        });
        server.route("prouser/add", req -> {
            JsonObject user = AccountRoutes.userByToken(db, req.param("token"));
            String sn = req.param("ProductSn");
            if (user == null) {
                return Api.fail("请先登录");
            }
            if (db.find("chairs", "ProductSn", sn) == null) {
                return Api.fail("该椅子不存在");
            }
            if (link(db, user, sn) != null) {
                return Api.fail("您已添加过这把椅子");
            }
            JsonObject row = new JsonObject();
            row.addProperty("ProductSn", sn);
            authorOf(row, user);
            db.insert("chairusers", row);
            return message(Api.ok(), "添加成功");
        });
        server.route("prouser/delete", req -> {
            JsonObject user = AccountRoutes.userByToken(db, req.param("token"));
            JsonObject link = user == null ? null : link(db, user, req.param("ProductSn"));
            if (link == null) {
                return Api.fail("您不是这把椅子的用户");
            }
            db.table("chairusers").remove(link);
            return message(Api.ok(), "已退出");
        });
        server.route("proumessage/getlistsbysn", req -> AccountRoutes.userByToken(db, req.param("token")) == null ? Api.fail("请先登录")
                : Api.ok(page(rows(db, "moods", req.param("productSn")), req)));
        server.route("productmessage/add", req -> {
            JsonObject user = AccountRoutes.userByToken(db, req.param("token"));
            String sn = req.param("ProductSn");
            if (user == null) {
                return Api.fail("请先登录");
            }
            if (db.find("chairs", "ProductSn", sn) == null) {
                return Api.fail("该椅子不存在");
            }
            JsonObject row = new JsonObject();
            row.addProperty("ProductSn", sn);
            authorOf(row, user);
            row.addProperty("EasemobId", "");
            row.addProperty("Content", req.param("Content"));
            row.addProperty("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            row.addProperty("Version", "" + (newest(db.table("moods")) + 1));
            db.insert("moods", row);
            return Api.ok();
        });
        server.route("prophoto/getlistsbysn", req -> AccountRoutes.userByToken(db, req.param("token")) == null ? Api.fail("请先登录")
                : Api.ok(page(rows(db, "photos", req.param("productSn")), req)));
        server.route("network/getlists", req -> db.table("branches").isEmpty() ? Api.fail("暂无网点") : Api.ok(db.table("branches")));
    }

    private static List<JsonObject> chairsOf(Db db, JsonObject user) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject row : db.table("chairusers")) {
            JsonObject chair = db.find("chairs", "ProductSn", row.get("ProductSn").getAsString());
            if (row.get("UserId").getAsString().equals(user.get("UserId").getAsString()) && chair != null) {
                out.add(chair);
            }
        }
        return out;
    }

    private static JsonObject brief(JsonObject chair) {
        JsonObject o = new JsonObject();
        for (String field : new String[]{"ProductName", "ProductSn", "ProductType"}) {
            o.add(field, chair.get(field));
        }
        return o;
    }

    private static List<JsonObject> rows(Db db, String table, String sn) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject row : db.table(table)) {
            if (row.get("ProductSn").getAsString().equals(sn)) {
                out.add(row);
            }
        }
        return out;
    }

    private static JsonObject link(Db db, JsonObject user, String sn) {
        for (JsonObject row : rows(db, "chairusers", sn)) {
            if (row.get("UserId").getAsString().equals(user.get("UserId").getAsString())) {
                return row;
            }
        }
        return null;
    }

    private static void authorOf(JsonObject row, JsonObject user) {
        row.add("UserId", user.get("UserId"));
        row.add("UserName", user.get("UserName"));
        row.add("UserMobile", user.get("Mobile"));
        row.addProperty("UserImage", user.has("ImageUrl") ? user.get("ImageUrl").getAsString() : "");
    }

    private static long version(JsonObject row) {
        return Long.parseLong(row.get("Version").getAsString());
    }

    private static long newest(List<JsonObject> rows) {
        long max = 0;
        for (JsonObject row : rows) {
            max = Math.max(max, version(row));
        }
        return max;
    }

    /** Newest first; dataType=old goes on below the version given as timestamp. */
    static List<JsonObject> page(List<JsonObject> rows, Req req) {
        long below = "old".equals(req.param("dataType")) ? Long.parseLong(req.param("timestamp")) : Long.MAX_VALUE;
        List<JsonObject> sorted = new ArrayList<JsonObject>(rows);
        Collections.sort(sorted, (a, b) -> Long.compare(version(b), version(a)));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject row : sorted) {
            if (version(row) < below && out.size() < PAGE) {
                out.add(row);
            }
        }
        return out;
    }

    private static JsonObject message(JsonObject answer, String message) {
        answer.addProperty("Message", message);
        return answer;
    }
}
