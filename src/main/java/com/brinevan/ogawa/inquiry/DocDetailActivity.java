/*
 * Shows one doctor's profile with a paged list of user evaluations, and lets a logged-in user
 * start a paid consultation. The profile and evaluations come from two GET requests whose
 * callbacks fill views inside a header added to an XListView; that list's own adapter has no rows,
 * so all content lives in the header, with evaluations in a nested ListView. The isfirst and
 * isloadmore flags, set by the refresh and load-more handlers, tell the shared evaluation callback
 * whether to replace or append rows and whether to rebuild the adapter. A consultation request
 * opens a chat session, sends the user to payment on result code 8001, or shows the server's
 * message.
 */
package com.brinevan.ogawa.inquiry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.login.LoginActivity;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.BaseGson;
import com.brinevan.ogawa.model.DocDetailGson;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.widget.alipy.PayActivity;
import com.brinevan.ogawa.widget.dialog.RecordLoadingDialog;
import com.brinevan.ogawa.widget.roundImageView.RoundedImageView;
import com.brinevan.ogawa.widget.xlistview.XListView;
import com.brinevan.ogawa.yunxin.session.SessionHelper;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class DocDetailActivity extends BaseActivity implements
        XListView.IXListViewListener {
    ImageLoader loader;
    TextView docName, docJob, docFrees, docIntroduction,docPeopleCount;
    RoundedImageView docPhoto;
    TextView inqueryNow;
    ArrayList<MyEvaluationList.MyData> evaluations = new ArrayList<MyEvaluationList.MyData>();
    String id;
    RecordLoadingDialog dialog;
    DocDetailGson docDetailGson;
    private XListView main_listview;
    private TextView comment_count;
    private DoctorComment doctorComment;
    private ListView doctor_comment_listview;
    private MyEvaluationList evaluationList;
    /**
     * Stays true until the first pull-to-refresh or load-more; while it is true, each successful
     * evaluation response attaches a new DoctorComment adapter instead of notifying the existing
     * one.
     */
    boolean isfirst = true;
    /**
     * When true, the next evaluation response is appended to evaluations; otherwise it replaces
     * them.
     */
    boolean isloadmore = false;
    /**
     * Both this and id come from the launching intent and are sent unchanged in the consultation
     * request.
     */
    String typeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_docdetail);
        dialog = new RecordLoadingDialog(DocDetailActivity.this, R.style.dialog);
        dialog.startAnimation();
        initView();
        id = getIntent().getStringExtra("docId");
        typeId = getIntent().getStringExtra("typeId");
        // Both requests start at once; the profile callback requests the first evaluation page a
        // second time once its data arrives.
        GetExpertOnCallRecords(id);
        GetEvaluationInfos(id, "new", "0");
    }

    private void initView() {
        loader = ImageLoader.getInstance();
        initTitleBar("详情", true, false);
        LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headView = inflate.inflate(R.layout.doctor_detail, null);
        docName = (TextView) headView.findViewById(R.id.docName);
        docJob = (TextView) headView.findViewById(R.id.docJob);
        docFrees = (TextView) headView.findViewById(R.id.docFrees);
        docIntroduction = (TextView) headView.findViewById(R.id.docIntroduction);
        docPhoto = (RoundedImageView) headView.findViewById(R.id.fragment_usercenter_img_heand);
        inqueryNow = (TextView) findViewById(R.id.inquery_now);
        docPeopleCount= (TextView) headView.findViewById(R.id.peopleCount);
        comment_count = (TextView) headView.findViewById(R.id.comment_count);
        doctor_comment_listview = (ListView) headView
                .findViewById(R.id.doctor_comment);
        inqueryNow.setOnClickListener(this);
        main_listview = (XListView) findViewById(R.id.dd);
        main_listview.addHeaderView(headView);
        main_listview.setAdapter(new EmptyAdapter());
        main_listview.setXListViewListener(this);
        main_listview.setPullRefreshEnable(true);
        main_listview.setPullLoadEnable(false);
    }

    /**
     * Response shape for the evaluation list; the Version of the last item is sent back as the
     * timestamp when loading more.
     */
    public class MyEvaluationList extends BaseGson {
        public List<MyData> Data;

        public class MyData {
            public String UserImageUrl;
            public String EvaluationTime;
            public String Version;
            public String UserName;
            public String Evaluation;
            public String EvaluationContent;
        }
    }

    /**
     * The first page is requested with "new" and "0"; onLoadMore passes "old" and the Version of
     * the last loaded item.
     */
    public void GetEvaluationInfos(String doctorId, String dataType,
                                   String timestamp) {
        String url;
        // With a non-empty login token the request goes over HTTPS with the user's token;
        // otherwise it uses plain HTTP and a fixed token.
        if (!"".equals(MainActivity.LOGIN_TOKEN)) {
            url = "https://api.backend.example//api/evaluation/getlists?doctorId=" + doctorId + "&dataType=" + dataType + "&timestamp=" + timestamp + "&token=" + MainActivity.LOGIN_TOKEN;
        } else {
            url = "http://api.backend.example//api/evaluation/getlists?doctorId=" + doctorId + "&dataType=" + dataType + "&timestamp=" + timestamp + "&token=YOUR_API_TOKEN";
        }
        MyHttpUtil.sendGetRequest(url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                showToast();
                dialog.dismiss();
                main_listview.stopLoadMore();
                main_listview.stopRefresh();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                evaluationList = gson.fromJson(responseInfo.result,
                        MyEvaluationList.class);
                if (evaluationList.ResultCode == 1) {
                    List<MyEvaluationList.MyData> data = evaluationList.Data;
                    // A load-more response is appended after the rows already shown; a first load
                    // or refresh discards them first.
                    if (isloadmore) {
                        evaluations.addAll(data);
                    } else {
                        evaluations.clear();
                        evaluations.addAll(data);
                    }

                    // On the first load, or if no adapter exists yet, a new adapter is attached to
                    // the nested list and only stopRefresh is called; later responses notify the
                    // existing adapter.
                    if (isfirst || doctorComment == null) {
                        doctorComment = new DoctorComment();
                        doctor_comment_listview.setAdapter(doctorComment);
                        main_listview.stopRefresh();
                    } else {
                        doctorComment.notifyDataSetChanged();
                        main_listview.stopLoadMore();
                        main_listview.stopRefresh();
                    }
                    // A total that is a non-zero multiple of ten is taken to mean more pages may
                    // exist. For example, 20 items turn load-more on, while 23 or 0 items turn it
                    // off, and if this response came from a load-more the user is told everything
                    // is shown.
                    if (evaluations.size() % 10 == 0 && evaluations.size() != 0) {
                        main_listview.setPullLoadEnable(true);
                    } else {
                        if (isloadmore) {
                            Toast.makeText(DocDetailActivity.this, "已显示全部内容",
                                    Toast.LENGTH_SHORT).show();
                        }
                        main_listview.setPullLoadEnable(false);
                    }

                    // With no evaluations the count label is hidden; this code never sets it
                    // visible again when a later response brings items.
                    if (evaluations.size() == 0) {
                        comment_count.setVisibility(View.GONE);
                    } else {
                        comment_count.setText("共" + evaluations.size() + "条评论");
                    }
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    main_listview.stopLoadMore();
                    main_listview.stopRefresh();
                }
            }
        });
    }


    /**
     * Loads the doctor's profile into the header views and keeps the parsed object in
     * docDetailGson, because the payment step later reads its name, fee and description.
     */
    public void GetExpertOnCallRecords(String id) {
        String url;
        if (!"".equals(MainActivity.LOGIN_TOKEN)) {
            url = "https://api.backend.example//api/expertoncall/getlists?doctorId=" + id
                    + "&token=" + MainActivity.LOGIN_TOKEN;
        } else {
            url = "http://api.backend.example//api/expertoncall/getlists?doctorId=" + id
                    + "&token=YOUR_API_TOKEN";
        }
        MyHttpUtil.sendGetRequest(url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                docDetailGson = gson.fromJson(responseInfo.result,
                        DocDetailGson.class);
                if (docDetailGson.ResultCode == 1) {
                    // A null or empty photo URL falls back to the default head image.
                    if (docDetailGson.Data.DoctorImageUrl != null && !"".equals(docDetailGson.Data.DoctorImageUrl)) {
                        loader.displayImage(docDetailGson.Data.DoctorImageUrl, docPhoto);
                    } else {
                        docPhoto.setImageResource(R.drawable.my_icon_head);
                    }
                    docName.setText(docDetailGson.Data.DoctorName);
                    docJob.setText(docDetailGson.Data.TitleName);
                    docPeopleCount.setText(docDetailGson.Data.CountOnCall+"人已咨询");
                    docIntroduction.setText(docDetailGson.Data.DoctorDescibe);
                    // Runs only on result code 1; otherwise the header stays empty, and the
                    // evaluation request from onCreate is what dismisses the dialog.
                    GetEvaluationInfos(id, "new", "0");
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                showToast();
                dialog.dismiss();
            }

        });
    }

    /**
     * Posts a consultation order for this doctor with the login token; the caller must show the
     * dialog first, since every branch of the response dismisses it.
     */
    public void SubmitExpertConsulting() throws UnsupportedEncodingException {
        String url = "https://api.backend.example//api/expertconsulting/add?token="
                + MainActivity.LOGIN_TOKEN;
        // A TreeMap keeps the parameters sorted by key.
        TreeMap<String, String> requestParams = new TreeMap<String, String>();
        requestParams.put("FeeNo", "00002");
        requestParams.put("TypeId", typeId);
        requestParams.put("DoctorId", id);
        MyHttpUtil.sendPostRequest(url, requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        Gson gson = new Gson();
                        BaseGson baseGson = gson.fromJson(response.result, BaseGson.class);
                        if (baseGson.ResultCode == 1) {
                            dialog.dismiss();
                            SessionHelper.startP2PSession(DocDetailActivity.this, id, 2);
                        } else if (baseGson.ResultCode == 8001) {
                            dialog.dismiss();
                            Toast.makeText(DocDetailActivity.this, "余额不足~", Toast.LENGTH_SHORT).show();
                            if (docDetailGson == null || docDetailGson.Data == null) {
                                return;
                            }
                            Intent intent = new Intent(DocDetailActivity.this, PayActivity.class);
                            intent.putExtra("name", docDetailGson.Data.DoctorName);
                            intent.putExtra("Amount", docDetailGson.Data.ConsultingFees);
                            intent.putExtra("OrderId", baseGson.Message);
                            intent.putExtra("DoctorId", id);
                            intent.putExtra("Content", docDetailGson.Data.DoctorDescibe);
                            startActivity(intent);
                        } else {
                            dialog.dismiss();
                            Toast.makeText(DocDetailActivity.this, baseGson.Message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();
                        showToast();
                    }
                });
    }

    @Override
    public void onLeftIconClick(View mView) {
        this.finish();
    }

    @Override
    public void onRightIconClick(View mView) {

    }

    @Override
    public void onOtherViewClick(View mView) {
        switch (mView.getId()) {
            case R.id.inquery_now:
                //判断登陆
                if ("".equals(MainActivity.LOGIN_TOKEN) || MainActivity.LOGIN_TOKEN == null) {
                    Intent in = new Intent(this, LoginActivity.class);
                    startActivity(in);
                    finish();
                } else {
                    try {
                        // A new dialog is created for each consultation request, and the callbacks
                        // of SubmitExpertConsulting dismiss it.
                        dialog = new RecordLoadingDialog(DocDetailActivity.this, R.style.dialog);
                        dialog.startAnimation();
                        SubmitExpertConsulting();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackClick() {

    }

    @Override
    public void onNetDis() {

    }

    @Override
    public void onRefresh() {// 下拉刷新评论
        // The flags are set after the request is sent, but they are read only in its response
        // callback, so this response is treated as a replacing refresh.
        GetEvaluationInfos(id, "new", "0");
        isfirst = false;
        isloadmore = false;
    }

    @Override
    public void onLoadMore() {// 上拉加载更多评论
        // Requests the page that follows the last loaded evaluation; load-more is turned on only
        // when evaluations is non-empty, so the last index exists when this runs from the footer.
        GetEvaluationInfos(id, "old", evaluations.get(evaluations.size() - 1).Version);
        isfirst = false;
        isloadmore = true;
    }

    /**
     * Reports zero rows, so the XListView shows only its header content and its refresh and
     * load-more views.
     */
    class EmptyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 0;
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
            return null;
        }

    }

    // 评论
    public class DoctorComment extends BaseAdapter {
        @Override
        public int getCount() {
            // The count reads evaluations directly, so the adapter must be notified after each
            // change to that list.
            return evaluations.size();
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
         * Reuses a recycled row through its ViewHolder tag when one is passed in, then fills every
         * field for the position on each call.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View v = view;
            ViewHolder viewHolder;
            if (view == null) {
                v = getLayoutInflater().inflate(R.layout.comment_lv_item, null);
                viewHolder = new ViewHolder();
                viewHolder.doctor_image = (RoundedImageView) v
                        .findViewById(R.id.show_params_userPhoto);
                viewHolder.doctor_title = (TextView) v
                        .findViewById(R.id.comment_title);
                viewHolder.doctor_Evaluation = (TextView) v
                        .findViewById(R.id.comment_Evaluation);
                viewHolder.doctor_subtitle = (TextView) v
                        .findViewById(R.id.comment_BriefIntroduction);
                viewHolder.doctor_time = (TextView) v
                        .findViewById(R.id.commenttime);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.doctor_Evaluation.setVisibility(View.VISIBLE);
            // The photo is loaded only when the URL is non-empty and does not contain a fixed
            // local host prefix; otherwise the default head image is set, which also replaces an
            // image left on a recycled row.
            if (evaluations.get(position).UserImageUrl != null && !"".equals(evaluations.get(position).UserImageUrl) && !evaluations.get(position).UserImageUrl.contains("http://192.168.70.5:9093")) {
                ImageLoader.getInstance().displayImage(
                        evaluations.get(position).UserImageUrl, viewHolder.doctor_image);
            } else {
                viewHolder.doctor_image.setImageResource(R.drawable.my_icon_head);
            }

            viewHolder.doctor_title.setText(evaluations.get(position).UserName);
            viewHolder.doctor_time
                    .setText(evaluations.get(position).EvaluationTime);
            viewHolder.doctor_subtitle
                    .setText(evaluations.get(position).EvaluationContent);
            // Evaluation "0" gets the highest rating label and "1" the middle one; any other
            // value, null included, gets the negative label.
            if ("0".equals(evaluations.get(position).Evaluation)) {
                viewHolder.doctor_Evaluation.setText("很满意");
            } else if ("1".equals(evaluations.get(position).Evaluation)) {
                viewHolder.doctor_Evaluation.setText("满意");
            } else {
                viewHolder.doctor_Evaluation.setText("不满意");
            }
            return v;
        }

    }

    /**
     * Caches one comment row's child views so that recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView doctor_Evaluation;
        RoundedImageView doctor_image;
        TextView doctor_subtitle, doctor_time, doctor_title;
    }

}
