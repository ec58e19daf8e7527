/*
 * Renders a massage-program recommendation in a chat bubble and lets the user save it.
 * bindContentView reads the program name and ID from the message's MassageAttachment, puts the
 * name in the text view found by inflateContentView, and wires the save button to
 * submitUserMassageProgram. That method posts the IDs to the server and, when the reply's
 * ResultCode is 1, shows the server's message in an alert.
 */
package com.brinevan.ogawa.yunxin.parser;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinevan.ogawa.R;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.BaseGson;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.utils.SPUtils;
import com.brinevan.ogawa.widget.dialog.AlertView;
import com.brinevan.ogawa.widget.dialog.OnItemClickListener;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;

import java.io.UnsupportedEncodingException;
import java.util.TreeMap;

public class MassageMsgViewHolder extends MsgViewHolderBase {

    MassageAttachment massageAttachment;

    private TextView massageName;
    private Button save;

    @Override
    protected int getContentResId() {
        return R.layout.chat_left_program_item;
    }

    @Override
    protected void inflateContentView() {
        massageName = (TextView) view.findViewById(R.id.Mydoctor);
        save = (Button) view.findViewById(R.id.saveProgram);
    }

    @Override
    protected void bindContentView() {

        // The cast requires this holder to be used only for messages whose attachment is a
        // MassageAttachment; the field keeps it for the click handler below.
        massageAttachment = ((MassageAttachment) message.getAttachment());

        // Puts the program name inside a sentence telling the user that saving adds the program to
        // their massage programs.
        massageName.setText("为你推荐[" + massageAttachment.massageName + "]程序," + "点击保存,程序将收藏到按摩程序中!");

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Sends type 2, the chat session ID as the doctor ID, a fixed product type ID,
                    // the stored user ID (empty string if none is saved) and the attachment's
                    // program ID.
                    submitUserMassageProgram("2", message.getSessionId(), "c3f89fda-2a4f-4762-8d2d-ad5a93536f91", SPUtils.getString("userid", ""), massageAttachment.massageID);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 上传用户所选择的按摩程序：
     * 参数列表：
     * Type:				服务类型（2：购买的医生评估服务）
     * DoctorID:			医生ID
     * UserID:				用户ID
     * ProductTypeId:		服务类型为2时，值等于用户购买的产品类型ID
     * MassageProgramId:	按摩程序ID
     * code:				1成功 0失败
     */
    public void submitUserMassageProgram(String type, String DoctorId, String ProductTypeId, String UserId, String MassageProgramId) throws UnsupportedEncodingException {
        // The login token goes into the URL query, while the other fields are handed to MyHttpUtil
        // as a map.
        String url = "https://newapi.example//api/usermassage/add?token=" + MainActivity.LOGIN_TOKEN;
        // TreeMap keeps the parameters in key order.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("Type", type);
        treeMap.put("DoctorId", DoctorId);
        treeMap.put("ProductTypeId", ProductTypeId);
        treeMap.put("UserId", UserId);
        treeMap.put("MassageProgramId", MassageProgramId);

        MyHttpUtil.sendPostRequest(url, treeMap, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                BaseGson baseGson = gson.fromJson(responseInfo.result, BaseGson.class);
                // Only ResultCode 1 shows a dialog with the server's message; other codes and
                // request failures show nothing.
                if (baseGson.ResultCode == 1) {
                    // Here view is the holder's item view, not the click handler's parameter, and
                    // supplies the context for the alert; its single button dismisses it.
                    new AlertView("提示", baseGson.Message, null, new String[]{"确定"}, null, view.getContext(), AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            AlertView alertView = (AlertView) o;
                            alertView.dismiss();
                        }
                    }).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

    }

    @Override
    protected int leftBackground() {
        return R.drawable.nim_message_left_white_bg;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.nim_message_right_blue_bg;
    }
}
