// Stand-in backend (part of the stub server): service packages and their purchase, family packs, users found by mobile.
package stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Tables: package (seeded), userpackage (UserId, PackageId: the one package each user has bought),
 * familypack (UserId of the owner, MemberId). The user is the one whose token the request carries.
 */
public class OrderRoutes {

    public static void register(final StubServer server) {
        final Db db = server.db();
        // Anyone may see the packages; IsExisting marks the one the token's user has bought.
        server.route("package/getlists", new StubServer.Route() {
            public Object handle(Req req) {
                JsonObject user = user(db, req);
                JsonObject bought = user == null ? null : db.find("userpackage", "UserId", id(user));
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonObject p : db.table("package")) {
                    JsonObject row = p.deepCopy();
                    row.addProperty("IsExisting", bought != null && bought.get("PackageId").getAsString().equals(str(p, "Id")));
                    out.add(row);
                }
                return Api.ok(out);
            }
        });
        // Buying another package replaces the one the user had.
        server.route("package/pay", new StubServer.Route() {
            public Object handle(Req req) {
                JsonObject user = user(db, req);
                if (user == null) {
                    return Api.fail("请先登录");
                }
                String packageId = req.param("PackageId");
                if (packageId == null || db.find("package", "Id", packageId) == null) {
                    return Api.fail("套餐不存在");
                }
                db.delete("userpackage", "UserId", id(user));
                JsonObject row = new JsonObject();
                row.addProperty("UserId", id(user));
                row.addProperty("PackageId", packageId);
                db.insert("userpackage", row);
                return Api.ok();
            }
        });
        server.route("user/getlistbymobile", new StubServer.Route() {
            public Object handle(Req req) {
                if (user(db, req) == null) {
                    return Api.fail("请先登录");
                }
                JsonObject found = db.find("users", "Mobile", req.param("mobile"));
                if (found == null) {
                    return Api.fail("该手机号未注册");
                }
                JsonObject data = new JsonObject();
                data.addProperty("UserId", id(found));
                data.addProperty("UserName", str(found, "UserName"));
                data.addProperty("Mobile", str(found, "Mobile"));
                data.addProperty("ImageUrl", str(found, "ImageUrl"));
                return Api.ok(data);
            }
        });
        server.route("familypack/getlists", new StubServer.Route() {
            public Object handle(Req req) {
                JsonObject user = user(db, req);
                if (user == null) {
                    return Api.fail("请先登录");
                }
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonObject row : db.table("familypack")) {
                    JsonObject member = db.find("users", "UserId", str(row, "MemberId"));
                    if (id(user).equals(str(row, "UserId")) && member != null) {
                        JsonObject info = new JsonObject();
                        info.addProperty("UserId", id(member));
                        info.addProperty("UserName", str(member, "UserName"));
                        info.addProperty("UserMobile", str(member, "Mobile"));
                        info.addProperty("UserImage", str(member, "ImageUrl"));
                        out.add(info);
                    }
                }
                return Api.ok(out);
            }
        });
        // Content is the new member's mobile.
        server.route("familypack/add", new StubServer.Route() {
            public Object handle(Req req) {
                JsonObject user = user(db, req);
                if (user == null) {
                    return Api.fail("请先登录");
                }
                JsonObject member = db.find("users", "Mobile", req.param("Content"));
                if (member == null) {
                    return Api.fail("该手机号未注册");
                }
                if (member == user) {
                    return Api.fail("不能添加自己");
                }
                if (membership(db, user, id(member)) != null) {
                    return Api.fail("该用户已是亲情账号");
                }
                JsonObject row = new JsonObject();
                row.addProperty("UserId", id(user));
                row.addProperty("MemberId", id(member));
                db.insert("familypack", row);
                return Api.ok();
            }
        });
        server.route("familypack/delete", new StubServer.Route() {
            public Object handle(Req req) {
                JsonObject user = user(db, req);
                JsonObject row = user == null ? null : membership(db, user, req.param("UserId"));
                if (row == null) {
                    return Api.fail("该用户不是亲情账号");
                }
                db.table("familypack").remove(row);
                return Api.ok();
            }
        });
    }

    static JsonObject user(Db db, Req req) {
        return AccountRoutes.userByToken(db, req.param("token"));
    }

    static JsonObject membership(Db db, JsonObject user, String memberId) {
        for (JsonObject row : db.table("familypack")) {
            if (id(user).equals(str(row, "UserId")) && str(row, "MemberId").equals(memberId)) {
                return row;
            }
        }
        return null;
    }

    static String id(JsonObject user) {
        return str(user, "UserId");
    }

    /** The field as a string, "" when absent. */
    static String str(JsonObject row, String field) {
        return row.has(field) ? row.get(field).getAsString() : "";
    }
}
