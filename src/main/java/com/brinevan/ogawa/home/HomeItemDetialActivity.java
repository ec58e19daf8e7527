/*
 * Shows one article in a title, a date, a praise count and a WebView. onCreate picks where the
 * article comes from. When the starting Intent carries "Content", it shows the Intent's Title,
 * PubDate, PraiseNum and Content at once, with no request. Otherwise it fetches the article by the
 * Intent's ArticleId, and show fills the same views from the reply.
 */
package com.brinevan.ogawa.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.model.BaseGson;
import com.brinevan.ogawa.model.GetArticleInfoData;
import com.brinevan.ogawa.utils.MyCallBack;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.google.gson.Gson;

/** An article: shown from what the list passed, or fetched by ArticleId (banners, my collection). */
public class HomeItemDetialActivity extends BaseActivity {
    TextView title, time, praise;
    WebView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homeitemdetial);
        initTitleBar("文章详情", true, false);
        title = (TextView) findViewById(R.id.activity_homeitemdetial_tv_title);
        time = (TextView) findViewById(R.id.activity_homeitemdetial_tv_time);
        praise = (TextView) findViewById(R.id.activity_homeitemdetial_tv_praise);
        content = (WebView) findViewById(R.id.webView1);
        Intent intent = getIntent();
        // Only a non-null Content selects the local path; Title and PubDate may still be null
        // there, and a missing PraiseNum shows as 0.
        if (intent.getStringExtra("Content") != null) {
            show(intent.getStringExtra("Title"), intent.getStringExtra("PubDate"),
                    intent.getIntExtra("PraiseNum", 0), intent.getStringExtra("Content"));
        } else {
            getArticle(intent.getStringExtra("ArticleId"));
        }
    }

    private void getArticle(String articleId) {
        String url = "http://api.example//api/articleinfo/getinfo?id=" + articleId + "&token=YOUR_API_TOKEN";
        MyHttpUtil.sendGetRequest(url, new MyCallBack() {
            @Override
            public void getSuccess(String data) {
                ArticleInfoGson gson = new Gson().fromJson(data, ArticleInfoGson.class);
                // ResultCode 1 is the success code; any other code leaves the date, count and body
                // empty and puts the server's Message where the title goes, so the reader sees
                // why.
                if (gson.ResultCode == 1) {
                    GetArticleInfoData a = gson.Data;
                    // PraiseNum can come back null from the JSON, and unboxing null into the int
                    // parameter would throw, so it becomes 0.
                    show(a.getTitle(), a.getPubDate(), a.getPraiseNum() == null ? 0 : a.getPraiseNum(), a.getContent());
                } else {
                    title.setText(gson.Message);
                }
            }

            @Override
            public void getFail(String reson) {
                showToast();
            }
        });
    }

    private void show(String titleText, String pubDate, int praiseNum, String html) {
        title.setText(titleText);
        time.setText(pubDate);
        praise.setText(praiseNum + "");
        // The HTML is loaded from a string with an empty base URL and read as UTF-8 text.
        content.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
    }

    static class ArticleInfoGson extends BaseGson {
        /**
         * Gson fills this by field name, so the reply's article object must sit under the key
         * "Data"; ResultCode and Message are read from BaseGson.
         */
        public GetArticleInfoData Data;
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
