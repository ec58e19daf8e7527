/*
 * Lists the user's own posts, each with a thumbnail, title, HTML-rendered content, a shortened
 * creation time and praise and review counts. Tapping a row opens CommunityItemDetailActivity with
 * the post's ids and its image URLs joined by commas, unless selection mode is on. In selection
 * mode each row shows a checkbox whose state is written to the record's flag. A BroadcastReceiver
 * registered in the constructor listens for BROADCAST_ACTION and adds one to a post's praise or
 * review count. It then redraws through the adapter passed to setadapter, so setadapter must be
 * called before such a broadcast arrives.
 */
package com.brinevan.ogawa.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Html;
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
import com.brinevan.ogawa.model.Publish;
import com.brinevan.ogawa.publish.MypublishActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TreeMap;

public class MypublishAdapter extends BaseAdapter {
    MypublishAdapter mypublishAdapter;
    /**
     * Shared by all rows: getView assigns it for the row being bound and clickcheckbox reads it,
     * so clickcheckbox is only correct when called right after that assignment.
     */
    ViewHolder viewHolder;
    MypublishActivity mypublishActivity;
    LayoutInflater inflater;
    boolean isvisible;
    /**
     * Row index threshold for review broadcasts: only positions at or beyond it have their review
     * count raised.
     */
    int userArticleInfos;
    ArrayList<Publish.Data> mpuPublishs = new ArrayList<Publish.Data>();
    boolean ischeck = true;
    ArrayList<Ischeck> Mischeck = new ArrayList<Ischeck>();
    TreeMap<String, String> requestParams = new TreeMap<>();
    StringBuffer buffer = new StringBuffer();
    /**
     * Read once when the receiver is registered in the constructor, so changing it afterwards does
     * not change what is received.
     */
    public String BROADCAST_ACTION = "com.zznnet.ISLEFT";
    private BroadcastReceiver mBroadcastReceiver;
    class Ischeck {
        boolean mischeck;

        public Ischeck(boolean mischeck) {
            this.mischeck = mischeck;
        }

        public boolean isMischeck() {
            return mischeck;
        }

        public void setMischeck(boolean mischeck) {
            this.mischeck = mischeck;
        }
    }

    public MypublishAdapter(MypublishActivity mypublishActivity, ArrayList<Publish.Data> mpuPublishs, int userArticleInfos) {
        this.mypublishActivity = mypublishActivity;
        this.mpuPublishs = mpuPublishs;
        inflater = LayoutInflater.from(mypublishActivity);
        this.userArticleInfos = userArticleInfos;
        // The receiver is registered against the activity here; the activity unregisters it when
        // destroyed (unregisterReceiver below).
        registerReceiver();
    }

    private void registerReceiver() {
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(BROADCAST_ACTION);
        mypublishActivity.registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    /**
     * Calling this a second time throws IllegalArgumentException, since the receiver is by then no
     * longer registered.
     */
    public void unregisterReceiver() {
        mypublishActivity.unregisterReceiver(mBroadcastReceiver);
    }

    class ViewHolder {
        public ImageView publishuser;
        public TextView publishtitle;
        public TextView publishsubstance;
        public TextView publishlove, publishread, publishtime;
        public CheckBox publishbox;
    }

    @Override
    public int getCount() {
        return mpuPublishs == null ? 0 : mpuPublishs.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.publish_lv_item, parent, false);
            viewHolder.publishbox = (CheckBox) convertView.findViewById(R.id.checkBox_zhifubaopay);
            viewHolder.publishuser = (ImageView) convertView.findViewById(R.id.Home_image);
            viewHolder.publishtitle = (TextView) convertView.findViewById(R.id.Home_title);
            viewHolder.publishsubstance = (TextView) convertView.findViewById(R.id.Home_BriefIntroduction);
            viewHolder.publishtime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.publishlove = (TextView) convertView.findViewById(R.id.tv_love);
            viewHolder.publishread = (TextView) convertView.findViewById(R.id.tv_messure);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A new listener is attached on every bind, so the captured position matches the row now
        // shown in a recycled view. While selection mode is on, a tap does nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isvisible) {
                } else {
                    startactivity(position);
                }

            }

            private void startactivity(int position) {
                Intent intent = new Intent(mypublishActivity, CommunityItemDetailActivity.class);
                intent.putExtra("GetPostInfo", mpuPublishs.get(position).Id);
                // Sends the discussion id followed by four commas; an id of 7 gives "7,,,,", five
                // comma-separated fields with the last four empty.
                intent.putExtra("ID", mpuPublishs.get(position).DiscussionId+","+","+","+","+"");
                intent.putExtra("ISleft", true);
                intent.putExtra("position", position);
                if (null != mpuPublishs.get(position).ImageUrlList) {
                    if (mpuPublishs.get(position).ImageUrlList.size() != 0) {
                        // Joins every image URL with commas and no trailing comma, so three URLs
                        // a, b and c become "a,b,c". Isphoto is true only when at least one URL
                        // exists.
                        StringBuffer buffer = new StringBuffer();
                        for (int i = 0; i < mpuPublishs.get(position).ImageUrlList.size(); i++) {
                            buffer.append(mpuPublishs.get(position).ImageUrlList.get(i).ImageUrl);
                            if (i != mpuPublishs.get(position).ImageUrlList.size() - 1) {
                                buffer.append(",");
                            }
                        }
                        intent.putExtra("Isphoto", true);
                        intent.putExtra("imageurl", buffer.toString());
                    } else {
                        intent.putExtra("Isphoto", false);
                    }
                } else {
                    intent.putExtra("Isphoto", false);
                }
                mypublishActivity.startActivity(intent);
            }
        });
        // The listener is replaced before setChecked below because setChecked fires the current
        // listener. An old listener from a recycled view would write the flag of the row it was
        // bound to before.
        clickcheckbox(position);
        if (isvisible) {
            if (mpuPublishs.get(position).flag) {
                viewHolder.publishbox.setChecked(true);
            } else {
                viewHolder.publishbox.setChecked(false);
            }
            viewHolder.publishbox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.publishbox.setVisibility(View.GONE);
        }
        if (null != mpuPublishs.get(position).ImageUrlList) {
            // With no images, the recycled ImageView gets the layout's default picture back.
            if (mpuPublishs.get(position).ImageUrlList.size() == 0) {
                // Cancels any load still running for this recycled ImageView, so an image meant
                // for its previous row cannot arrive after the default is set.
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.publishuser);
                viewHolder.publishuser.setImageResource(R.drawable.icon_moren);
            } else {
                ImageLoader.getInstance().displayImage(mpuPublishs.get(position).ImageUrlList.get(0).ImageUrl, viewHolder.publishuser);
            }
        }

        viewHolder.publishtitle.setText(mpuPublishs.get(position).Title);
        viewHolder.publishsubstance.setText(Html.fromHtml(mpuPublishs.get(position).Content));
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // Calendar.MONTH counts from zero, hence the plus one to compare with the month in
        // CreateTime.
        int Cmonth = calendar.get(Calendar.MONTH) + 1;
        int Cday = calendar.get(Calendar.DAY_OF_MONTH);
        // CreateTime must be a date part with at least three slash-separated fields, one space,
        // then a time part with at least two colon-separated fields; otherwise an index goes out
        // of range. NeedTime keeps only hour and minute, so a time part of 14:07:22 gives 14:07.
        String[] split = mpuPublishs.get(position).CreateTime.split(" ");
        String[] splitday = split[0].split("/");
        String[] splitMinute = split[1].split(":");
        String[] strings = split[1].split(":");
        String NeedTime = strings[0] + ":" + strings[1];
        String GetMonth = splitday[1];
        String GetDay = splitday[2];
        String GetHour = splitMinute[0];
        // Only month and day are compared with today. A post matching both gets a label chosen by
        // hour band (0 to 6, 7 to 12, 13 to 18, or 19 and above) put before NeedTime, so hour 14
        // takes the third label. Any other post shows its whole date part.
        if (Integer.valueOf(GetMonth) == Cmonth) {
            if (Integer.valueOf(GetDay) == Cday) {
                if (Integer.valueOf(GetHour) >= 0 && Integer.valueOf(GetHour) <= 6) {
                    viewHolder.publishtime.setText("凌晨" + NeedTime);
                } else if (6 < Integer.valueOf(GetHour) && Integer.valueOf(GetHour) <= 12) {
                    viewHolder.publishtime.setText("上午" + NeedTime);
                } else if (12 < Integer.valueOf(GetHour) && Integer.valueOf(GetHour) <= 18) {
                    viewHolder.publishtime.setText("中午" + NeedTime);
                } else {
                    viewHolder.publishtime.setText("下午" + NeedTime);
                }
            } else {
                viewHolder.publishtime.setText(split[0]);
            }
        } else {
            viewHolder.publishtime.setText(split[0]);
        }
        // Adding "" makes the counts Strings; passing an int to setText would look it up as a
        // string resource id.
        viewHolder.publishlove.setText(mpuPublishs.get(position).PraiseNum + "");
        viewHolder.publishread.setText(mpuPublishs.get(position).ReviewNum + "");
        return convertView;
    }

    /**
     * Inserts one unchecked Ischeck per current post into Mischeck; each call adds another set, as
     * the list is never cleared here.
     */
    public void initialize() {
        for (int i = 0; i < mpuPublishs.size(); i++) {
            Mischeck.add(i, new Ischeck(false));
        }
    }

    /**
     * Records a checkbox change in the flag of the post bound at position, which getView later
     * reads to restore the box when the row is shown again.
     */
    private void clickcheckbox(final int position) {
        viewHolder.publishbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mpuPublishs.get(position).flag = true;
                    for (int i = 0; i < mpuPublishs.size(); i++) {
                    }
                } else {
                    mpuPublishs.get(position).flag = false;
                    for (int i = 0; i < mpuPublishs.size(); i++) {
                    }
                }
            }
        });
    }

    /**
     * Turns selection mode on or off without redrawing, so rows already shown change only when
     * they are bound again.
     */
    public void setischeck(boolean ischeck) {
        isvisible = ischeck;
    }

    public void setadapter(MypublishAdapter mypublishAdapter) {
        this.mypublishAdapter = mypublishAdapter;
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Position defaults to 0 when the extra is absent; an index outside the list, or a
            // null list, is ignored.
            int position = intent.getIntExtra("Position", 0);
            if (mpuPublishs == null || position < 0 || position >= mpuPublishs.size()) {
                return;
            }
            // Message true means a review was added, false means a praise was added. With
            // userArticleInfos 3, a review at position 2 is ignored, while one at position 5
            // raises that post's ReviewNum by one.
            boolean isReview = intent.getBooleanExtra("Message", false);
            if (isReview) {
                if (position >= userArticleInfos){
                    mpuPublishs.get(position).ReviewNum += 1;
                    mypublishAdapter.notifyDataSetChanged();
                }
            } else {
                mpuPublishs.get(position).PraiseNum += 1;
                mypublishAdapter.notifyDataSetChanged();
            }
        }
    }
}
