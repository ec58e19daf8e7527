/*
 * Collects a phone number for adding a family member. Tapping the right title icon, relabeled as a
 * confirm button, checks the entered text and either shows an alert or opens VerifyActivity with
 * the number under the "phone" extra.
 */
package com.brinevan.ogawa.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.widget.dialog.AlertView;
import com.brinevan.ogawa.widget.dialog.OnItemClickListener;

public class AddAcountActivity extends BaseActivity {

    /**
     * Input field read only when the confirm icon is tapped.
     */
    private EditText ed_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_acount);

        initTitleBar(" 添加亲友", true, true);
        iconRight.setText("确定");
        ed_phone = (EditText) findViewById(R.id.ed_phone);


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_acount, menu);
        return true;
    }


    @Override
    public void onLeftIconClick(View v) {
        finish();
    }


    @Override
    public void onRightIconClick(View v) {
        String phone = ed_phone.getText().toString();
        // The check counts characters only: any text of exactly 11 characters passes, and anything
        // shorter or longer gets the alert.
        if (phone.length() != 11) {
            new AlertView("提示", "请输入正确的手机号", null, new String[]{"确定"
            }, null, this, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {

                }
            }).show();
        } else {
            // Plain startActivity, so this screen stays on the back stack under the verification
            // screen.
            Intent intent = new Intent(AddAcountActivity.this, VerifyActivity.class);
            // The key "phone" is the name under which VerifyActivity receives the number.
            intent.putExtra("phone", phone);
            startActivity(intent);
        }
    }

    @Override
    public void onOtherViewClick(View v) {

    }


    @Override
    public void onBackClick() {

    }


    @Override
    public void onNetDis() {

    }
}
