// Stand-in backend (part of the stub server): the massage modes' custom programs, deleting a user program, and body-check results.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Tables: customprogram (Id, DetailList), usermassageprogram and paintestreport (shared with
 * HelperRoutes, which lists them).
 */
public class ModesRoutes {
    static final String[] PARTS = {"颈部", "肩里", "肩外", "肩下", "背部", "腰部"};
    /** The app's pain and fatigue scores: by the count of severe parts, and by the count of parts without pain. */
    static final int[] PAIN = {1, 2, 3, 3, 4, 4, 5}, FATIGUE = {5, 4, 3, 2, 1, 1, 0};

    public static void register(final StubServer server) {
        final Db db = server.db();
        server.route("customprogram/getlist", req -> {
            JsonObject program = db.find("customprogram", "Id", req.param("id"));
            return program == null ? Api.fail("程序不存在") : Api.ok(program);
        });
        server.route("usermassage/delete", req -> {
            JsonObject program = HelperRoutes.owned(db, req, "usermassageprogram");
            if (program == null) {
                return Api.fail("程序不存在");
            }
            db.table("usermassageprogram").remove(program);
            return Api.ok();
        });
        // DataList holds the chair's six values: 1 mild, 3 severe, anything else no pain
        server.route("paintest/add", req -> {
            JsonObject user = HelperRoutes.user(db, req);
            String data = req.param("DataList");
            if (user == null) {
                return Api.fail("请先登录");
            }
            String[] values = data == null ? new String[0] : data.split(",");
            if (values.length != PARTS.length) {
                return Api.fail("检测数据有误");
            }
            JsonArray details = new JsonArray();
            int severe = 0, none = 0;
            for (int i = 0; i < PARTS.length; i++) {
                int level = "1".equals(values[i]) ? 1 : "3".equals(values[i]) ? 2 : 0;
                severe += level == 2 ? 1 : 0;
                none += level == 0 ? 1 : 0;
                JsonObject d = new JsonObject();
                d.addProperty("BasicName", PARTS[i]);
                d.addProperty("Value", "" + level);
                details.add(d);
            }
            Date now = new Date();
            JsonObject report = new JsonObject();
            report.addProperty("ReportId", db.newId());
            report.addProperty("UserId", HelperRoutes.str(user, "UserId"));
            report.addProperty("UserName", HelperRoutes.str(user, "UserName"));
            report.addProperty("UserImage", HelperRoutes.str(user, "ImageUrl"));
            report.addProperty("ProTypeId", req.param("ProTypeId"));
            report.addProperty("TestTime", new SimpleDateFormat("yyyy/M/d H:mm").format(now));
            report.addProperty("PainIndex", "" + (none == PARTS.length ? 0 : PAIN[severe]));
            report.addProperty("FatigueIndex", "" + FATIGUE[none]);
            report.addProperty("MassageName", "");
            report.addProperty("Version", "" + now.getTime());
            report.add("ReportDetailInfos", details);
            db.insert("paintestreport", report);
            return Api.ok();
        });
    }
}
