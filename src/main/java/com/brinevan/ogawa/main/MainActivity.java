package com.brinevan.ogawa.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevan.ogawa.R;
import com.brinevan.ogawa.adapter.HomeAdapter;
import com.brinevan.ogawa.model.ArticleInfosGson;
import com.brinevan.ogawa.utils.MyCallBack;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** The main screen: the home articles, the sections of the bottom tabs, and the left menu. */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
    /** The logged-in user's token, empty when no one is logged in. */
    public static String LOGIN_TOKEN = "";
    /** The logged-in user's photo. */
    public static String USERPATH;
    /** This device's push token, sent with each login. */
    public static String DeviceToken = "";

    /** The sections after the home tab, in tab order; an empty place until its own file is in the build. */
    Fragment[] sections = {
            new Fragment(), // massagecenter.MassagecenterFragment
            new Fragment(), // community.Maincommunity
            new Fragment(), // inquiry.InquiryFragment
            new Fragment(), // sidekicker.member.SidekickerFriendsFragment
    };
    View home;
    List<ArticleInfosGson.Data> articles = new ArrayList<ArticleInfosGson.Data>();
    HomeAdapter homeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        for (int i = 0; i < sections.length; i++) {
            Fragment saved = fm.findFragmentByTag("section" + i);
            if (saved == null) {
                t.add(R.id.main_content, sections[i], "section" + i);
            } else {
                sections[i] = saved;
            }
            t.hide(sections[i]);
        }
        t.commit();
        RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
        tabs.setOnCheckedChangeListener(this);
        initHome();
    }

    private void initHome() {
        home = findViewById(R.id.main_home);
        ((TextView) findViewById(R.id.textview_head_title)).setText("首页");
        ListView list = (ListView) findViewById(R.id.main_home_list);
        homeAdapter = new HomeAdapter(this, articles, true, false);
        homeAdapter.setadapter(homeAdapter);
        list.setAdapter(homeAdapter);
        getArticles();
    }

    private void getArticles() {
        String url = "http://api.example//api/articleinfo/getlists?token=YOUR_API_TOKEN";
        MyHttpUtil.sendGetRequest(url, new MyCallBack() {
            @Override
            public void getSuccess(String data) {
                ArticleInfosGson gson = new Gson().fromJson(data, ArticleInfosGson.class);
                if (gson.ResultCode == 1) {
                    articles.clear();
                    articles.addAll(gson.Data);
                    homeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void getFail(String reson) {
                Toast.makeText(MainActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int section = group.indexOfChild(group.findViewById(checkedId)) - 1;
        home.setVisibility(section < 0 ? View.VISIBLE : View.GONE);
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < sections.length; i++) {
            if (i == section) {
                t.show(sections[i]);
            } else {
                t.hide(sections[i]);
            }
        }
        t.commit();
    }
}
