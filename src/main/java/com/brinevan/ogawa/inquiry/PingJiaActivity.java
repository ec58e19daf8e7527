/*
 * Shows a screen for rating a doctor and posts the rating to a server. The doctor's photo, name
 * and the record id and type come from the launching Intent. Tapping one of three rating rows sets
 * the `Evaluation` level, highlights that row and relabels four tag texts. Tapping a tag toggles
 * its flag and colour. Submitting joins the selected tags with the typed text and posts them
 * through `commitEvaluate`. On success the activity broadcasts the `update` action and closes
 * after the user confirms.
 */
package com.brinevan.ogawa.inquiry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.BaseGson;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.widget.dialog.AlertView;
import com.brinevan.ogawa.widget.dialog.OnItemClickListener;
import com.brinevan.ogawa.widget.dialog.RecordLoadingDialog;
import com.brinevan.ogawa.widget.roundImageView.RoundedImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.TreeMap;

/**
 * 评价的页面
 */
public class PingJiaActivity extends BaseActivity {

    /**
     * Action of the Intent broadcast after a successful submit, so registered receivers can react
     * to the new rating.
     */
    public final String ACTION_NAME = "update";
    /**
     * Created anew on each submit, and dismissed by both request callbacks in `commitEvaluate`.
     */
    RecordLoadingDialog dialog;
    RoundedImageView docPhoto;
    TextView DocName, evaluateText1, evaluateText2, evaluateText3, evaluateText4;
    LinearLayout evaluate1, evaluate2, evaluate3;
    EditText editEvaluate;
    /**
     * Read from the "id" and "type" Intent extras in `initView` and sent unchanged as the `Id` and
     * `Type` request parameters.
     */
    String id, type;

    /**
     * Rating level sent to the server: "0", "1" or "2" for `evaluate1`, `evaluate2` and
     * `evaluate3`. The "0" default matches `evaluate1` being drawn white in `initView`.
     */
    String Evaluation = "0";

    /**
     * One flag per tag text. The flags are cleared whenever the rating row changes, because the
     * four labels are rewritten then.
     */
    boolean isSelect1 = false;
    boolean isSelect2 = false;
    boolean isSelect3 = false;
    boolean isSelect4 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pingjia_activity);
        initView();
    }

    private void initView() {
        // The "提交" (submit) button is the title bar's right icon, styled here as a green bordered
        // button, and handled by `onRightIconClick`.
        ImageLoader loader = ImageLoader.getInstance();
        initTitleBar("评价", true, true);
        iconRight.setBackgroundResource(R.drawable.textview_bounder_green);
        iconRight.setPadding(10, 10, 10, 10);
        iconRight.setText("提交");
        iconRight.setTextColor(getResources().getColor(R.color.white));
        docPhoto = (RoundedImageView) findViewById(R.id.fragment_usercenter_img_heand);
        DocName = (TextView) findViewById(R.id.docName);

        evaluate1 = (LinearLayout) findViewById(R.id.evaluate1);
        evaluate2 = (LinearLayout) findViewById(R.id.evaluate2);
        evaluate3 = (LinearLayout) findViewById(R.id.evaluate3);

        evaluateText1 = (TextView) findViewById(R.id.idea_1);
        evaluateText2 = (TextView) findViewById(R.id.idea_2);
        evaluateText3 = (TextView) findViewById(R.id.idea_3);
        evaluateText4 = (TextView) findViewById(R.id.idea_4);

        editEvaluate = (EditText) findViewById(R.id.editToDocPingjia);
        evaluateText1.setOnClickListener(this);
        evaluateText2.setOnClickListener(this);
        evaluateText3.setOnClickListener(this);
        evaluateText4.setOnClickListener(this);

        // `evaluate1` starts highlighted so the screen matches the default `Evaluation` of "0".
        evaluate1.setOnClickListener(this);
        evaluate1.setBackgroundColor(getResources().getColor(R.color.white));
        evaluate2.setOnClickListener(this);
        evaluate3.setOnClickListener(this);
        // Intent extras may be absent, in which case `id`, `type` and the name are null and no
        // image URL is passed to the loader.
        Intent in = getIntent();
        id = in.getStringExtra("id");
        type = in.getStringExtra("type");
        loader.displayImage(in.getStringExtra("imgurl"), docPhoto);
        DocName.setText(in.getStringExtra("docName"));
    }

    @Override
    public void onLeftIconClick(View v) {
        finish();
    }

    @Override
    public void onRightIconClick(View v) {
        // Only exactly empty text is rejected; text made only of spaces is still submitted.
        if ("".equals(editEvaluate.getText().toString())) {
            Toast.makeText(this, "评价内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            //提交评价
            try {
                // The dialog must be assigned before the request starts, because the success and
                // failure callbacks both call `dialog.dismiss()`.
                dialog = new RecordLoadingDialog(this, R.style.dialog);
                dialog.startAnimation();
                // Each selected tag's current label is followed by a full-width comma, and the
                // typed text comes last. Example: at the `evaluate2` level with tags 1 and 3
                // selected and "谢谢" typed, the content is "专业，意见有帮助，谢谢". With no tags selected,
                // only the typed text is sent.
                String tags = (isSelect1 ? evaluateText1.getText() + "，" : "") + (isSelect2 ? evaluateText2.getText() + "，" : "")
                        + (isSelect3 ? evaluateText3.getText() + "，" : "") + (isSelect4 ? evaluateText4.getText() + "，" : "");
                commitEvaluate(id, Evaluation, tags + editEvaluate.getText().toString(), type);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onOtherViewClick(View v) {
        // Rating rows reset the selection and relabel the tags; tag clicks only toggle their own
        // flag.
        switch (v.getId()) {
            case R.id.evaluate1:
                Evaluation = "0";
                // The tag colours are reset to black below, so view state and flags agree after
                // the switch.
                isSelect1 = isSelect2 = isSelect3 = isSelect4 = false;
                evaluate1.setBackgroundColor(getResources().getColor(R.color.white));
                evaluate2.setBackgroundColor(getResources().getColor(R.color.almost_bg_color));
                evaluate3.setBackgroundColor(getResources().getColor(R.color.almost_bg_color));
                evaluateText1.setText("非常专业");
                evaluateText2.setText("回复很及时");
                evaluateText3.setText("意见很有帮助");
                evaluateText4.setText("态度非常好");
                evaluateText1.setTextColor(getResources().getColor(R.color.text_black_color));
                evaluateText2.setTextColor(getResources().getColor(R.color.text_black_color));
                evaluateText3.setTextColor(getResources().getColor(R.color.text_black_color));
                evaluateText4.setTextColor(getResources().getColor(R.color.text_black_color));
                break;
            case R.id.evaluate2:
                Evaluation = "1";
                isSelect1 = isSelect2 = isSelect3 = isSelect4 = false;
                evaluate2.setBackgroundColor(getResources().getColor(R.color.white));
                evaluate1.setBackgroundColor(getResources().getColor(R.color.almost_bg_color));
                evaluate3.setBackgroundColor(getResources().getColor(R.color.almost_bg_color));
                evaluateText1.setText("专业");
                evaluateText2.setText("回复及时");
                evaluateText3.setText("意见有帮助");
                evaluateText4.setText("态度好");
                evaluateText1.setTextColor(getResources().getColor(R.color.text_black_color));
                evaluateText2.setTextColor(getResources().getColor(R.color.text_black_color));
                evaluateText3.setTextColor(getResources().getColor(R.color.text_black_color));
                evaluateText4.setTextColor(getResources().getColor(R.color.text_black_color));
                break;
            case R.id.evaluate3:
                Evaluation = "2";
                isSelect1 = isSelect2 = isSelect3 = isSelect4 = false;
                evaluate3.setBackgroundColor(getResources().getColor(R.color.white));
                evaluate2.setBackgroundColor(getResources().getColor(R.color.almost_bg_color));
                evaluate1.setBackgroundColor(getResources().getColor(R.color.almost_bg_color));
                evaluateText1.setText("不专业");
                evaluateText2.setText("回复不及时");
                evaluateText3.setText("意见没有帮助");
                evaluateText4.setText("态度一般");
                evaluateText1.setTextColor(getResources().getColor(R.color.text_black_color));
                evaluateText2.setTextColor(getResources().getColor(R.color.text_black_color));
                evaluateText3.setTextColor(getResources().getColor(R.color.text_black_color));
                evaluateText4.setTextColor(getResources().getColor(R.color.text_black_color));
                break;
            case R.id.idea_1:
                // `setColor` reads the flag before it is flipped: an unselected tag turns blue and
                // a selected one turns black again.
                setColor(isSelect1, v);
                if (isSelect1) {
                    isSelect1 = false;
                } else {
                    isSelect1 = true;
                }
                break;
            case R.id.idea_2:
                setColor(isSelect2, v);
                if (isSelect2) {
                    isSelect2 = false;
                } else {
                    isSelect2 = true;
                }
                break;
            case R.id.idea_3:
                setColor(isSelect3, v);
                if (isSelect3) {
                    isSelect3 = false;
                } else {
                    isSelect3 = true;
                }
                break;
            case R.id.idea_4:
                setColor(isSelect4, v);
                if (isSelect4) {
                    isSelect4 = false;
                } else {
                    isSelect4 = true;
                }
                break;

        }

    }

    /**
     * Uses `isSelect` as the state before the click, so the colour shown is the one for the new
     * state. `v` must be a `TextView`.
     */
    private void setColor(boolean isSelect, View v) {
        TextView textView = (TextView) v;
        if (isSelect) {
            textView.setTextColor(getResources().getColor(R.color.text_black_color));
        } else {
            textView.setTextColor(getResources().getColor(R.color.blue));
        }
    }

    @Override
    public void onBackClick() {

    }

    @Override
    public void onNetDis() {

    }

    public void commitEvaluate(String id, String Evaluation, String content, String type) throws UnsupportedEncodingException {
        // The login token from `MainActivity` goes in the query string, while the other fields
        // travel as POST parameters.
        String url = "https://newapi.health.example//api/rapidInterrogation/updateevaluation?token=" + MainActivity.LOGIN_TOKEN;
        // A `TreeMap` orders the parameters by key: Content, Evaluation, Id, Type.
        TreeMap<String, String> requestParams = new TreeMap<>();
        requestParams.put("Id", id);
        requestParams.put("Evaluation", Evaluation);
        requestParams.put("Content", content);
        requestParams.put("Type", type);
        MyHttpUtil.sendPostRequest(url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                // The response body is parsed into `BaseGson`, and only `ResultCode` and `Message`
                // are used.
                final BaseGson baseGson = gson.fromJson(responseInfo.result, BaseGson.class);
                // A `ResultCode` of 1 counts as success. Any other code shows the server's
                // `Message` as a toast and leaves the screen open for another try.
                if (baseGson.ResultCode == 1) {
                    dialog.dismiss();
                    new AlertView("提示", baseGson.Message, null, new String[]{"确定"}, null, PingJiaActivity.this, AlertView.Style.Alert, new OnItemClickListener() {

                        @Override
                        public void onItemClick(Object o, int position) {
                            // The keyboard is closed before `finish()`, and the broadcast is sent
                            // only after the user confirms the alert.
                            AlertView alerView = (AlertView) o;
                            alerView.dismiss();
                            closeKeyBoard();
                            Intent in = new Intent(ACTION_NAME);
                            sendBroadcast(in);
                            finish();
                        }
                    }).show();
                } else {
                    dialog.dismiss();
                    Toast.makeText(PingJiaActivity.this, baseGson.Message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a network failure the loading dialog is closed, then `showToast()` from
                // `BaseActivity` gives the user a message.
                dialog.dismiss();
                showToast();
            }
        });
    }
}
