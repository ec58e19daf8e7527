/*
 * Shows a pull-to-refresh list of community posts. Position 0 loads a featured list and then a
 * banner carousel, and any other position loads posts for its ID. A first successful load is
 * written to a local SQLite cache, one set of rows per position. If a first load fails,
 * updateThread reads that cache back, and updateBarHandler rebuilds the list from it. The flags
 * isloadmore, isreceive and LoadMoreClick are shared by every request callback. They decide
 * whether results are appended or replace the list, whether they are cached, and whether a
 * load-more is already running. A broadcast receiver registered in onCreate starts reloads from
 * outside the fragment.
 */
package com.brinevan.ogawa.community;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevan.ogawa.BaseFragment;
import com.brinevan.ogawa.Homesql.communitysql;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.adapter.CommunityAdapter;
import com.brinevan.ogawa.model.CommunityInfo;
import com.brinevan.ogawa.model.HomeBannerGson;
import com.brinevan.ogawa.utils.MyCallBack;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.widget.convenientBanner.CBViewHolderCreator;
import com.brinevan.ogawa.widget.convenientBanner.ConvenientBanner;
import com.brinevan.ogawa.widget.convenientBanner.NetworkImageHolderView;
import com.brinevan.ogawa.widget.dialog.RecordLoadingDialog;
import com.brinevan.ogawa.widget.xlistview.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CommunityFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Folder on external storage that holds Community.db, which updateThread opens when db is
     * still null.
     */
    public static String Path = Environment.getExternalStorageDirectory().getPath() + "/Communitysql";
    /**
     * Static, so one open database handle is shared by every instance and survives across them
     * once updateThread opens it.
     */
    public static SQLiteDatabase db;
    /**
     * Static listener whose toMiss() is called after getother succeeds and after the cache
     * fallback finishes. setProgressMiss must set it before either path runs.
     */
    public static communityProgress.ProgressMiss progressMiss;
    /**
     * Static, so communitysql.generateDB() runs at most once per process from the success paths,
     * whichever instance or position gets there first.
     */
    static boolean isrecreat = false;
    ImageView im_add;
    RecordLoadingDialog dialog;
    /**
     * Kept in step with networktext: index n holds the image URL and name of banner n, and
     * setindex relies on that shared indexing.
     */
    List<String> networkImages = new ArrayList<>();
    List<String> networktext = new ArrayList<>();
    /**
     * Backing list of communityAdapter. It is cleared and refilled in place so the adapter's
     * reference stays valid.
     */
    ArrayList<CommunityInfo.MyCommunityInfo> mhot = new ArrayList<CommunityInfo.MyCommunityInfo>();
    /**
     * Scratch list used only by the handler to filter mhot by POSITION.
     */
    ArrayList<CommunityInfo.MyCommunityInfo> Usehot = new ArrayList<CommunityInfo.MyCommunityInfo>();
    public List<HomeBannerGson.bannerData> bannerList = new ArrayList<>();
    RelativeLayout networkConnect;
    XListView xlListView;
    private ConvenientBanner convenientBanner;
    private TextView tv_adversing;
    private View layout;
    private CommunityAdapter communityAdapter;
    /**
     * Tab index: 0 is the featured tab with the banner header, and any other value loads posts for
     * ID. Set it with setposition before the view is created.
     */
    int position;
    View headView;
    String ID;
    /**
     * Set while a load-more request is in flight so repeated onLoadMore calls send no duplicate
     * request. The completion paths clear it.
     */
    boolean LoadMoreClick = false;
    /**
     * True only for a load-more request, so its success appends to mhot instead of replacing it.
     */
    boolean isloadmore = false;
    /**
     * Action the receiver listens for; onCreate registers it.
     */
    public String FRESH_CARD = "com.zznnet.fresh_card";
    private boolean isrefresh;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Rows built from mhot and written to COMMUNITY_PROGRAM; list2 does the same for banners.
     */
    ArrayList<ContentValues> list = new ArrayList<>();
    ArrayList<ContentValues> list2 = new ArrayList<>();
    /**
     * True for requests started by refresh, load-more or a broadcast. Such results skip the cache
     * write, and failures only toast instead of falling back to the cache.
     */
    boolean isreceive = false;
    /**
     * Scratch list that holds one cached post's split image URLs while updateThread rebuilds it.
     */
    List<myList> ImageList = new ArrayList<>();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);//保存当前frag对应的index
        outState.putString("ID", ID);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so broadcasts reach the fragment for its
        // whole lifetime, even while no view exists.
        registerReceiver();
    }

    private void registerReceiver() {
        mBroadcastReceiver = new MyBroadcastReceiver();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(FRESH_CARD);
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Restored values override the setters before initview runs, because initview uses
        // position to decide whether to add the banner header.
        if (savedInstanceState != null) {
            ID = savedInstanceState.getString("ID");
            position = savedInstanceState.getInt("position");

        }

        layout = initview();
        // Initial load with dataType "new" and timestamp "0". isreceive is false here, so a
        // successful result is cached and a failure falls back to the cache.
        if (position == 0) {
            getDate("new", "0");
        } else {
            getother(ID, "new", "0");
        }

        return layout;
    }

    /**
     * Fetches posts for talkID, with talkVersion used as the paging timestamp. A success updates
     * mhot and the list, and a first load also replaces this position's cached rows. A failure
     * either toasts or falls back to the cache, depending on isreceive.
     */
    private void getother(String talkID, String talkdataType, String talkVersion) {
        String url = "http://service.example//api/postinfo/getlists?token=YOUR_API_TOKEN&dataType="
                + talkdataType + "&timestamp=" + talkVersion + "&parameters=" + talkID;
        MyHttpUtil.sendGetRequest(url, new MyCallBack() {
            @Override
            public void getSuccess(String data) {
                Gson gson = new Gson();
                CommunityInfo comHot = gson.fromJson(data, CommunityInfo.class);
                // A non-1 ResultCode is handled like a network failure, by sending the server
                // Message to getFail.
                if (comHot.ResultCode != 1) {
                    getFail(comHot.Message);
                    return;
                }
                List<CommunityInfo.MyCommunityInfo> posts = comHot.Data;
                // Any load except load-more replaces the list. For example, refresh with 10 old
                // posts and 10 new ones leaves 10, while load-more leaves 20.
                if (isloadmore == false) {
                    mhot.clear();
                }
                mhot.addAll(posts);

                // An empty result turns off load-more and shows the empty_no_data view.
                if (mhot.size() == 0) {
                    xlListView.setPullLoadEnable(false);
                    xlListView.setEmptyView(layout.findViewById(R.id.empty_no_data));
                }

                // Load-more is turned off once the total is not a multiple of ten. With 10 posts
                // plus a page of 7 the total is 17, and 17 % 10 = 7, so it turns off. A total of
                // exactly 20 keeps it on.
                if (mhot.size() > 0 && (mhot.size() % 10) != 0) {
                    xlListView.setPullLoadEnable(false);
                }
                communityAdapter.notifyDataSetChanged();
                xlListView.stopRefresh();
                xlListView.stopLoadMore();
                // Only the first load reaches the cache. The delete keyed by POSITION followed by
                // the inserts replaces this tab's cached rows and leaves other tabs' rows alone.
                if (isreceive == false) {
                    list.clear();
                    for (int i = 0; i < mhot.size(); i++) {
                        ContentValues values = new ContentValues();
                        values.put("POSITION", position);
                        values.put("Id", mhot.get(i).Id);
                        values.put("Title", mhot.get(i).Title);
                        values.put("Content", mhot.get(i).Content);
                        values.put("CreateTime", mhot.get(i).CreateTime);
                        CommunityInfo.MyCommunityInfo myCommunityInfo = mhot.get(i);
                        // Image URLs are joined with commas, so ["a","b"] becomes "a,b", and
                        // updateThread splits them back apart. A post with no images is written
                        // without an ImageUrl entry.
                        if (myCommunityInfo.ImageUrlList.size() != 0) {
                            StringBuffer buffer = new StringBuffer();
                            for (int j = 0; j < myCommunityInfo.ImageUrlList.size(); j++) {
                                buffer.append(myCommunityInfo.ImageUrlList.get(j).ImageUrl);
                                if (j != (myCommunityInfo.ImageUrlList.size() - 1))
                                    buffer.append(",");
                            }
                            values.put("ImageUrl", buffer.toString());
                        }
                        values.put("PraiseNum", myCommunityInfo.PraiseNum);
                        values.put("ReviewNum", myCommunityInfo.ReviewNum);
                        values.put("UserName", myCommunityInfo.UserName);
                        values.put("UserImage", myCommunityInfo.UserImage);
                        values.put("Version", myCommunityInfo.Version);
                        list.add(values);
                    }

                    // The delete and inserts run only after generateDB has run at least once in
                    // this process.
                    if (isrecreat == false) {
                        communitysql.generateDB();
                        isrecreat = true;
                    }
                    communitysql.delete("COMMUNITY_PROGRAM", "POSITION=?", new String[]{"" + position});

                    for (int i = 0; i < list.size(); i++) {
                        communitysql.insert("COMMUNITY_PROGRAM", list.get(i));
                    }
                }
                // Clears all three flags so the next gesture or broadcast starts from a clean
                // state.
                LoadMoreClick = false;
                isloadmore = false;
                isreceive = false;
                progressMiss.toMiss();
            }

            @Override
            public void getFail(String reson) {
                // A failed refresh, load-more or broadcast reload keeps the current list and only
                // stops the header and footer animations.
                if (isreceive == true) {
                    xlListView.stopRefresh();
                    xlListView.stopLoadMore();
                    showToast();
                    isreceive = false;
                    LoadMoreClick = false;
                } else {
                    // A failed first load reads the cache instead. The toast appears only on the
                    // featured tab.
                    updateBarHandler.post(updateThread);
                    if (position == 0) {
                        showToast();
                    }
                    isreceive = false;
                    LoadMoreClick = false;
                }
            }
        });
    }

    /**
     * Fetches the featured post list for position 0. Success or failure, it then calls getBanner,
     * so on this tab the flags are reset and the cache fallback happens inside getBanner's
     * callbacks.
     */
    private void getDate(String dataType, String Version) {
        String url = "http://service.example//api/postinfo/getjinghualists?token=YOUR_API_TOKEN&dataType="
                + dataType + "&timestamp=" + Version;
        MyHttpUtil.sendGetRequest(url, new MyCallBack() {
            @Override
            public void getSuccess(String data) {
                Gson gson = new Gson();
                CommunityInfo comHot = gson.fromJson(data, CommunityInfo.class);
                if (comHot.ResultCode == 1) {
                    List<CommunityInfo.MyCommunityInfo> posts = comHot.Data;
                    // Unlike getother, an empty page turns off load-more directly and sets no
                    // empty view.
                    if (posts.size() == 0) {
                        xlListView.setPullLoadEnable(false);
                    }
                    if (isloadmore == false) {
                        mhot.clear();
                    }
                    mhot.addAll(posts);

                    // Same multiple-of-ten rule as in getother, with a toast added when the end is
                    // reached.
                    if (mhot.size() > 0 && (mhot.size() % 10) != 0) {
                        Toast.makeText(getActivity(), "已显示全部内容", Toast.LENGTH_SHORT).show();
                        xlListView.setPullLoadEnable(false);
                    }
                    communityAdapter.notifyDataSetChanged();
                    xlListView.stopRefresh();
                    xlListView.stopLoadMore();
                    // Caches the posts only on the first load, in the same row format as getother,
                    // under POSITION 0.
                    if (isreceive == false) {
                        list.clear();
                        for (int i = 0; i < mhot.size(); i++) {
                            ContentValues values = new ContentValues();
                            CommunityInfo.MyCommunityInfo myCommunityInfo = mhot.get(i);
                            values.put("POSITION", position);
                            values.put("Id", myCommunityInfo.Id);
                            values.put("Title", myCommunityInfo.Title);
                            values.put("Content", myCommunityInfo.Content);
                            values.put("CreateTime", myCommunityInfo.CreateTime);
                            if (myCommunityInfo.ImageUrlList.size() != 0) {
                                StringBuffer buffer = new StringBuffer();
                                for (int j = 0; j < myCommunityInfo.ImageUrlList.size(); j++) {
                                    buffer.append(myCommunityInfo.ImageUrlList.get(j).ImageUrl);
                                    if (j != (myCommunityInfo.ImageUrlList.size() - 1))
                                        buffer.append(",");
                                }
                                values.put("ImageUrl", buffer.toString());
                            }
                            values.put("PraiseNum", myCommunityInfo.PraiseNum);
                            values.put("ReviewNum", myCommunityInfo.ReviewNum);
                            values.put("UserName", myCommunityInfo.UserName);
                            values.put("UserImage", myCommunityInfo.UserImage);
                            values.put("Version", myCommunityInfo.Version);
                            list.add(values);
                        }
                        if (isrecreat == false) {
                            communitysql.generateDB();
                            isrecreat = true;
                        }
                        communitysql.delete("COMMUNITY_PROGRAM", "POSITION=?", new String[]{"" + position});
                        for (int i = 0; i < list.size(); i++) {
                            communitysql.insert("COMMUNITY_PROGRAM", list.get(i));
                        }
                    }
                    // The banner request runs only after the post request has finished.
                    getBanner();
                } else {
                    xlListView.stopRefresh();
                    xlListView.stopLoadMore();
                    // This call goes to the getFail below, which only starts getBanner.
                    getFail(comHot.Message);
                }
            }

            @Override
            public void getFail(String reson) {
                // Post failures are not handled here; getBanner's outcome decides whether the
                // cache fallback runs.
                getBanner();
            }

        });
    }

    /**
     * Loads banner ads into bannerList and the two parallel lists, rebinds convenientBanner, and
     * on a first load replaces the cached banner rows. Its callbacks reset the flags for the
     * featured tab.
     */
    private void getBanner() {
        String url = "http://service.example//api/advertise/getlists?type=1&token=YOUR_API_TOKEN";
        MyHttpUtil.sendGetRequest(url, new MyCallBack() {
            @Override
            public void getSuccess(String data) {
                Gson gson = new Gson();
                HomeBannerGson homeBannerGson = gson.fromJson(data, HomeBannerGson.class);
                // When ResultCode is not 1, the lists are left as they were and the banner is
                // rebound with the old data.
                if (homeBannerGson.ResultCode == 1) {
                    List<HomeBannerGson.bannerData> banners = homeBannerGson.Data;
                    bannerList.clear();
                    bannerList.addAll(banners);
                    networkImages.clear();
                    networktext.clear();
                    for (int n = 0; n < homeBannerGson.Data.size(); n++) {
                        networkImages.add(homeBannerGson.Data.get(n).ImageUrl);
                        networktext.add(homeBannerGson.Data.get(n).AdvertiseName);
                    }
                }
                // The caption starts on the first banner's name, and setindex updates it as pages
                // change.
                if (networktext.size() != 0) {
                    tv_adversing.setText(networktext.get(0));
                }
                // Passes this fragment to the banner, which can then call back into it, for
                // example through setindex.
                convenientBanner.setchange(CommunityFragment.this, position);
                CBViewHolderCreator<NetworkImageHolderView> cbViewHolderCreator = new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                };
                convenientBanner.setPages(cbViewHolderCreator, networkImages, bannerList, networktext, tv_adversing, null);
                convenientBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
                // Unlike the posts table, the banner table is cleared completely before the
                // inserts, because it is not keyed by position.
                if (isreceive == false) {
                    list2.clear();
                    for (int i = 0; i < bannerList.size(); i++) {
                        ContentValues values = new ContentValues();
                        values.put("ArticleId", bannerList.get(i).ArticleId);
                        values.put("AdvertiseType", bannerList.get(i).AdvertiseType);
                        values.put("AdvertiseData", bannerList.get(i).AdvertiseData);
                        values.put("ImageUrl", bannerList.get(i).ImageUrl);
                        values.put("AdvertiseName", bannerList.get(i).AdvertiseName);
                        list2.add(values);
                    }
                    // communitysql.delete receives null where clause and arguments here.
                    communitysql.delete("COMMUNITY_PROGRAM_BANNER", null, null);
                    for (int i = 0; i < list2.size(); i++) {
                        communitysql.insert("COMMUNITY_PROGRAM_BANNER", list2.get(i));
                    }
                }
                // Resets the flags for the whole getDate then getBanner chain.
                LoadMoreClick = false;
                isloadmore = false;
                isreceive = false;
            }

            @Override
            public void getFail(String reson) {
                // On a first load, any banner failure triggers the cache fallback for both posts
                // and banners, even if the posts request itself succeeded.
                if (isreceive == false) {
                    updateBarHandler.post(updateThread);
                    if (position == 0) {
                        showToast();
                    }
                } else {
                    showToast();
                }
                xlListView.stopRefresh();
                xlListView.stopLoadMore();
                isreceive = false;
                LoadMoreClick = false;
            }
        });
    }

    /**
     * Inflates the list layout and attaches the adapter to mhot. Only position 0 gets the banner
     * header, so tv_adversing and convenientBanner stay null on other tabs.
     */
    private View initview() {
        View layout = getActivity().getLayoutInflater().inflate(R.layout.fragment_community, null);
        xlListView = (XListView) layout.findViewById(R.id.xListView1);
        xlListView.setXListViewListener(this);
        xlListView.setPullRefreshEnable(true);
        xlListView.setPullLoadEnable(true);
        // Every banner call site checks for position 0 first, because these views exist only on
        // that tab.
        if (position == 0) {
            headView = getActivity().getLayoutInflater().inflate(R.layout.community_headview, null);
            xlListView.addHeaderView(headView);
            tv_adversing = (TextView) headView.findViewById(R.id.tv_advertising);
            convenientBanner = (ConvenientBanner) headView.findViewById(R.id.fragment_home_vpage);
        }

        // The adapter keeps mhot, so later changes to mhot show up after notifyDataSetChanged.
        communityAdapter = new CommunityAdapter(getActivity(), mhot, ID, false);
        communityAdapter.setcommunityAdapter(communityAdapter);
        xlListView.setAdapter(communityAdapter);

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Hides the root view whenever this fragment is marked not menu-visible, so only the current
     * page's view is shown.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (this.getView() != null) {
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stores the image view; nothing else in this class reads im_add.
     */
    public void setimage(ImageView im_add) {
        this.im_add = im_add;
    }

    /**
     * Pull-to-refresh turns load-more back on and reloads from timestamp "0". Setting isreceive
     * keeps the result out of the cache, and a failure does not fall back to it.
     */
    @Override
    public void onRefresh() {
        xlListView.setPullLoadEnable(true);
        if (position == 0) {
            isloadmore = false;
            isreceive = true;
            getDate("new", "0");
        } else {
            isloadmore = false;
            isreceive = true;
            getother(ID, "new", "0");
        }
    }

    /**
     * Asks for older posts, using the Version of the last loaded post as the timestamp with
     * dataType "old".
     */
    @Override
    public void onLoadMore() {
        if (LoadMoreClick == false) {
            LoadMoreClick = true;
            if (position == 0) {
                isloadmore = true;
                isreceive = true;
                // When mhot is empty, no request is sent, so LoadMoreClick stays true and later
                // load-more gestures are ignored until another request clears it.
                if (mhot.size() > 0) {
                    getDate("old", mhot.get(mhot.size() - 1).Version);
                }
            } else {
                isloadmore = true;
                isreceive = true;
                if (mhot.size() > 0) {
                    getother(ID, "old", mhot.get(mhot.size() - 1).Version);
                }
            }
        }

    }

    public void setID(String id) {
        this.ID = id;
    }

    /**
     * Must be called before onCreateView, which reads position in initview and when choosing the
     * first request.
     */
    public void setposition(int position) {
        this.position = position;
    }

    /**
     * index must be a valid index into networktext. Only the featured tab has tv_adversing.
     */
    public void setindex(int index) {
        tv_adversing.setText(networktext.get(index));
    }

    /**
     * Sets the static listener that is shared by all instances.
     */
    public static void setProgressMiss(communityProgress.ProgressMiss miss) {
        progressMiss = miss;
    }

    /**
     * Holds one image URL split from a cached ImageUrl string. updateThread builds one per URL to
     * recreate a post's image list.
     */
    public class myList {

        public String ImageUrl;
        public String SmallImageUrl;

        public myList(String imageUrl) {
            this.ImageUrl = imageUrl;
        }
    }

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the fragment, and
     * updateThread, posted to it, also runs there. It handles only arg1 == 1, the signal that the
     * cache has been loaded.
     */
    Handler updateBarHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.arg1) {
                case 1:
                    // Keeps only the posts whose POSITION matches this tab. updateThread loads the
                    // cached rows of every tab into mhot.
                    Usehot.clear();
                    for (int i = 0; i < mhot.size(); i++) {
                        if (mhot.get(i).POSITION == position) {
                            Usehot.add(mhot.get(i));
                        }
                    }
                    mhot.clear();
                    mhot.addAll(Usehot);
                    communityAdapter.notifyDataSetChanged();
                    // Rebinds the banner from the cached banner lists, and only the featured tab
                    // has banner views.
                    if (position == 0) {
                        CBViewHolderCreator<NetworkImageHolderView> cbViewHolderCreator = new CBViewHolderCreator<NetworkImageHolderView>() {
                            @Override
                            public NetworkImageHolderView createHolder() {
                                return new NetworkImageHolderView();
                            }
                        };
                        convenientBanner.setchange(CommunityFragment.this, position);
                        convenientBanner.setPages(cbViewHolderCreator, networkImages, bannerList, networktext, tv_adversing, null);
                        convenientBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
                        if (networktext.size() != 0) {
                            tv_adversing.setText(networktext.get(0));
                        }
                    }
                    xlListView.stopRefresh();
                    xlListView.stopLoadMore();
                    progressMiss.toMiss();
                    // With nothing cached for this tab, load-more is turned off so the footer
                    // cannot send a paging request without a timestamp.
                    if (mhot.size() == 0) {
                        xlListView.setPullLoadEnable(false);
                    }
                    break;
            }
        }
    };

    // Loads the cached posts and banners from the local database
    Runnable updateThread = new Runnable() {
        // Reads every cached post row into mhot and, on the featured tab, every banner row into
        // the banner lists. It then sends arg1 = 1 to updateBarHandler, which does the filtering
        // and refreshes the UI.
        public void run() {
            String sql = "SELECT * FROM COMMUNITY_PROGRAM ";
            String sql2 = "SELECT * FROM COMMUNITY_PROGRAM_BANNER ";
            // Opens or creates Community.db under Path the first time, and reuses the static
            // handle after that.
            if (db == null) {
                db = SQLiteDatabase.openOrCreateDatabase(Path + "/Community.db", null);
            }
            Cursor c = db.rawQuery(sql, null);
            Cursor c2 = db.rawQuery(sql2, null);
            // Each row becomes a MyCommunityInfo that keeps its stored POSITION, so the handler
            // can later filter by tab.
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                final String Id = c.getString(c.getColumnIndex("Id"));
                final String Title = c.getString(c.getColumnIndex("Title"));
                final String Content = c.getString(c.getColumnIndex("Content"));
                final String ImageUrl = c.getString(c.getColumnIndex("ImageUrl"));
                final String UserImage = c.getString(c.getColumnIndex("UserImage"));
                final String CreateTime = c.getString(c.getColumnIndex("CreateTime"));
                final String UserName = c.getString(c.getColumnIndex("UserName"));
                final String Version = c.getString(c.getColumnIndex("Version"));
                int POSITION = c.getInt(c.getColumnIndex("POSITION"));
                final int PraiseNum = c.getInt(c.getColumnIndex("PraiseNum"));
                final int ReviewNum = c.getInt(c.getColumnIndex("ReviewNum"));
                Log.e("ImageUrl", "" + ImageUrl);
                // Reverses the comma join from the success paths: "a,b" gives two entries, a value
                // with no comma gives one, and a missing value gives none.
                if (ImageUrl != null) {
                    if (ImageUrl.contains(",")) {
                        String[] split = ImageUrl.split(",");
                        for (int h = 0; h < split.length; h++) {
                            ImageList.add(new myList(split[h]));
                        }
                    } else {
                        ImageList.add(new myList(ImageUrl));
                    }
                }

                mhot.add(new CommunityInfo().new MyCommunityInfo(Content, CreateTime, Id, PraiseNum, ReviewNum, POSITION, Title, UserImage, UserName, Version, ImageList));
                ImageList.clear();

            }
            // Cached banners are read only for the featured tab, the one tab with banner views.
            if (position == 0) {
                for (int j = 0; j < c2.getCount(); j++) {
                    c2.moveToPosition(j);
                    final String ImageUrlba = c2.getString(c2.getColumnIndex("ImageUrl"));
                    final String ArticleIdba = c2.getString(c2.getColumnIndex("ArticleId"));
                    final String AdvertiseDataba = c2.getString(c2.getColumnIndex("AdvertiseData"));
                    final String AdvertiseNameba = c2.getString(c2.getColumnIndex("AdvertiseName"));
                    final int AdvertiseTypeba = c2.getInt(c2.getColumnIndex("AdvertiseType"));
                    bannerList.add(new HomeBannerGson.bannerData(AdvertiseTypeba, ArticleIdba, ImageUrlba, AdvertiseDataba, AdvertiseNameba));
                    networkImages.add(ImageUrlba);
                    networktext.add(AdvertiseNameba);
                }
            }
            // Handing off through the message moves the list and banner updates into
            // handleMessage.
            android.os.Message msg = updateBarHandler.obtainMessage();
            msg.arg1 = 1;
            updateBarHandler.sendMessage(msg);

        }
    };

    /**
     * Pairs with the registration in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Reacts to FRESH_CARD broadcasts. It checks three boolean extras in order: refresh_coad,
     * AddPraiseNum and all_refresh. The first branch that matches returns early, which skips the
     * rest. Every reload it starts runs with isreceive set, so results are not cached.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The fields are set before branching, so any reload that follows runs as a
            // non-appending, non-caching request.
            isrefresh = intent.getBooleanExtra("refresh_coad", false);
            boolean AddPraiseNum = intent.getBooleanExtra("AddPraiseNum", false);
            boolean all_refresh = intent.getBooleanExtra("all_refresh", false);
            isreceive = true;
            isloadmore = false;
            if (isrefresh == true) {
                // Reloads only when the ID extra with four commas appended equals this fragment's
                // ID; for example, an extra of "5" matches an ID of "5,,,,". The appended string
                // is passed on as talkID.
                String id = intent.getStringExtra("ID") + ",,,,";
                if (id.equals(ID)) {
                    getother(id, "new", "0");
                    communitysql.generateDB();
                    return;
                }
            }

            if (AddPraiseNum == true) {
                // Appending "," to both sides leaves the comparison the same as comparing the
                // extra with ID itself.
                String id = intent.getStringExtra("ID") + ",";
                if (id.equals(ID + ",")) {
                    if (position == 0) {
                        communitysql.generateDB();
                        getDate("new", "0");
                    } else {
                        StringBuffer buffer = new StringBuffer(id);
                        // Removes the appended comma, so "7," becomes "7", the extra as it was
                        // received, and that is used as the talk ID.
                        StringBuffer deleteCharAt = buffer.deleteCharAt(id.lastIndexOf(","));
                        communitysql.generateDB();
                        getother(deleteCharAt.toString(), "new", "0");
                    }
                    return;
                }
            }
            // A full refresh goes by ID rather than by position: a non-null ID reloads that talk,
            // and a null ID reloads the featured list.
            if (all_refresh == true) {
                if (ID != null) {
                    getother(ID, "new", "0");
                } else {
                    getDate("new", "0");
                }
            }
        }
    }

}
