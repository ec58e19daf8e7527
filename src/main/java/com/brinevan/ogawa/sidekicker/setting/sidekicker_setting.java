/*
 * Shows one chair's details, fetched by serial number: the user count, the address and a marker on
 * a Baidu map. It also sends a delete request for that serial after the user confirms. The host
 * must call setproductSn before the view is created, because onCreateView ends in initbaiduMap,
 * which sends the product request at once. productSn and the login token are saved in
 * onSaveInstanceState and read back in onCreateView when the fragment is recreated. The map view's
 * pause, resume and destroy calls follow the fragment's lifecycle.
 */
package com.brinevan.ogawa.sidekicker.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.brinevan.ogawa.BaseFragment;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.BaseGson;
import com.brinevan.ogawa.model.ChairInfoGson;
import com.brinevan.ogawa.sidekicker.member.AddChairActivity;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.widget.dialog.AlertView;
import com.brinevan.ogawa.widget.dialog.OnItemClickListener;
import com.brinevan.ogawa.widget.dialog.RecordLoadingDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.util.TreeMap;

public class sidekicker_setting extends BaseFragment {
    public String SIDEKICKER = "com.zznnet.sidekicke";
    private TextView exit;
    TextView userCount,detailLocation;


    MapView baiDuMapView;
    BaiduMap mBaiduMap;

    String productSn;

    /**
     * Static, so every instance shares it and it outlives any one fragment; setDatechair assigns
     * it, and a successful delete calls chairDownload on it.
     */
    public static AddChairActivity.upDateChair chairListener;
    /**
     * Created only when the delete is confirmed, just before DeleteProductUser runs; both HTTP
     * callbacks there dismiss it.
     */
    public RecordLoadingDialog dialog;

    BitmapDescriptor markerIcon;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Non-null only on recreation; it restores the serial number and writes the saved token
        // back to the static LOGIN_TOKEN before any request reads them.
        if(savedInstanceState!=null){
            productSn = savedInstanceState.getString("productSn");
            MainActivity.LOGIN_TOKEN=savedInstanceState.getString("TOKEN");

        }
        View view = inflater.inflate(R.layout.fragment_sidekicket_setting, null);
        exit = (TextView)view.findViewById(R.id.remove_chair);
        initbaiduMap(view);
        return view;
    }

    /**
     * Wires exit's click first, so exit must already be found. It then finds the other views,
     * hides the map's built-in zoom buttons and sends the product request, so the texts and
     * mBaiduMap exist before the reply arrives.
     */
    public void initbaiduMap(View view){
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertView("提示", "确定要退出吗", null, new String[]{"取消",
                        "确定"}, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Position indexes the button array, so 1 is the second button, "确定"; any
                        // other choice only closes the alert.
                        switch (position) {
                            case 1:
                                dialog = new RecordLoadingDialog(getActivity(), R.style.dialog);
                                dialog.startAnimation();
                                DeleteProductUser();
                                break;
                            default:
                                break;
                        }

                    }
                }).show();
            }
        });
        userCount =(TextView )view.findViewById(R.id.userCount);
        detailLocation =(TextView )view.findViewById(R.id.location);
        baiDuMapView = (MapView)view.findViewById(R.id.mapView);

        mBaiduMap = baiDuMapView.getMap();
        // Looks through the MapView's direct children for its ZoomControls widget and takes the
        // first one found.
        int childCount = baiDuMapView.getChildCount();
        View zoom = null;
        for (int i = 0; i < childCount; i++) {
            View child = baiDuMapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoom = child;
                break;
            }
        }
        zoom.setVisibility(View.GONE);
        getProductByProductSn();

    }

    /**
     * The token goes in the query string and the body is the JSON object {"ProductSn": productSn}.
     */
    public void DeleteProductUser() {
        String url = "https://api.vendor.example//api/prouser/delete?token="+MainActivity.LOGIN_TOKEN;
        TreeMap<String, String> requestParams = new TreeMap<String, String>();
        requestParams.put("ProductSn", productSn);
        try {
            MyHttpUtil.sendPostRequest(url, requestParams, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    dialog.dismiss();
                    showToast();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Gson gson = new Gson();
                    BaseGson baseGson = gson.fromJson(responseInfo.result, BaseGson.class);
                    // ResultCode 1 means success; any other code passes the server's Message to
                    // onFailure, so both paths dismiss the dialog and call showToast in the same
                    // way.
                    if (baseGson.ResultCode == 1) {
                        chairListener.chairDownload();
                        dialog.dismiss();
                        getActivity().finish();
                    } else {
                        onFailure(null, baseGson.Message);
                    }
                }


            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Paired with the restore in onCreateView; without it a recreated fragment would have no
        // serial number for its request.
        outState.putString("productSn",productSn);
        outState.putString("TOKEN",MainActivity.LOGIN_TOKEN);
    }

    private void getProductByProductSn() {
        String url = "https://api.vendor.example//api/product/getlistbysn?productSn="+productSn+"&token="+MainActivity.LOGIN_TOKEN;
        MyHttpUtil.sendGetRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                final ChairInfoGson chairGson = gson.fromJson(responseInfo.result,
                        ChairInfoGson.class);
                Log.e("",""+responseInfo.result);
                if (chairGson.ResultCode == 1) {
                    userCount.setText("用户数量:"+chairGson.Data.UserNum);
                    detailLocation.setText("具体位置:"+chairGson.Data.Address);

                        // Both coordinate strings must be non-empty; Dimension is parsed as the
                        // latitude and Longitude as the longitude, each with Double.valueOf.
                        if(!"".equals(chairGson.Data.Dimension)) {
                        if(!"".equals(chairGson.Data.Longitude)){
                            markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
                            LatLng latLng = new LatLng(Double.valueOf(chairGson.Data.Dimension), Double.valueOf(chairGson.Data.Longitude));
                            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
                            if (mBaiduMap != null)
                                mBaiduMap.animateMapStatus(msu);
                            // Z-index 2000 marks this marker so the click listener below can tell
                            // it apart from other markers.
                            OverlayOptions markerOptions = new MarkerOptions().position(latLng).icon(markerIcon)
                                    .zIndex(2000).draggable(true);
                            mBaiduMap.addOverlay(markerOptions);
                        }
                    }
                    // Each click builds a new Button with the address and an InfoWindow at the
                    // marker's position with a y offset of -70. A marker at z-index 2000 gets the
                    // window shown, any other hides it, and returning true consumes the click.
                    mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                        boolean isOpen = false;
                        public boolean onMarkerClick(Marker marker) {
                            Button b = new Button(getActivity());
                            b.setText(chairGson.Data.Address);
                            LatLng ll = marker.getPosition();
                            final InfoWindow mInfoWindow = new InfoWindow(b, ll, -70);
                                if (marker.getZIndex() == 2000 && !isOpen) {
                                    mBaiduMap.showInfoWindow(mInfoWindow);
                                } else {
                                    mBaiduMap.hideInfoWindow();
                                }
                            return true;
                        };
                    });




                }



            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /**
     * MapView needs its own pause, resume and destroy calls; these pass the fragment's lifecycle
     * on to it.
     */
    @Override
    public void onPause() {
        baiDuMapView.onPause();
        super.onPause();
    }


    @Override
    public void onResume() {
        baiDuMapView.onResume();
        super.onResume();
    }
    @Override
    public void onDestroy() {
        baiDuMapView.onDestroy();
        baiDuMapView = null;
        super.onDestroy();
    }

    /**
     * Must be called before the view is created, because the request started in initbaiduMap reads
     * this field.
     */
    public void setproductSn(String productSn){
        this.productSn = productSn;
    }
    public static void setDatechair(AddChairActivity.upDateChair listener){
        chairListener = listener;
    }
}
