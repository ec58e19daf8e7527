// Stand-in backend (part of the stub server): the community's boards, posts, essence list, praises, comments and collections.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CommunityRoutes {
    static final int PAGE = 10;

    public static void register(final StubServer server) {
        final Db db = server.db();
        server.route("discussion/getlists", new StubServer.Route() {
            public Object handle(Req req) {
                return Api.ok(db.table("discussions"));
            }
        });
        // parameters is "<board id>,,,,"; dataType "new" gives the newest page, "old" the page below timestamp (a Version).
        server.route("postinfo/getlists", new StubServer.Route() {
            public Object handle(Req req) {
                return Api.ok(page(db, req, "DiscussionId", req.param("parameters").split(",")[0]));
            }
        });
        server.route("postinfo/getjinghualists", new StubServer.Route() {
            public Object handle(Req req) {
                return Api.ok(page(db, req, "IsEssence", "true"));
            }
        });
        server.route("postinfo/getmylists", new StubServer.Route() {
            public Object handle(Req req) {
                JsonObject u = user(db, req);
                return u == null ? Api.fail("请先登录") : Api.ok(newestFirst(db, "UserId", u.get("UserId").getAsString()));
            }
        });
        server.route("postinfo/getinfo", new StubServer.Route() {
            public Object handle(Req req) {
                JsonObject p = db.find("posts", "Id", req.param("id"));
                if (p == null) {
                    return Api.fail("帖子不存在");
                }
                JsonObject info = p.deepCopy();
                StringBuilder urls = new StringBuilder();
                for (JsonElement i : p.getAsJsonArray("ImageUrlList")) {
                    urls.append(urls.length() > 0 ? "," : "").append(i.getAsJsonObject().get("ImageUrl").getAsString());
                }
                info.addProperty("ImageUrl", urls.toString());
                JsonObject u = user(db, req);
                info.addProperty("IsPraise", u != null && mark(db, "praises", p, u) != null ? 1 : 0);
                info.addProperty("IsAdd", u != null && mark(db, "collections", p, u) != null ? 1 : 0);
                info.addProperty("IsUser", u != null && u.get("UserId").equals(p.get("UserId")) ? 1 : 0);
                return Api.ok(info);
            }
        });
        server.route("postinfo/add", new StubServer.Route() {
            public Object handle(Req req) {
                JsonObject u = user(db, req);
                JsonObject board = db.find("discussions", "Id", req.param("DiscussionId"));
                if (u == null || board == null) {
                    return Api.fail(u == null ? "请先登录" : "版块不存在");
                }
                int version = 0;
                for (JsonObject p : db.table("posts")) {
                    version = Math.max(version, p.get("Version").getAsInt());
                }
                JsonObject p = new JsonObject();
                p.addProperty("DiscussionId", board.get("Id").getAsString());
                p.addProperty("DiscussionName", board.get("Name").getAsString());
                p.addProperty("Title", req.param("Title"));
                p.addProperty("Content", req.param("Content"));
                p.addProperty("CreateTime", new SimpleDateFormat("yyyy/M/d HH:mm:ss").format(new Date()));
                p.addProperty("Version", String.valueOf(version + 1));
                JsonArray images = new JsonArray();
                String paths = req.param("ImagePath");
                for (String url : paths == null || paths.isEmpty() ? new String[0] : paths.split(",")) {
                    JsonObject i = new JsonObject();
                    i.addProperty("ImageUrl", url);
                    i.addProperty("SmallImageUrl", url);
                    images.add(i);
                }
                p.add("ImageUrlList", images);
                p.addProperty("PraiseNum", 0);
                p.addProperty("ReviewNum", 0);
                p.addProperty("IsEssence", false);
                author(p, u);
                return Api.ok(db.insert("posts", p).get("Id"));
            }
        });
        server.route("postinfo/delete", new StubServer.Route() {
            public Object handle(Req req) {
                JsonObject u = user(db, req);
                if (u == null) {
                    return Api.fail("请先登录");
                }
                for (String id : req.param("PostIds").split(",")) {
                    JsonObject p = db.find("posts", "Id", id);
                    if (p != null && p.get("UserId").getAsString().equals(u.get("UserId").getAsString())) {
                        db.table("posts").remove(p);
                    }
                }
                return Api.ok();
            }
        });
        server.route("post/addpraise", new StubServer.Route() {
            public Object handle(Req req) {
                return markOnce(db, req, "praises", "PraiseNum", "已经赞过了");
            }
        });
        server.route("postcollect/add", new StubServer.Route() {
            public Object handle(Req req) {
                return markOnce(db, req, "collections", null, "已经收藏过了");
            }
        });
        server.route("postcollect/getlists", new StubServer.Route() {
            public Object handle(Req req) {
                JsonObject u = user(db, req);
                if (u == null) {
                    return Api.fail("请先登录");
                }
                List<JsonObject> posts = new ArrayList<JsonObject>();
                for (JsonObject c : db.table("collections")) {
                    JsonObject p = db.find("posts", "Id", c.get("PostId").getAsString());
                    if (p != null && c.get("UserId").equals(u.get("UserId"))) {
                        posts.add(p);
                    }
                }
                return Api.ok(posts);
            }
        });
        server.route("postcollect/delete", new StubServer.Route() {
            public Object handle(Req req) {
                JsonObject u = user(db, req);
                if (u == null) {
                    return Api.fail("请先登录");
                }
                List<String> ids = Arrays.asList(req.param("PostIds").split(","));
                for (JsonObject c : new ArrayList<JsonObject>(db.table("collections"))) {
                    if (c.get("UserId").equals(u.get("UserId")) && ids.contains(c.get("PostId").getAsString())) {
                        db.table("collections").remove(c);
                    }
                }
                return Api.ok();
            }
        });
        // Comments oldest first (the app shows them newest first).
        server.route("postcomment/getlists", new StubServer.Route() {
            public Object handle(Req req) {
                List<JsonObject> comments = new ArrayList<JsonObject>();
                for (JsonObject c : db.table("postcomments")) {
                    if (c.get("PostId").getAsString().equals(req.param("PostId"))) {
                        comments.add(c);
                    }
                }
                return Api.ok(comments);
            }
        });
        server.route("postcomment/add", new StubServer.Route() {
            public Object handle(Req req) {
                JsonObject u = user(db, req);
                JsonObject p = db.find("posts", "Id", req.param("PostId"));
                String content = req.param("Content");
                if (u == null || p == null || content == null || content.trim().isEmpty()) {
                    return Api.fail(u == null ? "请先登录" : p == null ? "帖子不存在" : "请输入评论内容");
                }
                JsonObject c = new JsonObject();
                c.addProperty("PostId", p.get("Id").getAsString());
                c.addProperty("Content", content);
                c.addProperty("CreateTime", new SimpleDateFormat("yyyy/M/d HH:mm:ss").format(new Date()));
                author(c, u);
                db.insert("postcomments", c);
                p.addProperty("ReviewNum", p.get("ReviewNum").getAsInt() + 1);
                return Api.ok();
            }
        });
    }

    /** The logged-in caller (by the token of the request), or null. */
    static JsonObject user(Db db, Req req) {
        return AccountRoutes.userByToken(db, req.param("token"));
    }

    static void author(JsonObject row, JsonObject u) {
        row.addProperty("UserId", u.get("UserId").getAsString());
        row.addProperty("UserName", u.get("UserName").getAsString());
        row.addProperty("UserImage", u.has("ImageUrl") ? u.get("ImageUrl").getAsString() : "");
    }

    static JsonObject mark(Db db, String table, JsonObject post, JsonObject u) {
        for (JsonObject m : db.table(table)) {
            if (m.get("PostId").equals(post.get("Id")) && m.get("UserId").equals(u.get("UserId"))) {
                return m;
            }
        }
        return null;
    }

    /** Praise or collect a post once per user; counter (when given) is the post's count to raise. */
    static Object markOnce(Db db, Req req, String table, String counter, String again) {
        JsonObject u = user(db, req);
        JsonObject p = db.find("posts", "Id", req.param("PostId"));
        if (u == null || p == null) {
            return Api.fail(u == null ? "请先登录" : "帖子不存在");
        }
        if (mark(db, table, p, u) != null) {
            return Api.fail(again);
        }
        JsonObject m = new JsonObject();
        m.addProperty("PostId", p.get("Id").getAsString());
        m.addProperty("UserId", u.get("UserId").getAsString());
        db.insert(table, m);
        if (counter != null) {
            p.addProperty(counter, p.get(counter).getAsInt() + 1);
        }
        return Api.ok();
    }

    static List<JsonObject> newestFirst(Db db, String field, String value) {
        List<JsonObject> posts = new ArrayList<JsonObject>();
        for (JsonObject p : db.table("posts")) {
            if (p.get(field).getAsString().equals(value)) {
                posts.add(p);
            }
        }
        Collections.sort(posts, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return b.get("Version").getAsInt() - a.get("Version").getAsInt();
            }
        });
        return posts;
    }

    static List<JsonObject> page(Db db, Req req, String field, String value) {
        boolean older = "old".equals(req.param("dataType"));
        int below = older ? Integer.parseInt(req.param("timestamp")) : Integer.MAX_VALUE;
        List<JsonObject> page = new ArrayList<JsonObject>();
        for (JsonObject p : newestFirst(db, field, value)) {
            if (p.get("Version").getAsInt() < below && page.size() < PAGE) {
                page.add(p);
            }
        }
        return page;
    }
}
