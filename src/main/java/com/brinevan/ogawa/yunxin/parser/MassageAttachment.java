/*
 * Chat attachment for a massage program: packData writes the program ID and name under two JSON
 * keys and parseData reads the same keys back, so both key strings must stay in step.
 */
package com.brinevan.ogawa.yunxin.parser;

import com.alibaba.fastjson.JSONObject;

public class MassageAttachment extends CustomAttachment {

    String massageName;
    String massageID;

    MassageAttachment(String massageName, String massageID) {
        // Chains to the no-arg constructor so the MASSAGE type code is set before the two fields
        // are filled.
        this();
        this.massageName = massageName;
        this.massageID = massageID;
    }


    MassageAttachment(){
        super(CustomAttachmentType.MASSAGE);
    }


    @Override
    protected void parseData(JSONObject data) {
        massageID = data.getString("MassageProgramID");
        massageName = data.getString("MassageProgramName");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("MassageProgramID", massageID);
        data.put("MassageProgramName", massageName);
        return data;
    }
}
