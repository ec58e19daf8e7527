/*
 * Lists the user's messages with pull-to-refresh and load-more, and offers an edit mode for
 * ticking and deleting messages. getMessgae fetches a page in a given direction from a given
 * timestamp. Its callback either replaces or appends to Mymessage, depending on isload as set by
 * onRefresh and onLoadMore. It then updates the load-more switch, the title-bar edit button and
 * the adapter. MessageAdapter is built on the same Mymessage list, so each change to that list is
 * followed by notifyDataSetChanged. The right title icon toggles edit mode through isedit, and the
 * delete button sends one delete request per ticked message.
 */
package com.brinevan.ogawa.mymessage;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.adapter.MessageAdapter;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.BaseGson;
import com.brinevan.ogawa.model.Message;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.widget.dialog.AlertView;
import com.brinevan.ogawa.widget.dialog.OnItemClickListener;
import com.brinevan.ogawa.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class MessageActivity extends BaseActivity implements XListView.IXListViewListener{
    private MessageAdapter adapter;
    private XListView messagelist;
    View viewProgress;
    private Button button_delete;
    private RelativeLayout deletelayout;
    /**
     * Backing list shared with MessageAdapter; it is changed in place (cleared, appended to, items
     * removed) and never replaced, so the adapter keeps seeing the current data.
     */
    ArrayList<Message.data> Mymessage=new ArrayList<Message.data>();
    /**
     * True while not in edit mode, meaning the next right-icon tap enters edit mode; each toggle
     * flips it.
     */
    boolean isedit=true;
    /**
     * Decides what the fetch callback does with a successful page: false clears the list first
     * (refresh), true appends (load more).
     */
    boolean isload=false;
    /**
     * Set to true only in the delete button's scan; cleared when the confirm dialog is cancelled
     * and at the end of DeletePostInfo.
     */
    boolean canDelete=false;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        initview();
        // The first load uses the same request as a refresh, with isload still false, so the list
        // starts from the first page.
        getMessgae("new","0");

    }

    /**
     * Called with ("new","0") for the first page and on refresh, and with ("old", the last item's
     * Version) to page further; the login token from MainActivity is added to the query.
     */
    private void getMessgae(String dataType,String timestamp) {
        String url="https://api.messages.example//api/usermessage/getlists?type=0&dataType="+dataType+"&timestamp="+timestamp+"&token="+MainActivity.LOGIN_TOKEN;
        
        MyHttpUtil.sendGetRequest(url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                com.google.gson.Gson gson = new Gson();
                    // A ResultCode of 1 is the only path that changes the list; any other code
                    // shows the server's Message text and leaves the list as it was.
                    Message mess=gson.fromJson(arg0.result, Message.class);
                    if(mess.ResultCode==1){
                        final List<Message.data> Ms=mess.Data;
                        if (!isload) {
                            Mymessage.clear();
                        }
                        Mymessage.addAll(Ms);
                        viewProgress.setVisibility(View.GONE);
                        if(Mymessage.size()==0&&messagelist.getHeaderViewsCount()==1){
                        }
                        
                        Log.e("Mymessage", ""+Mymessage.size());
                        
                        // Pages are taken to hold 10 items, so a total that isn't a multiple of 10
                        // means the last page came back short and load-more is turned off. For
                        // example, 23 items gives 23 % 10 = 3 and disables it, 20 items enables
                        // it, and 0 items leaves the setting unchanged.
                        if (Mymessage.size() % 10 != 0) {
                            messagelist.setPullLoadEnable(false);
                        } else if (Mymessage.size() != 0) {
                            messagelist.setPullLoadEnable(true);
                        } else {

                        }
                        // After a load-more, a short total also tells the user that everything has
                        // been shown.
                        if (isload && Mymessage.size() % 10 != 0) {
                            Toast.makeText(MessageActivity.this, "已显示全部内容", Toast.LENGTH_SHORT).show();
                            messagelist.setPullLoadEnable(false);
                        }
                        // The edit button is hidden while there is nothing to edit.
                        if (Mymessage.size() == 0) {
                            iconRight.setVisibility(View.GONE);
                        } else {
                            iconRight.setVisibility(View.VISIBLE);
                        }
                        // Both spinners are stopped whichever gesture started the request, since
                        // the callback doesn't track which one did.
                        messagelist.stopLoadMore();
                        messagelist.stopRefresh();
                        adapter.notifyDataSetChanged();
                        
                    }else{
                        viewProgress.setVisibility(View.GONE);
                        messagelist.stopLoadMore();
                        messagelist.stopRefresh();
                        Toast.makeText(MessageActivity.this, mess.Message, Toast.LENGTH_SHORT).show();
                    }
            }
            
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // On network failure the edit button is hidden too, while the list contents are
                // kept.
                viewProgress.setVisibility(View.GONE);
                iconRight.setVisibility(View.GONE);
                messagelist.stopLoadMore();
                messagelist.stopRefresh();
                
                showToast();
               
            }
        });
        
    }

    private void initview() {
        initTitleBar(
                getString(R.string.mymessage), true, true);
        // The right icon starts as the edit button; onRightIconClick swaps its label between 编辑
        // and 取消.
        iconRight.setText("编辑");
        iconRight.setTextColor(0xff45b97c);
        iconRight.setOnClickListener(this);
        
        deletelayout=(RelativeLayout) findViewById(R.id.delete);
        button_delete=(Button) findViewById(R.id.button_delete);
        
        messagelist=(XListView) findViewById(R.id.messgaelist);
        messagelist.setXListViewListener(this);
        // Load-more stays off until the fetch callback sees a non-empty multiple of 10 items.
        messagelist.setPullLoadEnable(false);
        messagelist.setEmptyView(findViewById(R.id.my_message_empty_no_data));
        viewProgress=findViewById(R.id.view_progress);
        // 拦截进度层下的点击
        viewProgress.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
            }
        });
       
        adapter=new MessageAdapter(MessageActivity.this,Mymessage);
        messagelist.setAdapter(adapter);
        
        this.button_delete.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Stops at the first ticked message; one is enough to allow the confirm dialog.
                for (int h=0;h<Mymessage.size();h++){
                    //是否有选中的消息
                    if(Mymessage.get(h).ischeck){
                        canDelete = true;
                        break;

                    }
                }
                //删除信息
                if(canDelete){
                    new AlertView("提示", "是否删除", null, new String[]{"取消","确定"},
                            null, MessageActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o,int position) {
                            // Index 0 is 取消 and 1 is 确定, following the order of the button array
                            // passed above.
                            switch (position){
                                case 0:
                                    canDelete=false;
                                    break;
                                case 1://删除
                                    DeletePostInfo();
                                    break;

                            }
                        }
                    }).show();
                }else{

                    Toast.makeText(MessageActivity.this, "请选择需要删除的消息", Toast.LENGTH_SHORT).show();
                }
            }

        });  
    }

    /**
     * Sends one delete request per ticked message, in list order. Each callback removes the exact
     * object captured in deleted rather than an index, so removals arriving in any order can't hit
     * the wrong item. The edit-mode reset below is done in this method, not in the callbacks.
     */
    private void DeletePostInfo() {
        for (int i=0;i<Mymessage.size();i++){
            //如果被点击了，执行删除操作
            if(Mymessage.get(i).ischeck){
                String url="https://api.messages.example//api/usermessage/delete?token="+MainActivity.LOGIN_TOKEN;
                TreeMap<String, String> requestParams = new TreeMap<String, String>();
                requestParams.put("Id", Mymessage.get(i).Id);
                final Message.data deleted=Mymessage.get(i);
                try {
                    MyHttpUtil.sendPostRequest(url, requestParams, new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            showToast();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            BaseGson base=new Gson().fromJson(arg0.result, BaseGson.class);
                            if(base.ResultCode==1){
                                //服务器删除成功后才从列表中移除
                                Mymessage.remove(deleted);
                                adapter.notifyDataSetChanged();
                            }else{
                                Toast.makeText(MessageActivity.this, base.Message, Toast.LENGTH_SHORT).show();
                            }
                        }

                    });
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        canDelete=false;
      //把编辑删除重置
        iconRight.setText("编辑");
        deletelayout.setVisibility(View.GONE);
        adapter.setischeck(false); 
        adapter.notifyDataSetChanged();
        
        if(Mymessage.size()==0){

        }
    // Flipped the same way as when onRightIconClick leaves edit mode, matching the 编辑 label set
    // above.
    isedit=!isedit;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.message, menu);
        return true;
    }

    @Override
    public void onLeftIconClick(View v) {
        finish();
        
    }

    @Override
    public void onRightIconClick(View v) {
        // Entering edit mode shows the delete bar and passes true to adapter.setischeck; leaving
        // reverses both. The ischeck flags already set on items are not cleared here.
        if(isedit){
            
            iconRight.setText("取消");
            deletelayout.setVisibility(View.VISIBLE);
            adapter.setischeck(true); 
            adapter.notifyDataSetChanged();
            isedit=!isedit;
            
        }
        else{
            iconRight.setText("编辑");
            deletelayout.setVisibility(View.GONE);
            adapter.setischeck(false); 
            adapter.notifyDataSetChanged();
            isedit=!isedit;
        }
        
    }

    @Override
    public void onOtherViewClick(View v) {
        
    }

    @Override
    public void onBackClick() {
        
    }

    @Override
    public void onRefresh() {
       //刷新列表
        getMessgae("new","0");
        // getMessgae itself doesn't read isload; only its response callback does, so the flag is
        // set after the call.
        isload=false;
        
    }

    /**
     * Pages from the Version of the last item in the list, so this needs a non-empty list.
     * Load-more is only enabled once a non-empty multiple of 10 items has loaded.
     */
    @Override
    public void onLoadMore() {
        //加载更多
        getMessgae("old",Mymessage.get(Mymessage.size()-1).Version);
        isload=true;
        
    }

    @Override
    public void onNetDis() {
        
    }

}
