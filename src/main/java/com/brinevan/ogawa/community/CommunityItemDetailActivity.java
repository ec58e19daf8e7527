/*
 * Shows one community post with its comments and lets the user praise, collect or comment on it.
 * When a Title extra is given, intent extras fill the header at once. getInfo and getComments then
 * reload the post and its comments from the server using LOGIN_TOKEN and the post id. All three
 * actions go through post(). On success, praise and comment raise their local counters, and
 * comment also reloads the list.
 */
package com.brinevan.ogawa.community;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.adapter.CommentAdapter;
import com.brinevan.ogawa.login.LoginActivity;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.BaseGson;
import com.brinevan.ogawa.model.Comment;
import com.brinevan.ogawa.model.CommentDatum;
import com.brinevan.ogawa.model.GetPostInfoData;
import com.brinevan.ogawa.utils.MyCallBack;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * A post with its comments: praise, collect and comment on it. Each praise or comment is
 * broadcast back to the list that opened it (MypublishAdapter's action when ISleft, else the
 * community's FRESH_CARD), with the row's position.
 */
public class CommunityItemDetailActivity extends BaseActivity {
    /**
     * Broadcast action used when the screen was opened with ISleft true.
     */
    public static final String ISLEFT = "com.zznnet.ISLEFT";
    public String FRESH_CARD = "com.zznnet.fresh_card";
    private static final String API = "http://newapi.example//api/";
    /**
     * postId picks the post in every request, while ID is only echoed back in broadcasts.
     */
    private String postId, ID;
    /**
     * praiseNum and reviewNum are the counts on screen. show() sets them, and each successful
     * action raises them locally.
     */
    private int position, praiseNum, reviewNum;
    private boolean isleft;
    private TextView title, user, time, content, praise, review;
    private LinearLayout images;
    private EditText commentEdit;
    private final ArrayList<CommentDatum> comments = new ArrayList<CommentDatum>();
    private CommentAdapter adapter;

    /**
     * Gson target for postinfo/getinfo: the base result fields plus the post in Data.
     */
    static class PostInfo extends BaseGson {
        GetPostInfoData Data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_detail);
        initTitleBar("帖子详情", true, false);
        Intent in = getIntent();
        postId = in.getStringExtra("GetPostInfo");
        ID = in.getStringExtra("ID");
        // Defaults to 0 when the extra is absent, so the broadcast then names the first row.
        position = in.getIntExtra("position", 0);
        isleft = in.getBooleanExtra("ISleft", false);
        View head = getLayoutInflater().inflate(R.layout.community_detail_head, null);
        title = (TextView) head.findViewById(R.id.detail_title);
        user = (TextView) head.findViewById(R.id.detail_user);
        time = (TextView) head.findViewById(R.id.detail_time);
        content = (TextView) head.findViewById(R.id.detail_content);
        praise = (TextView) head.findViewById(R.id.detail_praise);
        review = (TextView) head.findViewById(R.id.detail_review);
        images = (LinearLayout) head.findViewById(R.id.detail_images);
        commentEdit = (EditText) findViewById(R.id.detail_comment_edit);
        praise.setOnClickListener(this);
        head.findViewById(R.id.detail_collect).setOnClickListener(this);
        findViewById(R.id.detail_comment_send).setOnClickListener(this);
        ListView list = (ListView) findViewById(R.id.detail_comment_list);
        // The post header scrolls with the comments as the list's first row, and it is added
        // before setAdapter.
        list.addHeaderView(head);
        adapter = new CommentAdapter(this, comments);
        list.setAdapter(adapter);
        // With a Title extra, the header shows the caller's data at once, and a successful getInfo
        // reply later overwrites it.
        if (in.getStringExtra("Title") != null) {
            show(in.getStringExtra("Title"), in.getStringExtra("Content"), in.getStringExtra("UserName"),
                    in.getStringExtra("CreateTime"), in.getIntExtra("PraiseNum", 0), in.getIntExtra("ReviewNum", 0));
        }
        // Images from the extra show only when Isphoto is set; a successful getInfo redraws them
        // either way.
        if (in.getBooleanExtra("Isphoto", false)) {
            showImages(in.getStringExtra("imageurl"));
        }
        getInfo();
        getComments();
    }

    private void show(String t, String c, String name, String createTime, int praises, int reviews) {
        title.setText(t);
        // Content is HTML, and null becomes an empty string so Html.fromHtml always gets a string.
        content.setText(Html.fromHtml(c == null ? "" : c));
        user.setText(name);
        time.setText(createTime);
        praiseNum = praises;
        reviewNum = reviews;
        praise.setText("赞 " + praiseNum);
        review.setText("评论 " + reviewNum);
    }

    private void showImages(String urls) {
        // The container is cleared first, so drawing from the extra and then from getInfo does not
        // duplicate images.
        images.removeAllViews();
        // imageurl is a comma-separated list, and empty pieces are skipped, so "a,,b" gives two
        // images.
        for (String url : urls == null ? new String[0] : urls.split(",")) {
            if (url.length() > 0) {
                ImageView image = new ImageView(this);
                image.setAdjustViewBounds(true);
                images.addView(image);
                ImageLoader.getInstance().displayImage(url, image);
            }
        }
    }

    private void getInfo() {
        MyHttpUtil.sendGetRequest(API + "postinfo/getinfo?token=" + MainActivity.LOGIN_TOKEN + "&id=" + postId, new MyCallBack() {
            @Override
            public void getSuccess(String data) {
                PostInfo info = new Gson().fromJson(data, PostInfo.class);
                // Only ResultCode 1 counts as success; any other code leaves the header as it was,
                // with no message.
                if (info.ResultCode == 1) {
                    GetPostInfoData p = info.Data;
                    show(p.getTitle(), p.getContent(), p.getUserName(), p.getCreateTime(), p.getPraiseNum(), p.getReviewNum());
                    showImages(p.getImageUrl());
                }
            }

            @Override
            public void getFail(String reson) {
                showToast();
            }
        });
    }

    private void getComments() {
        MyHttpUtil.sendGetRequest(API + "postcomment/getlists?token=" + MainActivity.LOGIN_TOKEN + "&PostId=" + postId, new MyCallBack() {
            @Override
            public void getSuccess(String data) {
                Comment comment = new Gson().fromJson(data, Comment.class);
                if (comment.getResultCode() == 1) {
                    // The list is replaced rather than appended to, so a reload after a new
                    // comment shows each comment once.
                    comments.clear();
                    comments.addAll(comment.getData());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void getFail(String reson) {
                showToast();
            }
        });
    }

    /** Posts {PostId (+ Content)} to the path; on success runs done, else shows the server's message. */
    private void post(String path, String text, final Runnable done) {
        // An empty token means the user is not logged in: the login screen opens and nothing is
        // sent.
        if ("".equals(MainActivity.LOGIN_TOKEN)) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("PostId", postId);
        // Only comments send Content; praise and collect pass null.
        if (text != null) {
            params.put("Content", text);
        }
        try {
            MyHttpUtil.sendPostRequest(API + path + "?token=" + MainActivity.LOGIN_TOKEN, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> info) {
                    BaseGson base = new Gson().fromJson(info.result, BaseGson.class);
                    // A ResultCode other than 1 shows the server's Message instead of running
                    // done.
                    if (base.ResultCode == 1) {
                        done.run();
                    } else {
                        Toast.makeText(CommunityItemDetailActivity.this, base.Message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    showToast();
                }
            });
        } catch (UnsupportedEncodingException e) {
            // An encoding error while building the request is only logged, and the user sees no
            // message.
            e.printStackTrace();
        }
    }

    private void tellList(boolean message) {
        // The action depends on which list opened the screen. Position and ID let the receiver
        // find the row, and Message tells a comment (true) from a praise (false).
        Intent intent = new Intent(isleft ? ISLEFT : FRESH_CARD);
        intent.putExtra("Position", position);
        intent.putExtra("Message", message);
        intent.putExtra("AddPraiseNum", true);
        intent.putExtra("ID", ID);
        sendBroadcast(intent);
    }

    @Override
    public void onOtherViewClick(View v) {
        switch (v.getId()) {
            case R.id.detail_praise:
                post("post/addpraise", null, new Runnable() {
                    public void run() {
                        // The count is raised by one only after the server reports success, so 4
                        // on screen becomes 5 without a refetch.
                        praise.setText("赞 " + (++praiseNum));
                        tellList(false);
                    }
                });
                break;
            case R.id.detail_collect:
                post("postcollect/add", null, new Runnable() {
                    public void run() {
                        Toast.makeText(CommunityItemDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.detail_comment_send:
                // The text is trimmed, so a comment of only spaces is refused like an empty one.
                String text = commentEdit.getText().toString().trim();
                if (text.length() == 0) {
                    Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
                    break;
                }
                post("postcomment/add", text, new Runnable() {
                    public void run() {
                        // Clears the box and raises the count, then refetches the list so the new
                        // comment appears.
                        commentEdit.setText("");
                        review.setText("评论 " + (++reviewNum));
                        getComments();
                        tellList(true);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onLeftIconClick(View v) {
        // The title bar's left icon closes the screen.
        finish();
    }

    /**
     * Empty here because initTitleBar hides the right text on this screen, and BaseActivity only
     * routes its clicks when it is shown.
     */
    @Override
    public void onRightIconClick(View v) {
    }

    /**
     * Nothing extra happens on back, and BaseActivity's onBackPressed still goes on to its default
     * handling.
     */
    @Override
    public void onBackClick() {
    }

    @Override
    public void onNetDis() {
    }
}
