/*
 * Shows the signed-in user's linked family accounts, fetched from the backend, as a swipeable list
 * with an avatar and name on each row. Swiping a row reveals one action, which posts a delete
 * request for that row's UserId and removes the row once the server answers with ResultCode 1. The
 * rows live in mfFamilyInfos: GetFamilyInfos replaces its contents and AppAdapter reads it for the
 * count and each row. A broadcast carrying the getfamilyinfo action reruns the fetch, and the add
 * icon opens AddAcountActivity.
 */
package com.brinevan.ogawa.myorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.Swipemenulistview.SwipeMenu;
import com.brinevan.ogawa.Swipemenulistview.SwipeMenuCreator;
import com.brinevan.ogawa.Swipemenulistview.SwipeMenuItem;
import com.brinevan.ogawa.Swipemenulistview.SwipeMenuListView;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.BaseGson;
import com.brinevan.ogawa.model.GetFamilyInfos;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.widget.dialog.AlertView;
import com.brinevan.ogawa.widget.dialog.OnItemClickListener;
import com.brinevan.ogawa.widget.roundImageView.RoundedImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 亲情账号管理
 */
public class AccountActivity extends BaseActivity {

    /**
     * Adapter over mfFamilyInfos; it must exist before any fetch or delete callback calls
     * notifyDataSetChanged on it.
     */
    private AppAdapter mAdapter;
    private SwipeMenuListView mListView;


    private List<ApplicationInfo> mAppList;

    /**
     * Backing list for the adapter: rows map one to one to list indexes, so a swipe position is
     * used directly as an index into it.
     */
    ArrayList<GetFamilyInfos.MyFamilyInfos> mfFamilyInfos = new ArrayList<GetFamilyInfos.MyFamilyInfos>();

    /**
     * Action string the receiver filters on; any broadcast with this action makes the screen
     * reload the list from the backend.
     */
    public String getfamilyinfo = "com.zznnet.GetFamilyInfos";

    /**
     * Kept in a field so onDestroy can unregister the same instance that registerReceiver
     * installed.
     */
    private BroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account);
        initTitleBar("亲情账号管理", true, false);

        ImageView account_add = (ImageView) findViewById(R.id.account_add);
        account_add.setVisibility(View.VISIBLE);
        account_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountActivity.this, AddAcountActivity.class);
                // Starts the add screen with request code 1.
                startActivityForResult(intent, 1);

            }
        });

        // initview runs before GetFamilyInfos so mAdapter is set by the time the fetch callback
        // refreshes it.
        initview();

        GetFamilyInfos();
        registerReceiver();
    }

    /**
     * Public no-argument overload that builds the receiver and filter, then calls the Context
     * overload with both of them.
     */
    public void registerReceiver() {

        this.mBroadcastReceiver = new MyBroadcastReceiver();

        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(this.getfamilyinfo);

        registerReceiver(mBroadcastReceiver, intentFilter);

    }

    public void initview() {
        mAppList = getPackageManager().getInstalledApplications(0);
        mListView = (SwipeMenuListView) findViewById(R.id.account_swipeMenuListView);
        mAdapter = new AppAdapter();
        mListView.setAdapter(mAdapter);

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Called by the list to build each row's swipe menu; it adds exactly one item, so that
            // item has index 0, which is the case handled in onMenuItemClick. Width and height are
            // given in dp and converted with dp2px.
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(getResources().getDrawable(R.color.red));
                // set item width
                openItem.setWidth(dp2px(60));
                // set item height
                openItem.setHeight(dp2px(50));
                // set item title
                openItem.setTitle("解绑");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

            }
        };
        // set creator
        mListView.setMenuCreator(creator);

        // step 2. listener item click event
        mListView
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    // index is the position of the tapped item inside the swipe menu; with a
                    // single item only case 0 can occur.
                    @Override
                    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                        switch (index) {
                            case 0:
                                // The login token travels in the query string, while the UserId to
                                // delete goes in the POST body.
                                String url = "https://api.backend.example//api/familypack/delete?token=" + MainActivity.LOGIN_TOKEN;
                                TreeMap<String, String> requestParams = new TreeMap<>();
                                // position is final so the async callback below can use the same
                                // index to remove the row.
                                requestParams.put("UserId", mfFamilyInfos.get(position).UserId);
                                try {
                                    // sendPostRequest is declared to throw
                                    // UnsupportedEncodingException; when it does, the stack trace
                                    // is printed and no callback or dialog follows.
                                    MyHttpUtil.sendPostRequest(url, requestParams, new RequestCallBack<String>() {
                                        // A failed request is ignored, so the row stays in the
                                        // list and no message is shown.
                                        @Override
                                        public void onFailure(HttpException arg0, String arg1) {

                                        }

                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                            // ResultCode 1 means the unbind worked: only then is
                                            // the row dropped at the captured position and the
                                            // list redrawn.
                                            BaseGson baseGson = new Gson().fromJson(responseInfo.result, BaseGson.class);
                                            if (baseGson.ResultCode == 1) {
                                                mfFamilyInfos.remove(position);
                                                mAdapter.notifyDataSetChanged();
                                            }
                                            // The dialog shows a fixed success text for code 1, or
                                            // otherwise the server's Message, so the user sees the
                                            // outcome either way.
                                            new AlertView("提示", baseGson.ResultCode == 1 ? "解绑成功" : baseGson.Message, null, new String[]{"确定"
                                            }, null, AccountActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                                                @Override
                                                public void onItemClick(Object o, int position) {

                                                }
                                            }).show();
                                        }
                                    });
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                        return false;
                    }
                });


    }


    //从后台获取亲情账户信息
    public void GetFamilyInfos() {


        // Same token-in-query scheme as the delete call, but this request is a GET.
        String url = "https://api.backend.example//api/familypack/getlists?token=" + MainActivity.LOGIN_TOKEN;

        // The regex replaces everything from token= up to the next & or the end of the string, so
        // a URL ending in token=abc is logged as token=***.
        Log.e("url", url.replaceAll("token=[^&]*", "token=***") + "");
        MyHttpUtil.sendGetRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                GetFamilyInfos mFamilyInfos = gson.fromJson(responseInfo.result, GetFamilyInfos.class);

                // Any code other than 1 leaves the current rows untouched.
                if (mFamilyInfos.ResultCode == 1) {

                    List<GetFamilyInfos.MyFamilyInfos> myFamilyInfos = mFamilyInfos.Data;

                    // Clearing before addAll replaces the rows instead of appending, so repeated
                    // reloads from broadcasts do not duplicate accounts.
                    mfFamilyInfos.clear();

                    mfFamilyInfos.addAll(myFamilyInfos);

                    mAdapter.notifyDataSetChanged();

                }

            }

            // Network failures keep the previously shown list.
            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.judge, menu);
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


    /**
     * Row count comes from mfFamilyInfos; getItem returns null and getItemId returns 0, so rows
     * are identified only by position.
     */
    public class AppAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return mfFamilyInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            // A new row view is inflated only when no recycled view is passed in; a recycled one
            // already carries its ViewHolder as a tag.
            if (convertView == null) {

                convertView = getLayoutInflater().inflate(R.layout.account_im, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // An empty UserImage skips the image load; any other value, including null, is passed
            // to ImageLoader.
            if (!"".equals(mfFamilyInfos.get(position).UserImage)) {

                ImageLoader.getInstance().displayImage(mfFamilyInfos.get(position).UserImage, viewHolder.account_im_image);
            }
            viewHolder.account_tv_name.setText(mfFamilyInfos.get(position).UserName);

            return convertView;
        }


    }


    /**
     * Caches the avatar and name views of one row so getView does not look them up again on each
     * bind.
     */
    class ViewHolder {
        RoundedImageView account_im_image;
        TextView account_tv_name;

        public ViewHolder(View view) {
            account_im_image = (RoundedImageView) view.findViewById(R.id.account_image);
            account_tv_name = (TextView) view.findViewById(R.id.account_name);
            view.setTag(this);
        }


    }

    class MyBroadcastReceiver extends BroadcastReceiver {

        /**
         * The intent's contents are ignored; every matching broadcast triggers a full reload.
         */
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            GetFamilyInfos();
        }

    }

    /**
     * Converts dp to pixels using the display density, then truncates. For example, 60 dp at
     * density 2.0 gives 120 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        // Unregistering here balances the registration done in onCreate, so the receiver does not
        // outlive the activity.
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }
}
