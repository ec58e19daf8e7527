/*
 * Builds the home consultation screen: a pull-to-refresh list whose only content is one header
 * holding an advertising banner, a paged grid of consultation categories and two action buttons.
 * onViewCreated wires the list and then initView, which issues the banner and category requests;
 * each success caches the raw JSON to a file, and each failure falls back to that cache.
 * initViewOfDoc splits the categories into pages of four for the ViewPager, and onRefresh repeats
 * both requests while the isrefresh flag tells initViewOfDoc to drop the old pages first. The
 * quick-consult button asks the server for a doctor and opens the chat history, or sends the user
 * to login when no token is held.
 */
package com.brinevan.ogawa.inquiry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinevan.ogawa.BaseFragment;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.adapter.TypeInfoAdapter;
import com.brinevan.ogawa.login.LoginActivity;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.BaseGson;
import com.brinevan.ogawa.model.HomeBannerGson;
import com.brinevan.ogawa.model.QuicklyDocGson;
import com.brinevan.ogawa.utils.FileSaveUtil;
import com.brinevan.ogawa.utils.MyCallBack;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.widget.convenientBanner.CBViewHolderCreator;
import com.brinevan.ogawa.widget.convenientBanner.ConvenientBanner;
import com.brinevan.ogawa.widget.convenientBanner.NetworkImageHolderView;
import com.brinevan.ogawa.widget.dialog.RecordLoadingDialog;
import com.brinevan.ogawa.widget.indicator.CirclePageIndicator;
import com.brinevan.ogawa.widget.xlistview.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页问诊fragment
 */
public class InquiryFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {

    protected static final String TAG = InquiryFragment.class.getCanonicalName();
    private View view;

    private ConvenientBanner convenientBanner;

    /**
     * Banner image URLs, rebuilt in the same order as the banner data each time initBanner runs.
     */
    List<String> networkImages = new ArrayList<>();

    LinearLayout freeInquery, findExpert;
    ImageView leftBtn;
    RecordLoadingDialog dialog;
    ViewPager viewPager;
    CirclePageIndicator indicator;
    private TypeInfoAdapter typeInfoAdapter;
    private View waitView;
    /**
     * Category page views shared by reference with typeInfoAdapter, so they must be changed in
     * place and followed by notifyDataSetChanged.
     */
    List<View> list = new ArrayList<View>();
    private RelativeLayout netBrokenView;
    private XListView listview;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inquiry, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        waitView = this.view.findViewById(R.id.view_progress);
        // The empty listener makes the progress overlay clickable, so it consumes taps instead of
        // letting them reach the views beneath it.
        waitView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        netBrokenView = (RelativeLayout) this.view.findViewById(R.id.NetworkConnect);
        netBrokenView.setOnClickListener(this);
        listview = (XListView) view.findViewById(R.id.fragment_home_xlv);
        listview.setXListViewListener(this);
        // Load-more is off because the list has no rows of its own; onLoadMore is therefore left
        // empty.
        listview.setPullLoadEnable(false);
        initView();
    }

    /**
     * 打开左侧菜单的方法
     */
    public void showLeftMenu() {
        ((MainActivity) getActivity()).getSlidingMenu().showMenu();
    }

    /**
     * 视图初始化
     */
    private void initView() {
        // Every visible part of the screen lives in this header; the list itself only supplies
        // pull-to-refresh.
        View headView = ((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview_inquire, null);
        freeInquery = (LinearLayout) headView.findViewById(R.id.fragment_inquiry_linear_inquiry);// 免费问诊按钮
        freeInquery.setOnClickListener(this);
        findExpert = (LinearLayout) headView.findViewById(R.id.fragment_findexpert_linear_inquiry);// 专家预约按钮
        findExpert.setOnClickListener(this);
        viewPager = (ViewPager) headView.findViewById(R.id.pager);
        indicator = (CirclePageIndicator) headView.findViewById(R.id.indicator);
        indicator.setSnap(true);
        typeInfoAdapter = new TypeInfoAdapter(list);
        viewPager.setAdapter(typeInfoAdapter);
        // Keeps up to five pages on each side of the current one alive, so swiping does not
        // rebuild category pages.
        viewPager.setOffscreenPageLimit(5);
        indicator.setViewPager(viewPager);
        convenientBanner = (ConvenientBanner) headView.findViewById(R.id.fragment_home_vpage);
        // The header is added before setAdapter, which older ListView versions require; the empty
        // adapter that follows means the list shows the header alone.
        listview.addHeaderView(headView);
        listview.setAdapter(new ArrayAdapter(getActivity(), 0));
        leftBtn = (ImageView) view.findViewById(R.id.id_iv_left);
        leftBtn.setOnClickListener(this);
        getBanner();
        GetTypeInfo();

    }
    /**
     * Loads the category list; on success it hides the progress view, builds the pages and caches
     * the response in TypeInfo.txt for offline use.
     */
    public void GetTypeInfo(){
        String url="http://api.example//api/type/getlists?moduleId=13&token=YOUR_API_TOKEN";
        MyHttpUtil.sendGetRequest(url, new MyCallBack() {
            @Override
            public void getSuccess(String data) {
                // The response can arrive after the fragment has left its activity; returning here
                // avoids touching views and files without a Context.
                if (getActivity() == null) {
                    return;
                }
                Gson gson=new Gson();
                TypeInfoGson typeInfoGson=gson.fromJson(data,TypeInfoGson.class);
                if(typeInfoGson.ResultCode==1){
                    waitView.setVisibility(View.GONE);
                    initViewOfDoc(typeInfoGson);
                    FileSaveUtil.Save(getActivity(), "TypeInfo.txt", data);
                }
            }

            @Override
            public void getFail(String reson) {
                if (getActivity() == null) {
                    return;
                }
                // On failure the last cached response is used; a null or empty cache means nothing
                // was ever saved, so the network-error view is shown instead.
                String typeInfo = FileSaveUtil.read(getActivity(), "TypeInfo.txt");
                if(typeInfo!=null&&!"".equals(typeInfo)){
                    Gson gson=new Gson();
                    TypeInfoGson typeInfoGson=gson.fromJson(typeInfo,TypeInfoGson.class);
                    if(typeInfoGson.ResultCode==1){
                        initViewOfDoc(typeInfoGson);
                    }
                }
                else {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    waitView.setVisibility(View.GONE);
                    netBrokenView.setVisibility(View.VISIBLE);
                    // Replaces the fragment-wide listener set in onViewCreated: a tap shows a
                    // loading dialog and retries both requests through onRefresh.
                    netBrokenView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            dialog = new RecordLoadingDialog(getActivity(),
                                    R.style.dialog);
                            dialog.startAnimation();
                            onRefresh();
                        }
                    });
                }
            }
        });
    }

    /**
     * 当该界面被用户看时， 回调方法
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Hides the fragment's root view whenever the fragment is not the visible menu item, and
        // shows it again when it is.
        if (this.getView() != null)
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 从网络加载首页 广告条
     */
    private void getBanner() {

        String url = "http://api.example//api/advertise/getlists?" +
                "type=" + 2
                + "&token=YOUR_API_TOKEN";
        MyHttpUtil.sendGetRequest(url, new MyCallBack() {
            @Override
            public void getSuccess(String data) {
                if (getActivity() == null) {
                    return;
                }
                Gson gson = new Gson();
                HomeBannerGson homeBannerGson = gson.fromJson(data, HomeBannerGson.class);
                if (homeBannerGson.ResultCode == 1) {
                    initBanner(homeBannerGson);
                    // A successful banner response is cached under the name Banner so the failure
                    // branch below can rebuild the banner offline.
                    FileSaveUtil.Save(getActivity(), "Banner", data);
                }
            }

            @Override
            public void getFail(String reson) {
                if (getActivity() == null) {
                    return;
                }
                /**
                 * 从本地加载banner图
                 */
                String savedString = FileSaveUtil.read(getActivity(), "Banner");
                if (savedString != null && !"".equals(savedString)) {
                    Gson gson = new Gson();
                    HomeBannerGson homeBannerGson = gson.fromJson(savedString, HomeBannerGson.class);
                    if (homeBannerGson.ResultCode == 1) {
                        initBanner(homeBannerGson);
                    }
                }
            }
        });
    }

    void initBanner(HomeBannerGson homeBannerGson) {
        // Clearing first keeps a refresh from appending a second copy of the URLs.
        networkImages.clear();
        final List<HomeBannerGson.bannerData> banDatas = homeBannerGson.Data;
        for (int n_Img = 0; n_Img < homeBannerGson.Data.size(); n_Img++) {
            networkImages.add(homeBannerGson.Data.get(n_Img).ImageUrl);
        }
        convenientBanner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, networkImages, banDatas, null, null, null);
        convenientBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
    }

    /**
     * Set by onRefresh and cleared by initViewOfDoc after it empties the old pages and stops the
     * refresh animation.
     */
    boolean isrefresh = false;

    /**
     * 分类每四个一页，剩余不足四个的放在最后一页
     */
    void initViewOfDoc(TypeInfoGson typeInfoGson) {
        // The loading dialog is only shown by the retry tap on the network-error view, so it is
        // dismissed only while that view is still visible.
        if (netBrokenView.getVisibility() == View.VISIBLE && dialog != null) {
            dialog.dismiss();
        }
        waitView.setVisibility(View.GONE);
        netBrokenView.setVisibility(View.GONE);
        if (isrefresh) {
            list.clear();
            listview.stopRefresh();
            isrefresh = false;
        }
        // Example with 10 categories: count is 2, giving pages for items 0 to 3 and 4 to 7; the
        // remainder of 2 below builds a third page for items 8 and 9.
        int count = typeInfoGson.Data.size() / 4;
        for (int k = 0; k < count; k++) {
            String[][] nameAndUrl = new String[3][4];
            InqueryView page = new InqueryView(getActivity());
            View view = page.getView();
            for (int i = k * 4; i < (k + 1) * 4; i++) {
                nameAndUrl[0][i % 4] = typeInfoGson.Data.get(i).TypeName;
                nameAndUrl[1][i % 4] = typeInfoGson.Data.get(i).ImageUrl;
                nameAndUrl[2][i % 4] = typeInfoGson.Data.get(i).Id;
                page.setNameAndUrl(nameAndUrl);
            }
            list.add(view);
        }
        if ((typeInfoGson.Data.size() - count * 4) != 0) {
            // The last page's arrays hold only the remainder, and i % 4 runs from 0 up to
            // remainder minus 1, so items 8 and 9 land in slots 0 and 1.
            String[][] nameAndUrl = new String[3][typeInfoGson.Data.size() - count * 4];
            InqueryView page = new InqueryView(getActivity());
            View view = page.getView();
            for (int i = count * 4; i < typeInfoGson.Data.size(); i++) {
                nameAndUrl[0][i % 4] = typeInfoGson.Data.get(i).TypeName;
                nameAndUrl[1][i % 4] = typeInfoGson.Data.get(i).ImageUrl;
                nameAndUrl[2][i % 4] = typeInfoGson.Data.get(i).Id;
                page.setNameAndUrl(nameAndUrl);
            }
            list.add(view);
        }
        // With a single page the indicator dots are made transparent, since there is nothing to
        // swipe to.
        if( list.size()==1){
            indicator.setStrokeColor(getActivity().getResources().getColor(R.color.transparent));
            indicator.setFillColor(getActivity().getResources().getColor(R.color.transparent));
        }
        typeInfoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {

        // Without a network the refresh ends at once with a toast; otherwise both requests are
        // repeated and isrefresh marks that existing pages must be replaced.
        if (!isNetworkAvailable(getActivity())) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            showToast();
            listview.stopRefresh();
        } else {
            getBanner();
            GetTypeInfo();
            isrefresh = true;

        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_left:
                showLeftMenu();
                break;
            case R.id.fragment_inquiry_linear_inquiry:
                requestDoctor();
                break;
            case R.id.fragment_findexpert_linear_inquiry:
                /**
                 * 专家预约按钮的操作函数
                 */
                Intent intent1 = new Intent(getActivity(), FindExpertActivity.class);
                getActivity().startActivity(intent1);
                break;
            default:
                break;
        }
    }

    public void requestDoctor ( ) {				// 请求快速咨询的医生
        // A non-empty login token is required; without one the user is sent to LoginActivity
        // instead.
        if(!"".equals(MainActivity.LOGIN_TOKEN) && MainActivity.LOGIN_TOKEN != null) {
            dialog = new RecordLoadingDialog(getActivity(), R.style.dialog );
            dialog.setPromptMessage("医生匹配中....") ;
            dialog.startAnimation();
            String url = "https://192.168.70.5:9093/api/doctor/getfastlists?"
                        + "token=" + MainActivity.LOGIN_TOKEN ;
            MyHttpUtil.sendGetRequest(url, new MyCallBack() {

                    @Override
                    public void getSuccess(String data) {
                        /**
                         * 获取成功
                         */
                        Gson gson = new Gson();
                        QuicklyDocGson docGson = gson.fromJson(data, QuicklyDocGson.class);
                        if (docGson.ResultCode == 1 && !docGson.Data.isEmpty()) {
                            // Navigation happens only while the matching dialog is still showing;
                            // if it was dismissed first, the matched doctor is ignored.
                            if (dialog.isShowing()) {
                                dialog.dismiss() ;
                                Intent toHistory = new Intent(getActivity(), RecordHistoryActivity.class);
                                toHistory.putExtra("MODE", 1);
                                // Opens the history screen in mode 1 with the first matched
                                // doctor's UserId; a failed ResultCode or an empty list only
                                // closes the dialog.
                                toHistory.putExtra("DOC_ACCOUNT",docGson.Data.get(0).UserId);
                                startActivity(toHistory);
                            }
                        } else {
                            dialog.dismiss() ;
                        }
                    }

                    @Override
                    public void getFail(String reson) {
                        // The dialog is dismissed before the activity check so it does not stay on
                        // screen when the fragment has detached.
                        dialog.dismiss() ;
                        if (getActivity() == null) {
                            return;
                        }
                        showToast() ;
                    }
                });

            } else {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        }
        /**
         * Gson target for the category response: ResultCode comes from BaseGson and Data holds one
         * entry per category, read by initViewOfDoc for name, image and id.
         */
        class TypeInfoGson extends BaseGson{
            public List<MyData> Data;

            public class MyData{
                public String Id;
                public String TypeName;
                public String ModuleId;
                public String ImageUrl;
            }
        }
}
