// Stand-in backend (part of the stub server): doctor inquiry — consultation types, doctors, fast and expert
// consultations with their evaluations, the consultation records, payment records and the account balance.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class InquiryRoutes {
    private static final int PAGE = 10;

    public static void register(final StubServer server) {
        final Db db = server.db();
        server.route("type/getlists", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject t : db.table("inquirytypes")) {
                if (t.get("ModuleId").getAsString().equals(req.param("moduleId"))) {
                    list.add(t);
                }
            }
            return Api.ok(list);
        });
        // parameters is "<type id>||" when the list is of one type
        server.route("doctor/getlists", req -> {
            // the app's own token reads the list; a login token that no user has (an expired one) is refused
            if (!"YOUR_API_TOKEN".equals(req.param("token")) && AccountRoutes.userByToken(db, req.param("token")) == null) {
                return Api.fail("登录已失效");
            }
            String type = req.param("parameters") == null ? "" : req.param("parameters").split("\\|")[0];
            JsonArray list = new JsonArray();
            for (JsonObject d : db.table("doctors")) {
                if (type.isEmpty() || d.get("SpecialtyId").getAsString().equals(type)) {
                    list.add(d);
                }
            }
            return Api.ok(list);
        });
        // Matches the fast-consultation doctor with the fewest consultations and opens a fast consultation with them.
        server.route("doctor/getfastlists", req -> {
            JsonObject user = AccountRoutes.userByToken(db, req.param("token"));
            if (user == null) {
                return Api.fail("请先登录");
            }
            JsonObject best = null;
            for (JsonObject d : db.table("doctors")) {
                if (d.get("Fast").getAsBoolean() && (best == null || consultations(db, d).size() < consultations(db, best).size())) {
                    best = d;
                }
            }
            if (best == null) {
                return Api.fail("暂无可咨询的医生");
            }
            consultation(db, user, best, "jizhen", "");
            JsonObject doc = new JsonObject();
            doc.addProperty("UserId", best.get("UserId").getAsString());
            JsonArray list = new JsonArray();
            list.add(doc);
            return Api.ok(list);
        });
        server.route("expertoncall/getlists", req -> {
            JsonObject d = db.find("doctors", "UserId", req.param("doctorId"));
            if (d == null) {
                return Api.fail("医生不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("DoctorName", d.get("UserName").getAsString());
            data.addProperty("TitleName", d.get("TitleName").getAsString());
            data.addProperty("DoctorDescibe", d.get("Content").getAsString());
            data.addProperty("DoctorImageUrl", d.get("ImageUrl").getAsString());
            data.addProperty("ConsultingFees", d.get("ConsultingFees").getAsString());
            data.addProperty("CountOnCall", String.valueOf(consultations(db, d).size()));
            return Api.ok(data);
        });
        server.route("evaluation/getlists", req -> {
            List<JsonObject> rated = new ArrayList<JsonObject>();
            for (JsonObject c : page(db.table("consultations"), req)) {
                if (c.get("DoctorId").getAsString().equals(req.param("doctorId")) && c.has("Evaluation")) {
                    JsonObject user = db.find("users", "UserId", c.get("UserId").getAsString());
                    JsonObject e = new JsonObject();
                    e.addProperty("UserName", user.get("UserName").getAsString());
                    e.addProperty("UserImageUrl", user.has("ImageUrl") ? user.get("ImageUrl").getAsString() : "");
                    for (String f : new String[] {"Evaluation", "EvaluationContent", "EvaluationTime", "Version"}) {
                        e.add(f, c.get(f));
                    }
                    rated.add(e);
                }
            }
            return Api.ok(rated.subList(0, Math.min(PAGE, rated.size())));
        });
        // Paid from the balance when it covers the fee; otherwise an order to pay is made (8001, Message "<order id>|<fee>").
        server.route("expertconsulting/add", req -> {
            JsonObject user = AccountRoutes.userByToken(db, req.param("token"));
            JsonObject d = db.find("doctors", "UserId", req.param("DoctorId"));
            if (user == null || d == null) {
                return Api.fail(user == null ? "请先登录" : "医生不存在");
            }
            BigDecimal fee = new BigDecimal(d.get("ConsultingFees").getAsString());
            BigDecimal balance = new BigDecimal(user.get("Balance").getAsString());
            if (balance.compareTo(fee) < 0) {
                JsonObject order = new JsonObject();
                order.addProperty("UserId", user.get("UserId").getAsString());
                order.addProperty("DoctorId", d.get("UserId").getAsString());
                order.addProperty("TypeId", req.param("TypeId"));
                order.addProperty("Amount", fee.toPlainString());
                order.addProperty("Paid", false);
                db.insert("orders", order);
                JsonObject answer = Api.fail(order.get("Id").getAsString() + "|" + fee.toPlainString());
                answer.addProperty("ResultCode", 8001);
                return answer;
            }
            user.addProperty("Balance", balance.subtract(fee).toPlainString());
            consultation(db, user, d, "yuyue", req.param("TypeId"));
            JsonObject answer = Api.ok();
            answer.addProperty("Message", "咨询已提交");
            return answer;
        });
        server.route("expertconsulting/getlists", req -> {
            JsonObject user = AccountRoutes.userByToken(db, req.param("token"));
            if (user == null) {
                return Api.fail("请先登录");
            }
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject c : page(mine(db, user), req)) {
                if (c.get("Type").getAsString().equals("yuyue") && list.size() < PAGE) {
                    list.add(record(db, c));
                }
            }
            return Api.ok(list);
        });
        server.route("rapidInterrogation/getlists", req -> {
            JsonObject user = AccountRoutes.userByToken(db, req.param("token"));
            if (user == null) {
                return Api.fail("请先登录");
            }
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject c : page(mine(db, user), req)) {
                list.add(record(db, c));
            }
            return Api.ok(list);
        });
        server.route("rapidInterrogation/updateevaluation", req -> {
            JsonObject user = AccountRoutes.userByToken(db, req.param("token"));
            JsonObject c = db.find("consultations", "Id", req.param("Id"));
            if (user == null || c == null || !c.get("UserId").getAsString().equals(user.get("UserId").getAsString())) {
                return Api.fail("咨询不存在");
            }
            if (c.has("Evaluation")) {
                return Api.fail("已评价过了");
            }
            c.addProperty("Evaluation", req.param("Evaluation"));
            c.addProperty("EvaluationContent", req.param("Content"));
            c.addProperty("EvaluationTime", now());
            c.addProperty("Status", 3);
            JsonObject answer = Api.ok();
            answer.addProperty("Message", "评价成功");
            return answer;
        });
        // A payment waits for the pay service, which the stand-ins never complete; Message "<trade no>|<amount>|<way>|<prepay id>".
        server.route("orderpayrecord/add", req -> {
            JsonObject user = AccountRoutes.userByToken(db, req.param("token"));
            if (user == null) {
                return Api.fail("请先登录");
            }
            String orderId = req.param("OrderId");
            JsonObject order = orderId == null ? null : db.find("orders", "Id", orderId);
            if (orderId != null && (order == null || !order.get("UserId").getAsString().equals(user.get("UserId").getAsString()))) {
                return Api.fail("订单不存在");
            }
            BigDecimal amount = new BigDecimal(req.param("Amount"));
            if (amount.signum() <= 0 || order != null && amount.compareTo(new BigDecimal(order.get("Amount").getAsString())) != 0) {
                return Api.fail("金额有误");
            }
            JsonObject pay = new JsonObject();
            String trade = String.valueOf(System.currentTimeMillis()) + db.table("payrecords").size();
            pay.addProperty("Id", trade);
            pay.addProperty("UserId", user.get("UserId").getAsString());
            pay.addProperty("OrderId", orderId);
            pay.addProperty("Content", req.param("Content"));
            pay.addProperty("Way", req.param("Way"));
            pay.addProperty("Amount", amount.toPlainString());
            pay.addProperty("Paid", false);
            db.insert("payrecords", pay);
            JsonObject answer = Api.ok();
            answer.addProperty("Message", trade + "|" + amount.toPlainString() + "|" + req.param("Way") + "|wx" + trade);
            return answer;
        });
        server.route("user/validate", req -> {
            JsonObject user = AccountRoutes.userByToken(db, req.param("token"));
            if (user == null) {
                return Api.fail("登录已失效");
            }
            JsonObject data = user.deepCopy();
            data.remove("Password");
            return Api.ok(data);
        });
    }

    private static List<JsonObject> consultations(Db db, JsonObject doctor) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : db.table("consultations")) {
            if (c.get("DoctorId").getAsString().equals(doctor.get("UserId").getAsString())) {
                list.add(c);
            }
        }
        return list;
    }

    private static List<JsonObject> mine(Db db, JsonObject user) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : db.table("consultations")) {
            if (c.get("UserId").getAsString().equals(user.get("UserId").getAsString())) {
                list.add(c);
            }
        }
        return list;
    }

    /** Newest first; dataType "old" gives those older than the timestamp (a Version). */
    private static List<JsonObject> page(List<JsonObject> rows, Req req) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        boolean old = "old".equals(req.param("dataType"));
        for (JsonObject r : rows) {
            if (!old || r.get("Version").getAsLong() < Long.parseLong(req.param("timestamp"))) {
                list.add(r);
            }
        }
        Collections.sort(list, Comparator.comparingLong((JsonObject r) -> r.get("Version").getAsLong()).reversed());
        return list;
    }

    private static void consultation(Db db, JsonObject user, JsonObject doctor, String type, String typeId) {
        long version = 0;
        for (JsonObject c : db.table("consultations")) {
            version = Math.max(version, c.get("Version").getAsLong());
        }
        JsonObject c = new JsonObject();
        c.addProperty("UserId", user.get("UserId").getAsString());
        c.addProperty("DoctorId", doctor.get("UserId").getAsString());
        c.addProperty("Type", type);
        c.addProperty("TypeId", typeId == null || typeId.isEmpty() ? doctor.get("SpecialtyId").getAsString() : typeId);
        c.addProperty("Status", 0);
        c.addProperty("Version", String.valueOf(version + 1));
        c.addProperty("CreateTime", now());
        db.insert("consultations", c);
    }

    /** A consultation with its doctor and type, as the record lists show it. */
    private static JsonObject record(Db db, JsonObject c) {
        JsonObject d = db.find("doctors", "UserId", c.get("DoctorId").getAsString());
        JsonObject t = db.find("inquirytypes", "Id", c.get("TypeId").getAsString());
        JsonObject r = c.deepCopy();
        r.addProperty("DoctorName", d.get("UserName").getAsString());
        r.addProperty("DoctorImageUrl", d.get("ImageUrl").getAsString());
        r.addProperty("DoctorImage", d.get("ImageUrl").getAsString());
        r.addProperty("DEasemobId", d.get("UserId").getAsString());
        r.addProperty("TitleName", d.get("TitleName").getAsString());
        r.addProperty("DoctorDescibe", d.get("Content").getAsString());
        r.addProperty("TypeName", t == null ? "" : t.get("TypeName").getAsString());
        return r;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
