/*
 * Binds community posts into rows showing the first image, title, HTML-decoded text, a time label,
 * and praise and review counts. When setischeck(true) is set, each row shows a checkbox that
 * writes the post's flag, and row taps do nothing. Otherwise a tap opens
 * CommunityItemDetailActivity with the post's fields as extras. Tapping the praise count or the
 * im_back image sends an add-praise request with the login token, or opens LoginActivity when no
 * token is present. Success adds one to the local count and refreshes through the adapter passed
 * to setcommunityAdapter. MyBroadcastReceiver adjusts a row's review or praise count from
 * broadcast extras.
 */
package com.brinevan.ogawa.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevan.ogawa.R;
import com.brinevan.ogawa.community.CommunityItemDetailActivity;
import com.brinevan.ogawa.login.LoginActivity;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.CommunityInfo;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.widget.pagslidingtab.Timechange;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

public class CommunityAdapter extends BaseAdapter {

    /**
     * Adapter refreshed after praise successes and broadcasts; it stays null until
     * setcommunityAdapter is called.
     */
    CommunityAdapter communityAdapter;
    /**
     * Selection mode flag: when true, checkboxes are shown and row taps no longer open the detail
     * screen.
     */
    boolean ischeck;
    /**
     * Shared holder overwritten on each getView; clickcheckbox and AddPraiseNum read this field,
     * so they must run after it is set for the current row.
     */
    ViewHolder viewHolder = null;
    /**
     * Action name that registerReceiver's filter listens for.
     */
    public String FRESH_CARD = "com.zznnet.fresh_card";
    /**
     * ID and Mycollect are passed unchanged to the detail activity as extras.
     */
    String ID;
    boolean Mycollect;
    private FragmentActivity activity;
    private LayoutInflater inflater;
    /**
     * Public and held by reference, so the caller's list and this adapter see the same posts and
     * flags.
     */
    public ArrayList<CommunityInfo.MyCommunityInfo> mhotList;
    private BroadcastReceiver mBroadcastReceiver;

    public CommunityAdapter(FragmentActivity activity, ArrayList<CommunityInfo.MyCommunityInfo> homeList, String ID, boolean Mycollect) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.mhotList = homeList;
        this.ID = ID;
        this.Mycollect = Mycollect;
    }

    @Override
    public int getCount() {
        return mhotList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Registers a new MyBroadcastReceiver on the hosting activity for FRESH_CARD and keeps that
     * instance in mBroadcastReceiver.
     */
    private void registerReceiver() {
        // 实例化广播
        mBroadcastReceiver = new MyBroadcastReceiver();
        // 实例化过滤器
        IntentFilter intentFilter = new IntentFilter();
        // 添加动作,监听
        intentFilter.addAction(FRESH_CARD);
        // 注册广播
        activity.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Timechange Timechange = new Timechange();
        // A row is inflated only when no recycled view is offered, and its child views are cached
        // in a holder kept as the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.community_lv_item, null);

            viewHolder = new ViewHolder();
            viewHolder.hot_image = (ImageView) convertView.findViewById(R.id.Home_image);
            viewHolder.hot_title = (TextView) convertView.findViewById(R.id.Home_title);
            viewHolder.hot_subtitle = (TextView) convertView.findViewById(R.id.Home_BriefIntroduction);
            viewHolder.hot_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.hot_love = (TextView) convertView.findViewById(R.id.tv_love);
            viewHolder.hot_messure = (TextView) convertView.findViewById(R.id.tv_messure);
            viewHolder.collect_checkbox = (CheckBox) convertView.findViewById(R.id.community_collect_checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both helpers attach listeners to the holder's views and are called on every bind, so the
        // captured position always matches the post now in this recycled row.
        clickcheckbox(position);
        AddPraiseNum(convertView, position);
        // The listener is attached before setChecked runs, so setChecked may fire it, but it only
        // writes back the flag value just read.
        if (ischeck) {
            if (mhotList.get(position).flag) {
                viewHolder.collect_checkbox.setChecked(true);
            } else {
                viewHolder.collect_checkbox.setChecked(false);
            }
            viewHolder.collect_checkbox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.collect_checkbox.setVisibility(View.GONE);
        }


        // The title is decoded from HTML and flattened to plain text, while the content keeps the
        // styled spans Html.fromHtml produces.
        viewHolder.hot_title.setText(Html.fromHtml(mhotList.get(position).Title).toString());
        viewHolder.hot_subtitle.setText(Html.fromHtml(mhotList.get(position).Content));
        // A null or empty image list falls back to the default icon; both fallbacks are needed
        // because recycled rows would otherwise show an older post's image.
        if (mhotList.get(position).ImageUrlList != null) {
            Log.e("获取头像", "" + mhotList.get(position).ImageUrlList.size());

            if (mhotList.get(position).ImageUrlList.size() != 0) {
                String imageUrl = mhotList.get(position).ImageUrlList.get(0).ImageUrl;
                Log.e("imageUrl", "" + imageUrl);
                ImageLoader.getInstance().displayImage(imageUrl, viewHolder.hot_image);
            } else {
                viewHolder.hot_image.setImageResource(R.drawable.icon_moren);
            }
        } else {

            viewHolder.hot_image.setImageResource(R.drawable.icon_moren);

        }

        // Calendar.MONTH counts from zero, so one is added to compare with the month in
        // CreateTime.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        int Cmonth = calendar.get(Calendar.MONTH) + 1;
        int Cday = calendar.get(Calendar.DAY_OF_MONTH);

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("HH：mm");
        sdf.format(date);


        // CreateTime must hold a date and a time separated by a space, with the date split on
        // slashes (month at index 1, day at index 2) and the time on colons. A value missing any
        // of these parts throws an index exception.
        String createTime = mhotList.get(position).CreateTime;
        String[] split = createTime.split(" ");
        String[] splitday = split[0].split("/");
        String[] splitMinute = split[1].split(":");
        String[] strings = split[1].split(":");
        String NeedTime = strings[0] + ":" + strings[1];
        String GetMonth = splitday[1];
        String GetDay = splitday[2];
        String GetHour = splitMinute[0];
        String GetMinute = splitMinute[1];

        // Posts from today show the period of day and time, older ones the date
        if (Integer.valueOf(GetMonth) == Cmonth) {

            if (Integer.valueOf(GetDay) == Cday) {

                // Hours 0 to 6, 7 to 12, 13 to 18 and 19 or later each get their own Chinese
                // period-of-day prefix before the hour and minute. A time of 14:07:22, for
                // example, becomes the afternoon prefix followed by 14:07.
                if (Integer.valueOf(GetHour) >= 0 && Integer.valueOf(GetHour) <= 6) {
                    viewHolder.hot_time.setText("凌晨" + NeedTime);
                } else if (6 < Integer.valueOf(GetHour) && Integer.valueOf(GetHour) <= 12) {
                    viewHolder.hot_time.setText("上午" + NeedTime);
                } else if (12 < Integer.valueOf(GetHour) && Integer.valueOf(GetHour) <= 18) {
                    viewHolder.hot_time.setText("下午" + NeedTime);
                } else {
                    viewHolder.hot_time.setText("晚上" + NeedTime);
                }
            } else {
                // For a post from another day, the raw date part of CreateTime is shown.
                viewHolder.hot_time.setText(split[0]);
            }
        } else {
            viewHolder.hot_time.setText(split[0]);
        }


        // Appending "" turns the counts into text; setText with a plain int would treat it as a
        // string resource id.
        viewHolder.hot_love.setText(mhotList.get(position).PraiseNum + "");
        viewHolder.hot_messure.setText(mhotList.get(position).ReviewNum + "");
        // Attached on every bind, so the click always uses the current position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // In selection mode the tap is ignored here, and only the checkbox reacts.
                if (!ischeck) {

                        Intent intent = new Intent(activity, CommunityItemDetailActivity.class);
                        // The position extra is an index into mhotList, the same indexing
                        // MyBroadcastReceiver uses for its Position extra.
                        intent.putExtra("GetPostInfo", mhotList.get(position).Id);
                        intent.putExtra("Content", mhotList.get(position).Content);
                        intent.putExtra("UserImage", mhotList.get(position).UserImage);
                        intent.putExtra("CreateTime", mhotList.get(position).CreateTime);
                        intent.putExtra("UserName", mhotList.get(position).UserName);
                        intent.putExtra("Title", mhotList.get(position).Title);
                        intent.putExtra("PraiseNum", mhotList.get(position).PraiseNum);
                        intent.putExtra("ReviewNum", mhotList.get(position).ReviewNum);
                        intent.putExtra("position", position);
                        intent.putExtra("Mycollect", Mycollect);
                        intent.putExtra("ID", ID);
                        // Image URLs are joined with commas and no trailing separator, so three
                        // URLs a, b and c become "a,b,c". With no images, Isphoto is false and no
                        // imageurl extra is added.
                        if (mhotList.get(position).ImageUrlList != null) {
                            if (mhotList.get(position).ImageUrlList.size() != 0) {
                                intent.putExtra("Isphoto", true);
                                StringBuffer stringBuffer = new StringBuffer();
                                for (int i = 0; i < mhotList.get(position).ImageUrlList.size(); i++) {
                                    stringBuffer.append(mhotList.get(position).ImageUrlList.get(i).ImageUrl);
                                    if (i != mhotList.get(position).ImageUrlList.size() - 1) {
                                        stringBuffer.append(",");
                                    }
                                }
                                intent.putExtra("imageurl", stringBuffer.toString());
                            } else {
                                intent.putExtra("Isphoto", false);
                            }
                        } else {
                            intent.putExtra("Isphoto", false);
                        }
                        activity.startActivity(intent);
                }
            }

            // Returns true when any network reported by the connectivity manager is CONNECTED, and
            // false when the manager or its info array is null or nothing is connected.
            private boolean isNetworkAvailable(FragmentActivity activity) {
                // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
                ConnectivityManager cm = (ConnectivityManager) activity
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    // 获取网络连接管理的对象
                    NetworkInfo[] info = cm.getAllNetworkInfo();
                    if (info != null) {
                        for (int i = 0; i < info.length; i++) {
                            if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        });
        return convertView;
    }

    /**
     * Replaces the checkbox listener so a recycled checkbox writes its checked state to the flag
     * of the post now bound, not an earlier one.
     */
    private void clickcheckbox(final int position) {
        viewHolder.collect_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mhotList.get(position).setFlag(true);
                } else {
                    mhotList.get(position).setFlag(false);
                }
            }
        });
    }

    /**
     * The im_back image is looked up again on every bind because the holder does not cache it; it
     * and the praise count get the same handler.
     */
    private void AddPraiseNum(View convertView, final int position) {
        ImageView AddPraiseNum = (ImageView) convertView.findViewById(R.id.im_back);


        viewHolder.hot_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When LOGIN_TOKEN equals the empty string, no request is sent and the login
                // screen opens instead.
                if ("".equals(MainActivity.LOGIN_TOKEN)) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                } else {

                    // The post id goes in the form parameters, and the token is appended to the
                    // query string.
                    TreeMap<String, String> requestParams = new TreeMap<>();
                    requestParams.put("PostId", mhotList.get(position).Id);
                    String url = "https://newapi.example//api/post/addpraise?token=" + MainActivity.LOGIN_TOKEN;
                    try {
                        MyHttpUtil.sendPostRequest(url, requestParams,
                                new RequestCallBack<String>() {

                                    @Override
                                    public void onSuccess(ResponseInfo<String> arg0) {
                                        // The response body is not read; success only adds one to
                                        // the local count (7 becomes 8) and refreshes through
                                        // communityAdapter, which is called without a null check.
                                        mhotList.get(position).setPraiseNum(mhotList.get(position).PraiseNum + 1);
                                        communityAdapter.notifyDataSetChanged();
                                        Log.e("成功", "成功" + position);
                                    }

                                    @Override
                                    public void onFailure(HttpException arg0,
                                                          String arg1) {
                                        // On failure only a log line is written, so the shown
                                        // count stays unchanged.
                                        Log.e("失败", "失败");
                                    }
                                }
                        );
                    } catch (UnsupportedEncodingException e) {
                        // An encoding error while building the request is printed and nothing else
                        // happens, so the count is not changed.
                        e.printStackTrace();

                    }


                }
            }
        });
        // Same flow as the praise-count handler, triggered from the image in the row.
        AddPraiseNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ("".equals(MainActivity.LOGIN_TOKEN)) {

                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                } else {

                    TreeMap<String, String> requestParams = new TreeMap<>();
                    requestParams.put("PostId", mhotList.get(position).Id);
                    String url = "https://newapi.example//api/post/addpraise?token=" + MainActivity.LOGIN_TOKEN;
                    try {
                        MyHttpUtil.sendPostRequest(url, requestParams,
                                new RequestCallBack<String>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<String> arg0) {
                                        // Reads the count through getPraiseNum, while the
                                        // count-text handler reads the field directly; both add
                                        // one.
                                        mhotList.get(position).setPraiseNum(mhotList.get(position).getPraiseNum() + 1);
                                        communityAdapter.notifyDataSetChanged();
                                        Log.e("成功", "成功" + position);
                                    }

                                    @Override
                                    public void onFailure(HttpException arg0,
                                                          String arg1) {
                                        Log.e("失败", "失败");
                                    }
                                }
                        );
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();

                    }


                }
            }
        });


    }


    /**
     * Stores the adapter used for refreshes. Praise callbacks use it directly, while
     * MyBroadcastReceiver skips the refresh when it is null.
     */
    public void setcommunityAdapter(CommunityAdapter communityAdapter) {
        this.communityAdapter = communityAdapter;
    }

    /**
     * Only stores the mode; rows change appearance after the list next rebinds, for example after
     * notifyDataSetChanged.
     */
    public void setischeck(boolean b) {
        this.ischeck = b;
    }

    /**
     * Filled field by field in getView rather than in a constructor.
     */
    class ViewHolder {
        CheckBox collect_checkbox;
        ImageView hot_image;
        TextView hot_title, hot_subtitle, hot_time, hot_love, hot_messure;
    }

    /**
     * Updates one post from a broadcast: Message true adds one to its review count, and false adds
     * one to its praise count. Position defaults to 0 when absent, so a broadcast with Position 3
     * and Message false raises post 3's praise count, say from 5 to 6.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int position = intent.getIntExtra("Position", 0);
            boolean Message = intent.getBooleanExtra("Message", false);
            Log.e("position", "" + position);
            if (Message) {
                mhotList.get(position).setReviewNum(mhotList.get(position).getReviewNum() + 1);
                if (communityAdapter != null) {
                    communityAdapter.notifyDataSetChanged();
                }
            } else {
                mhotList.get(position).setPraiseNum(mhotList.get(position).getPraiseNum() + 1);
                if (communityAdapter != null) {
                    communityAdapter.notifyDataSetChanged();
                }
            }
        }

    }


}
