// Stand-in backend (part of the stub server): accounts — log in, register and reset the password with SMS codes.
package stub.server;

import com.google.gson.JsonObject;

import java.util.Random;

public class AccountRoutes {
    private static final Random RANDOM = new Random();

    public static void register(final StubServer server) {
        final Db db = server.db();
        server.route("user/login", new StubServer.Route() {
            public Object handle(Req req) {
                JsonObject user = db.find("users", "Mobile", req.param("UserName"));
                if (user == null || !user.get("Password").getAsString().equals(req.param("Password"))) {
                    return Api.fail("用户名或密码错误");
                }
                if (!user.has("Token")) {
                    user.addProperty("Token", db.newId());
                }
                JsonObject data = user.deepCopy();
                data.remove("Password");
                data.addProperty("AccToken", "acc-" + user.get("UserId").getAsString());
                return Api.ok(data);
            }
        });
        // The Message of the answer is the id the new user gets; the app sends it back as UserId.
        server.route("user/getregistersms", new StubServer.Route() {
            public Object handle(Req req) {
                String mobile = req.param("mobile");
                if (db.find("users", "Mobile", mobile) != null) {
                    return Api.fail("该手机号已注册");
                }
                return message(Api.ok(), sendCode(db, "register", mobile).get("Id").getAsString());
            }
        });
        server.route("user/register", new StubServer.Route() {
            public Object handle(Req req) {
                String mobile = req.param("Mobile");
                JsonObject code = db.find("smscodes", "Id", req.param("UserId"));
                if (code == null || !code.get("Mobile").getAsString().equals(mobile)
                        || !code.get("Code").getAsString().equals(req.param("SmsCode"))) {
                    return Api.fail("验证码错误");
                }
                if (db.find("users", "Mobile", mobile) != null) {
                    return Api.fail("该手机号已注册");
                }
                db.delete("smscodes", "Id", code.get("Id").getAsString());
                JsonObject user = new JsonObject();
                user.addProperty("UserId", code.get("Id").getAsString());
                user.addProperty("Mobile", mobile);
                user.addProperty("Password", req.param("Password"));
                user.addProperty("UserName", mobile);
                user.addProperty("Sex", 0);
                user.addProperty("Balance", "0");
                user.addProperty("IntegralNum", 0);
                db.insert("users", user);
                return message(Api.ok(), "注册成功");
            }
        });
        server.route("user/getpassword", new StubServer.Route() {
            public Object handle(Req req) {
                String mobile = req.param("mobile");
                if (db.find("users", "Mobile", mobile) == null) {
                    return Api.fail("该手机号未注册");
                }
                sendCode(db, "password", mobile);
                return message(Api.ok(), "验证码已发送");
            }
        });
        server.route("user/setpwd", new StubServer.Route() {
            public Object handle(Req req) {
                String mobile = req.param("Mobile");
                JsonObject code = find(db, "password", mobile);
                JsonObject user = db.find("users", "Mobile", mobile);
                if (code == null || user == null || !code.get("Code").getAsString().equals(req.param("SmsCode"))) {
                    return Api.fail("验证码错误");
                }
                db.delete("smscodes", "Id", code.get("Id").getAsString());
                user.addProperty("Password", req.param("NewPassword"));
                return message(Api.ok(), "密码已修改");
            }
        });
    }

    /** The user whose login token this is, or null. */
    public static JsonObject userByToken(Db db, String token) {
        return token == null || token.isEmpty() ? null : db.find("users", "Token", token);
    }

    /** Sends the mobile its pending code of that kind (a new one when none is pending). */
    private static JsonObject sendCode(Db db, String kind, String mobile) {
        JsonObject code = find(db, kind, mobile);
        if (code == null) {
            code = new JsonObject();
            code.addProperty("Kind", kind);
            code.addProperty("Mobile", mobile);
            code.addProperty("Code", String.format("%06d", RANDOM.nextInt(1000000)));
            db.insert("smscodes", code);
        }
        db.sms(mobile, "验证码 " + code.get("Code").getAsString());
        return code;
    }

    private static JsonObject find(Db db, String kind, String mobile) {
        for (JsonObject row : db.table("smscodes")) {
            if (row.get("Kind").getAsString().equals(kind) && row.get("Mobile").getAsString().equals(mobile)) {
                return row;
            }
        }
        return null;
    }

    private static JsonObject message(JsonObject answer, String message) {
        answer.addProperty("Message", message);
        return answer;
    }
}
