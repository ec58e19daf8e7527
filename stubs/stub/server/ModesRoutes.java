// Stand-in backend (part of the stub server): the massage modes' user programs, custom programs and body-check results.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ModesRoutes {
    static final String PROGRAMS = "usermassageprograms";
    static final String REPORTS = "paintestreports";
    static final String[] PARTS = {"颈部", "垂肩", "背部中间线两侧", "肩胛骨内侧", "肩胛骨外侧", "腰部"};

    public static void register(final StubServer server) {
        final Db db = server.db();
        server.route("usermassageprogram/getlists", req -> {
            String type = req.param("type");
            String user = userId(db, req);
            if (user == null) {
                return Api.fail("请先登录");
            }
            JsonArray list = new JsonArray();
            for (JsonObject p : db.table(PROGRAMS)) {
                if (p.get("UserId").getAsString().equals(user)
                        && (type == null || "0".equals(type) || type.equals(p.get("Type").getAsString()))) {
                    list.add(p);
                }
            }
            return Api.ok(list);
        });
        server.route("customprogram/getlist", req -> {
            JsonObject program = db.find("customprograms", "Id", req.param("id"));
            return program == null ? Api.fail("程序不存在") : Api.ok(program);
        });
        server.route("usermassage/delete", req -> {
            JsonObject program = db.find(PROGRAMS, "Id", req.param("Id"));
            if (program == null || !program.get("UserId").getAsString().equals(String.valueOf(userId(db, req)))) {
                return Api.fail("程序不存在");
            }
            db.delete(PROGRAMS, "Id", req.param("Id"));
            return Api.ok();
        });
        server.route("paintest/add", req -> {
            JsonObject user = db.find("users", "UserId", String.valueOf(userId(db, req)));
            if (user == null) {
                return Api.fail("请先登录");
            }
            String[] values = req.param("DataList").split(",");
            JsonArray details = new JsonArray();
            int severe = 0, sore = 0;
            for (int i = 0; i < values.length && i < PARTS.length; i++) {
                String level = "1".equals(values[i]) ? "轻度" : "3".equals(values[i]) ? "重度" : "无";
                severe += "3".equals(values[i]) ? 1 : 0;
                sore += "无".equals(level) ? 0 : 1;
                JsonObject d = new JsonObject();
                d.addProperty("BasicName", PARTS[i]);
                d.addProperty("Value", level);
                details.add(d);
            }
            JsonObject report = new JsonObject();
            report.addProperty("ReportId", db.newId());
            report.addProperty("UserId", user.get("UserId").getAsString());
            report.addProperty("UserName", user.get("UserName").getAsString());
            report.addProperty("ProTypeId", req.param("ProTypeId"));
            report.addProperty("DataList", req.param("DataList"));
            report.addProperty("PainIndex", "" + severe);
            report.addProperty("FatigueIndex", "" + sore);
            report.addProperty("TestTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            report.addProperty("Version", "" + System.currentTimeMillis());
            report.add("ReportDetailInfos", details);
            db.insert(REPORTS, report);
            return Api.ok();
        });
    }

    /** The id of the user whose row holds the request's token; null when no one has it. */
    static String userId(Db db, Req req) {
        String token = req.param("token");
        JsonObject user = token == null || token.isEmpty() ? null : db.find("users", "Token", token);
        return user == null ? null : user.get("UserId").getAsString();
    }
}
