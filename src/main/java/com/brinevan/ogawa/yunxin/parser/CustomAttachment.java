/*
 * Base for custom IM attachments: toJson puts the subclass's packData result under "data", beside
 * the numeric type, and each subclass supplies both packData and parseData.
 */
package com.brinevan.ogawa.yunxin.parser;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** A custom message attachment, sent as {"type":..,"data":{..}}. */
public abstract class CustomAttachment implements MsgAttachment {
    protected int type;

    CustomAttachment(int type) {
        this.type = type;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();
        object.put("type", type);
        object.put("data", packData());
        return object.toJSONString();
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();
}
