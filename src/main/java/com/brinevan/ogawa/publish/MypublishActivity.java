/*
 * Lists the posts the logged-in user published and deletes the ones the user checks. load fetches
 * postinfo/getmylists with MainActivity.LOGIN_TOKEN and refills posts. The right icon toggles the
 * adapter's check mode and the delete button together. A delete gathers the checked posts' Ids
 * into one comma-separated PostIds value and sends it to postinfo/delete. When that succeeds,
 * check mode is toggled off and the list is loaded again. The adapter reads the same posts list
 * that load rewrites.
 */
package com.brinevan.ogawa.publish;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.adapter.MypublishAdapter;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.BaseGson;
import com.brinevan.ogawa.model.Publish;
import com.brinevan.ogawa.utils.MyCallBack;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.TreeMap;

/** The user's own posts; the right icon switches to choosing posts to delete. */
public class MypublishActivity extends BaseActivity {
    /**
     * The adapter holds this list, so load empties and refills it instead of assigning a new one.
     */
    private final ArrayList<Publish.Data> posts = new ArrayList<Publish.Data>();
    private MypublishAdapter adapter;
    private boolean editing;
    private View delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypost);
        initTitleBar("我的发表", true, true);
        ListView list = (ListView) findViewById(R.id.mypost_list);
        adapter = new MypublishAdapter(this, posts, 0);
        adapter.setadapter(adapter);
        list.setAdapter(adapter);
        ((TextView) findViewById(R.id.mypost_empty)).setText("还没有发表过帖子");
        delete = findViewById(R.id.mypost_delete);
        delete.setOnClickListener(this);
        load();
    }

    private void load() {
        MyHttpUtil.sendGetRequest("https://newapi.example//api/postinfo/getmylists?token=" + MainActivity.LOGIN_TOKEN, new MyCallBack() {
            @Override
            public void getSuccess(String data) {
                Publish publish = new Gson().fromJson(data, Publish.class);
                // Any ResultCode other than 1 leaves the current posts and shows nothing.
                if (publish.ResultCode == 1) {
                    posts.clear();
                    posts.addAll(publish.Data);
                    // Only after a successful reply is the empty text attached, so "还没有发表过帖子"
                    // appears when the reply brings no posts.
                    adapter.notifyDataSetChanged();
                    ((ListView) findViewById(R.id.mypost_list)).setEmptyView(findViewById(R.id.mypost_empty));
                }
            }

            @Override
            public void getFail(String reson) {
                // A failed request leaves the list unchanged.
                showToast();
            }
        });
    }

    @Override
    public void onRightIconClick(View v) {
        // One flag drives check mode in the adapter, the redraw and whether the delete button
        // shows.
        editing = !editing;
        adapter.setischeck(editing);
        adapter.notifyDataSetChanged();
        delete.setVisibility(editing ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onOtherViewClick(View v) {
        StringBuilder ids = new StringBuilder();
        for (Publish.Data p : posts) {
            if (p.flag) {
                // The comma goes in only once something is already there. Posts 7 and 9 checked
                // give "7,9"; only post 7 gives "7".
                ids.append(ids.length() > 0 ? "," : "").append(p.Id);
            }
        }
        // Nothing checked means no request, just the toast.
        if (ids.length() == 0) {
            Toast.makeText(this, "请选择要删除的帖子", Toast.LENGTH_SHORT).show();
            return;
        }
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("PostIds", ids.toString());
        try {
            // If sendPostRequest throws UnsupportedEncodingException, the trace is printed and
            // nothing is sent or shown.
            MyHttpUtil.sendPostRequest("https://newapi.example//api/postinfo/delete?token=" + MainActivity.LOGIN_TOKEN, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> info) {
                    // Only a ResultCode of 1 leaves check mode and reloads. On any other code the
                    // checks stay for another try.
                    if (new Gson().fromJson(info.result, BaseGson.class).ResultCode == 1) {
                        // A second toggle, which turns check mode off when the delete came from
                        // check mode. Then load fetches the list without the deleted posts.
                        onRightIconClick(delete);
                        load();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    showToast();
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the adapter unregister its receiver when this screen goes away.
        adapter.unregisterReceiver();
    }

    @Override
    public void onLeftIconClick(View v) {
        finish();
    }

    @Override
    public void onBackClick() {
    }

    @Override
    public void onNetDis() {
    }
}
