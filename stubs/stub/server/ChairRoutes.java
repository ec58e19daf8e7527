// Stand-in backend (part of the stub server): the massage center — acupoint lists, saving a used program, the chair's usage records.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChairRoutes {

    public static void register(final StubServer server) {
        final Db db = server.db();
        // MassagecenterFragment keeps this list (PointInfoGson) once the chair is on.
        server.route("massagebasic/getlists", new StubServer.Route() {
            public Object handle(Req req) {
                String ids = req.param("ids") == null ? "" : req.param("ids");
                JsonArray data = new JsonArray();
                for (JsonObject row : db.table("massagebasic")) {
                    if (row.get("ProductTypeId").getAsString().equals(req.param("proTypeId"))
                            && row.get("Type").getAsString().equals(req.param("type"))
                            && (!"true".equals(req.param("isAcupoint")) || row.get("IsAcupoint").getAsBoolean())
                            && (ids.isEmpty() || ("," + ids + ",").contains("," + row.get("Id").getAsString() + ","))) {
                        data.add(row);
                    }
                }
                return Api.ok(data);
            }
        });
        // The feedback screens save the program just used to the user's programs (usermassageprogram, listed by HelperRoutes).
        server.route("usermassage/add", new StubServer.Route() {
            public Object handle(Req req) {
                JsonObject user = AccountRoutes.userByToken(db, req.param("token"));
                JsonObject program = db.find("massageprogram", "Id", req.param("MassageProgramId"));
                if (user == null) {
                    return Api.fail("请先登录");
                }
                if (program == null) {
                    return Api.fail("程序不存在");
                }
                Date now = new Date();
                JsonObject row = new JsonObject();
                row.add("UserId", user.get("UserId"));
                row.add("MassageProgramId", program.get("Id"));
                row.add("MassageProgramName", program.get("Name"));
                row.add("Command", program.get("Command"));
                row.addProperty("Type", req.param("Type"));
                row.addProperty("DoctorName", "");
                row.addProperty("CustomProgramId", "");
                row.addProperty("MassageKnowledge", req.param("Content"));
                row.addProperty("ProTypeId", req.param("ProductTypeId"));
                row.addProperty("CreateTime", new SimpleDateFormat("yyyy/M/d H:mm").format(now));
                row.addProperty("Version", "" + (db.table("usermassageprogram").size() + 1));
                db.insert("usermassageprogram", row);
                return message(Api.ok(), "保存成功");
            }
        });
        // A session's start record (empty AroundId) opens a usage record (usermassagerecord, listed by HelperRoutes)
        // whose id goes back as Message; later records name it as AroundId and move its end time.
        server.route("massagedata/add", new StubServer.Route() {
            public Object handle(Req req) throws Exception {
                JsonObject user = AccountRoutes.userByToken(db, req.param("token"));
                if (user == null) {
                    return Api.fail("请先登录");
                }
                Date sent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(req.param("SendTime"));
                String time = new SimpleDateFormat("yyyy/M/d H:mm:ss").format(sent);
                String around = req.param("AroundId");
                if (around == null || around.isEmpty()) {
                    JsonObject row = new JsonObject();
                    row.add("UseUserId", user.get("UserId"));
                    row.add("UseUserName", user.get("UserName"));
                    row.add("UseUserMobile", user.get("Mobile"));
                    row.addProperty("StartTime", time);
                    row.addProperty("EndTime", time);
                    row.addProperty("UseTimes", 0);
                    row.addProperty("TypeId", req.param("ProductSn"));
                    row.addProperty("TypeName", "按摩椅");
                    row.addProperty("ProductSn", req.param("ProductSn"));
                    row.addProperty("FeeNo", req.param("FeeNo"));
                    row.addProperty("FeeName", "按次");
                    row.addProperty("ConsumeAmount", "0");
                    row.addProperty("MassageProgramId", req.param("MassageProgramId"));
                    row.addProperty("UseStatus", req.param("UseStatus"));
                    row.addProperty("Version", "" + sent.getTime());
                    return message(Api.ok(), db.insert("usermassagerecord", row).get("Id").getAsString());
                }
                JsonObject row = db.find("usermassagerecord", "Id", around);
                if (row == null || !row.get("UseUserId").equals(user.get("UserId"))) {
                    return Api.fail("记录不存在");
                }
                row.addProperty("EndTime", time);
                row.addProperty("UseTimes", (sent.getTime() - row.get("Version").getAsLong()) / 60000);
                row.addProperty("UseStatus", req.param("UseStatus"));
                return message(Api.ok(), around);
            }
        });
    }

    private static JsonObject message(JsonObject answer, String message) {
        answer.addProperty("Message", message);
        return answer;
    }
}
