/*
 * Hosts the home page and four tab sections in one content area, with a sliding left menu.
 * onCreate sets up the menu and re-attaches the sections the fragment manager kept across a
 * re-creation. It then builds the home list, whose header holds the banner, and getArticles and
 * getBanner fill the list and the banner from the server. onCheckedChanged shows either home or
 * one section and hides the rest. The static login token and push token are shared with other
 * screens, which send them with their requests.
 */
package com.brinevan.ogawa.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevan.ogawa.R;
import com.brinevan.ogawa.adapter.HomeAdapter;
import com.brinevan.ogawa.community.Maincommunity;
import com.brinevan.ogawa.home.SurroundingBanchesActivity;
import com.brinevan.ogawa.inquiry.InquiryFragment;
import com.brinevan.ogawa.massagecenter.MassagecenterFragment;
import com.brinevan.ogawa.model.ArticleInfosGson;
import com.brinevan.ogawa.model.HomeBannerGson;
import com.brinevan.ogawa.sidekicker.member.SidekickerFriendsFragment;
import com.brinevan.ogawa.utils.MyCallBack;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.widget.convenientBanner.CBViewHolderCreator;
import com.brinevan.ogawa.widget.convenientBanner.ConvenientBanner;
import com.brinevan.ogawa.widget.convenientBanner.NetworkImageHolderView;
import com.brinevan.ogawa.widget.slidingmenu.SlidingFragmentActivity;
import com.brinevan.ogawa.widget.slidingmenu.SlidingMenu;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** The main screen: the home articles, the sections of the bottom tabs, and the left menu. */
public class MainActivity extends SlidingFragmentActivity implements RadioGroup.OnCheckedChangeListener {
    /** The logged-in user's token, empty when no one is logged in. */
    public static String LOGIN_TOKEN = "";
    /** The logged-in user's photo. */
    public static String USERPATH;
    /** This device's push token, sent with each login. */
    public static String DeviceToken = "";

    /** The sections after the home tab, in tab order. */
    Fragment[] sections = {
            new MassagecenterFragment(),
            new Maincommunity(),
            new InquiryFragment(),
            new SidekickerFriendsFragment(),
    };
    /**
     * The left menu fragment, added to the menu frame only when that frame is still empty.
     */
    Fragment menu = new MenuLeftLoginedFragment();
    View home;
    ConvenientBanner banner;
    /**
     * The image URLs of the banner pages, in the same order as the banner data passed with them.
     */
    List<String> bannerImages = new ArrayList<String>();
    /**
     * The list backing homeAdapter; it is refilled in place so the adapter keeps seeing the same
     * object.
     */
    List<ArticleInfosGson.Data> articles = new ArrayList<ArticleInfosGson.Data>();
    HomeAdapter homeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setBehindContentView(R.layout.main_menu_frame);
        SlidingMenu slidingMenu = getSlidingMenu();
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(.35f);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        // After a re-creation the fragment manager has already restored a menu here, so adding
        // this new one as well would put a second menu in the frame.
        if (fm.findFragmentById(R.id.main_menu_frame) == null) {
            t.add(R.id.main_menu_frame, menu);
        }
        // Restored sections replace the fresh instances in the array, found by their "section"+i
        // tag, and are hidden so none shows over the home page until its tab is chosen. Fresh
        // sections are not added here; onCheckedChanged adds each one on first use.
        for (int i = 0; i < sections.length; i++) {
            Fragment saved = fm.findFragmentByTag("section" + i);
            if (saved != null) {
                sections[i] = saved;
                t.hide(saved);
            }
        }
        t.commit();
        RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
        tabs.setOnCheckedChangeListener(this);
        initHome();
    }

    private void initHome() {
        home = findViewById(R.id.main_home);
        ((TextView) findViewById(R.id.textview_head_title)).setText("首页");
        ImageView menuIcon = (ImageView) findViewById(R.id.imageview_head_left_icon);
        menuIcon.setImageResource(R.drawable.my_icon_head);
        menuIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getSlidingMenu().showMenu();
            }
        });
        ImageView branches = (ImageView) findViewById(R.id.imageview_head_right_icon);
        branches.setImageResource(R.drawable.navibar_icon_location);
        branches.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SurroundingBanchesActivity.class));
            }
        });
        ListView list = (ListView) findViewById(R.id.main_home_list);
        // Inflated with the list as parent but not attached, so the header gets the list's layout
        // params; addHeaderView then puts it above the articles and shifts each article's list
        // position by one.
        View head = LayoutInflater.from(this).inflate(R.layout.home_headview, list, false);
        banner = (ConvenientBanner) head.findViewById(R.id.main_home_banner);
        list.addHeaderView(head);
        homeAdapter = new HomeAdapter(this, articles, true, false);
        homeAdapter.setadapter(homeAdapter);
        list.setAdapter(homeAdapter);
        // The two requests run independently and fill separate views, so either may arrive first.
        getArticles();
        getBanner();
    }

    private void getBanner() {
        String url = "http://api.example//api/advertise/getlists?type=2&token=YOUR_API_TOKEN";
        MyHttpUtil.sendGetRequest(url, new MyCallBack() {
            @Override
            public void getSuccess(String data) {
                HomeBannerGson gson = new Gson().fromJson(data, HomeBannerGson.class);
                if (gson.ResultCode == 1) {
                    // The URL list is rebuilt from each reply, so a repeated load does not add
                    // pages twice.
                    bannerImages.clear();
                    for (HomeBannerGson.bannerData b : gson.Data) {
                        bannerImages.add(b.ImageUrl);
                    }
                    banner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView();
                        }
                    }, bannerImages, gson.Data, null, null, null);
                    banner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
                }
            }

            // A failed banner load is silent; only the article load shows a network error.
            @Override
            public void getFail(String reson) {
            }
        });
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
        // The first tab in the group is home, so child index minus one maps tabs onto sections.
        // Index 0 gives -1 and shows home; index 2 gives 1 and shows sections[1]. This needs the
        // group's children to be exactly the tabs, in order.
        int section = group.indexOfChild(group.findViewById(checkedId)) - 1;
        home.setVisibility(section < 0 ? View.VISIBLE : View.GONE);
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < sections.length; i++) {
            // A section is added with its tag on its first selection and only shown after that, so
            // its views and state persist between tab changes. Each other section already added is
            // hidden, and sections never chosen stay unadded.
            if (i == section && !sections[i].isAdded()) {
                t.add(R.id.main_content, sections[i], "section" + i);
            } else if (i == section) {
                t.show(sections[i]);
            } else if (sections[i].isAdded()) {
                t.hide(sections[i]);
            }
        }
        t.commit();
    }
}
