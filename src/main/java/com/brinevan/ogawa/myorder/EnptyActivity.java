/*
 * Displays a static layout under a fixed title and calls the inherited showToast once when
 * created. The left title icon closes the screen, and the other BaseActivity callbacks are left
 * empty.
 */
package com.brinevan.ogawa.myorder;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;

public class EnptyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enpty);
        initTitleBar("套餐订购",true,false);
        // Runs on every creation, right after the title bar is set up.
        showToast();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.enpty, menu);
        return true;
    }


    @Override
    public void onLeftIconClick(View v) {
        finish();
    }


    @Override
    public void onRightIconClick(View v) {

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
