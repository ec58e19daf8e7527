/*
 * Looks up a massage chair by serial number, shows its user count, address and map position, and
 * adds it to the signed-in user's chairs. The search button calls getProductByProductSn, which
 * sends a GET request. On success it fills the two text views, reveals the add button and drops a
 * marker on the Baidu map. The add button calls submitProductUser, which posts the serial and then
 * notifies the static chairListener before finishing the screen. ResultActivity shares that static
 * method. The right title icon opens CaptureActivity, and the map view's lifecycle is forwarded
 * from onResume, onPause and onDestroy.
 */
package com.brinevan.ogawa.sidekicker.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.LocationClient;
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
import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.BaseGson;
import com.brinevan.ogawa.model.ChairInfoGson;
import com.brinevan.ogawa.utils.MyCallBack;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.util.TreeMap;

public class AddChairActivity extends BaseActivity {
    private String adress;
    LocationClient mLocClient;
    TextView add;
    TextView searchChair;
    TextView userCount;
    TextView detailLocation;
    /**
     * Taken from baiDuMapView in initView, so it is only valid after onCreate has run. The lookup
     * callback draws on it.
     */
    BaiduMap mBaiduMap;
    /**
     * Rebuilt from the same drawable on every successful lookup.
     */
    BitmapDescriptor markerIcon;
    MapView baiDuMapView;
    EditText editText;
    public String SIDEKICKER = "com.zznnet.sidekicke";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addchair);
        // The view lookups in initView need the layout to be set first.
        initView();
    }

    private void initView() {
        userCount = (TextView) findViewById(R.id.userCount);
        detailLocation = (TextView) findViewById(R.id.location);
        initTitleBar("添加按摩椅", true, true);
        iconRight.setBackgroundResource(R.drawable.sao_yi_sao);
        iconRight.setText("");
        editText = (EditText) findViewById(R.id.input_chair_text);
        add = (TextView) findViewById(R.id.add_chair);
        add.setOnClickListener(this);
        searchChair = (TextView) findViewById(R.id.search_chair);
        searchChair.setOnClickListener(this);
        baiDuMapView = (MapView) findViewById(R.id.mapView);
        mBaiduMap = baiDuMapView.getMap();

        //隐藏下面的缩放按钮
        int childCount = baiDuMapView.getChildCount();
        // Walks the MapView's direct children and keeps the first ZoomControls found, so only that
        // one widget is hidden.
        View zoom = null;
        for (int i = 0; i < childCount; i++) {
            View child = baiDuMapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoom = child;
                break;
            }
        }
        zoom.setVisibility(View.GONE);
    }

    /**
     * The serial and the static login token are sent as query parameters. The reply comes back
     * through MyCallBack.getSuccess as a raw JSON string, which is parsed into ChairInfoGson.
     */
    public void getProductByProductSn(String productSn) {
        String url = "https://api.chairservice.example//api/product/getlistbysn?productSn=" +
                productSn + "&token=" + MainActivity.LOGIN_TOKEN;
        Log.e("url", "" + url);
        MyHttpUtil.sendGetRequest(url, new MyCallBack() {
            @Override
            public void getSuccess(String data) {
                Gson gson = new Gson();
                final ChairInfoGson chairGson = gson.fromJson(data, ChairInfoGson.class);
                // ResultCode 1 means the chair was found. Any other code only toasts the server's
                // Message, leaving the views and the add button as they were.
                switch (chairGson.ResultCode) {
                    case 1:
                        userCount.setText("用户数量:" + chairGson.Data.UserNum);
                        detailLocation.setText("具体位置:" + chairGson.Data.Address);
                        add.setVisibility(View.VISIBLE);
                        closeKeyBoard();
                        markerIcon = BitmapDescriptorFactory
                                .fromResource(R.drawable.icon_gcoding);
                        LatLng latLng;
                        //地图上添加螺丝钉位置
                        if (("").equals(chairGson.Data.Dimension) || null == chairGson.Data
                                .Dimension) {
                            latLng = new LatLng(0, 0);
                        } else {
                            latLng = new LatLng(Double.valueOf(chairGson
                                    .Data.Dimension), Double.valueOf(chairGson.Data.Longitude));
                        }
                        // The camera animates to the chair's position before the marker is added.
                        MapStatusUpdate mapStatusUpdateLatLng = MapStatusUpdateFactory
                                .newLatLng(latLng);
                        if (mBaiduMap != null && mapStatusUpdateLatLng != null) {
                            mBaiduMap.animateMapStatus(mapStatusUpdateLatLng);
                        }
                        // zIndex 2000 doubles as the tag the marker click listener checks. The
                        // marker is also draggable.
                        OverlayOptions markerOptions = new MarkerOptions()
                                .position(latLng).icon(markerIcon)
                                .zIndex(2000).draggable(true);
                        mBaiduMap.addOverlay(markerOptions);
                        // Each successful lookup installs a new listener. The listener captures
                        // that lookup's chairGson, so the info window shows the latest address.
                        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                Button button = new Button(AddChairActivity.this);
                                button.setText(chairGson.Data.Address);
                                LatLng ll = marker.getPosition();
                                // A Button showing the chair address becomes the info window,
                                // drawn at the marker's position with a y offset of -70.
                                InfoWindow mInfoWindow = new InfoWindow(button, ll, -70);
                                boolean isOpen = false;
                                // isOpen is a local that is always false here, so only the z-index
                                // decides. A marker with zIndex 2000, like the one added above,
                                // shows the window; any other marker hides it.
                                if (marker.getZIndex() == 2000 && !isOpen) {
                                    mBaiduMap.showInfoWindow(mInfoWindow);
                                } else {
                                    mBaiduMap.hideInfoWindow();
                                }
                                // Returning true marks the click as handled.
                                return true;
                            }
                        });
                        break;
                    default:
                        Toast.makeText(AddChairActivity.this, chairGson.Message, Toast
                                .LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void getFail(String reason) {
                showToast();
            }
        });
    }


    @Override
    public void onBackClick() {

    }

    @Override
    public void onLeftIconClick(View v) {
        finish();
    }

    @Override
    public void onRightIconClick(View v) {
        // Opens CaptureActivity. initView gave this icon the scan drawable.
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivity(intent);

    }

    @Override
    public void onOtherViewClick(View v) {
        switch (v.getId()) {
            case R.id.search_chair:
                // Only an exactly empty field is rejected. A serial of spaces is still sent.
                if ("".equals(editText.getText().toString())) {
                    Toast.makeText(this, "椅子序列号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    String productSn = editText.getText().toString();
                    getProductByProductSn(productSn);
                }
                break;

            case R.id.add_chair:
                // The serial is read from the field again at click time, so it is whatever the
                // user has typed now, not necessarily the last searched value.
                String productSn = editText.getText().toString();
                try {
                    closeKeyBoard();
                    submitProductUser(this, productSn);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /** Adds the chair to the user's chairs from the given screen, which closes once the family list is told. */
    public static void submitProductUser(final Activity screen, String ProductSn) throws UnsupportedEncodingException {
        // The token travels in the query string and ProductSn as a POST form parameter.
        String url = "https://api.chairservice.example//api/prouser/add?" + "token=" + MainActivity.LOGIN_TOKEN;
        TreeMap<String, String> requestParams = new TreeMap<>();
        requestParams.put("ProductSn", ProductSn);
        MyHttpUtil.sendPostRequest(url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                Gson gson = new Gson();
                // The reply's ResultCode is not checked. Any successful HTTP response toasts the
                // server message, triggers the list reload and closes the screen.
                BaseGson baseGson = gson.fromJson(stringResponseInfo.result, BaseGson.class);
                Toast.makeText(screen, baseGson.Message, Toast.LENGTH_SHORT).show();
                // chairListener is the static callback last registered through setDatechair, which
                // SidekickerFriendsFragment does in onCreateView.
                chairListener.chairDownload();
                screen.finish();
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    @Override
    public void onNetDis() {
    }

    /**
     * Static, so it is shared by every caller of submitProductUser. It holds only the most
     * recently registered listener.
     */
    public static upDateChair chairListener;

    /**
     * Callback that asks the holder of the chair lists to reload them after a chair is added.
     */
    public interface upDateChair {
        void chairDownload();
    }

    public static void setDatechair(upDateChair listener) {
        chairListener = listener;
    }


    /**
     * 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
     */
    @Override
    protected void onDestroy() {
        // The map view is destroyed before super.onDestroy and the field is cleared.
        baiDuMapView.onDestroy();
        baiDuMapView = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        baiDuMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        baiDuMapView.onPause();
        super.onPause();
    }
}
