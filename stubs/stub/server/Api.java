// Stand-in backend (part of the stub server): the app's response envelope {ResultCode, Message, Data}.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

public final class Api {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Api() {
    }

    /** {"ResultCode":1,"Message":"success","Data":data} */
    public static JsonObject ok(Object data) {
        JsonObject o = ok();
        o.add("Data", GSON.toJsonTree(data));
        return o;
    }

    /** {"ResultCode":1,"Message":"success"} */
    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("ResultCode", 1);
        o.addProperty("Message", "success");
        return o;
    }

    /** {"ResultCode":0,"Message":message} */
    public static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("ResultCode", 0);
        o.addProperty("Message", message);
        return o;
    }
}
