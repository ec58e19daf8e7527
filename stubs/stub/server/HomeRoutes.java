// Stand-in backend (part of the stub server): the home articles, their praise, and the banners (advertise).
package stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeRoutes {
    public static void register(final StubServer server) {
        final Db db = server.db();
        server.route("articleinfo/getlists", new StubServer.Route() {
            public Object handle(Req req) {
                return Api.ok(sorted(db.table("articles"), null, null));
            }
        });
        server.route("articleinfo/getinfo", new StubServer.Route() {
            public Object handle(Req req) {
                JsonObject a = db.find("articles", "ArticleId", req.param("id"));
                return a == null ? Api.fail("no article") : Api.ok(a);
            }
        });
        // HomeAdapter posts {"Id": ArticleId} with the user's token.
        server.route("article/addpraise", new StubServer.Route() {
            public Object handle(Req req) {
                String token = req.param("token");
                JsonObject a = db.find("articles", "ArticleId", req.param("Id"));
                if (token == null || token.isEmpty()) {
                    return Api.fail("not logged in");
                }
                if (a == null) {
                    return Api.fail("no article");
                }
                a.addProperty("PraiseNum", a.get("PraiseNum").getAsInt() + 1);
                return Api.ok();
            }
        });
        // type is where the banners show (Position): 1 community, 2 home.
        server.route("advertise/getlists", new StubServer.Route() {
            public Object handle(Req req) {
                return Api.ok(sorted(db.table("advertise"), "Position", req.param("type")));
            }
        });
    }

    private static List<JsonObject> sorted(List<JsonObject> rows, String field, String value) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject row : rows) {
            if (field == null || row.get(field).getAsString().equals(value)) {
                list.add(row);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return a.get("Orders").getAsInt() - b.get("Orders").getAsInt();
            }
        });
        return list;
    }
}
