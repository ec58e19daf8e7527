/*
 * Shows one message in full from three Intent extras: Theme and CreateTime as plain text, and
 * Content rendered as HTML in a WebView.
 */
package com.brinevan.ogawa.mymessage;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;

public class MessageDetailActivity extends BaseActivity {
    private String Theme;
    private String CreateTime;
    private String Content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        // The extras are read once in onCreate and kept in fields for initview; a missing extra
        // gives null.
        Intent intent= getIntent();
        Theme=intent.getStringExtra("Theme");
        CreateTime=intent.getStringExtra("CreateTime");
        Content=intent.getStringExtra("Content");
        initTitleBar("我的消息", true, false);

        initview();
    }

    public void initview() {
        TextView theme=(TextView) findViewById(R.id.activity_homeitemdetial_tv_title);
        TextView createTime=(TextView) findViewById(R.id.activity_homeitemdetial_tv_time);
        WebView webcontent=(WebView) findViewById(R.id.webView1);
        theme.setText(Theme);
        createTime.setText(CreateTime);
        // Loading from a string instead of a URL lets the HTML body carried in the Intent be shown
        // directly, with text/html as the MIME type and UTF-8 as the encoding.
        webcontent
        .loadDataWithBaseURL(
                "",
                
               Content,
                "text/html", "utf-8", "");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.message_detail, menu);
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
