/*
 * Drives a Baidu MapView for two jobs: marking a fixed position with an address bubble that opens
 * and closes, and running the location SDK. The SDK either shows the device on the map or looks up
 * the current city. The constructor sets zoom 15 and hides the zoom buttons. initLocation must run
 * before startLocate or stopLocate, because both use the mLocationClient it creates. getadress
 * uses a separate client, locationClient, whose listener stores the city in Adress and stops the
 * client after the first fix.
 */
package com.brinevan.ogawa.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.brinevan.ogawa.R;

public class BaiDuMapUtil {
    private LocationClient mLocationClient;
    private MyLocationConfiguration.LocationMode mLocationMode;

    private BaiduMap mBaiduMap;
    MapView mMapView;
    Context context;
    private InfoWindow mInfoWindow;
    /**
     * Shared by every click listener set in showPosition; records whether the bubble is open so
     * the next click can close it.
     */
    boolean isOpen = false;
    /**
     * Marker icon used by showPosition; stopLocate recycles it.
     */
    BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.mapview_icon_location);


    public BaiDuMapUtil(MapView mapView, Context context) {
        this.mMapView = mapView;
        this.context = context;
        mBaiduMap = mMapView.getMap();
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
        mBaiduMap.setMapStatus(msu);
        hideZoomControls();
    }

    /**
     * 开始定位
     */
    public void startLocate() {
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(true);
        }

        // Starting is skipped when the client is already running; initLocation sets a scan span of
        // 0, so each start asks for a single fix.
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    String Adress;
    private LocationClient locationClient;
    /**
     * Stops any earlier lookup client before creating a new one, so only one lookup listener runs.
     * The return value is the field as it stands when called; MyBDLocationListener overwrites it
     * when a fix arrives.
     */
    public String getadress(){
        if (locationClient != null)
            locationClient.stop();
        locationClient = new LocationClient(context);
        MyBDLocationListener mBDLocationListener = new MyBDLocationListener();
        // 注册定位监听
        locationClient.registerLocationListener(mBDLocationListener);
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);
        option.setCoorType("bd09II");
        option.setIsNeedAddress(true);
        // 是否需要定位方向,true为需要.
        option.setNeedDeviceDirect(true);
        // 设置定位时间间隔.
        option.setScanSpan(5000);
        locationClient.setLocOption(option);
        locationClient.start();
        return  Adress;
    }


    /**
     * 停止定位
     */
    public void stopLocate() {
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
        // Also recycles bdA, the bitmap that showPosition draws its marker with.
        mLocationClient.stop();
        if (bdA != null)
            bdA.recycle();
    }

    /**
     * 隐藏缩放按钮
     */
    private void hideZoomControls() {
        int childCount = mMapView.getChildCount();
        View zoom = null;
        for (int i = 0; i < childCount; i++) {
            View child = mMapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoom = child;
                break;
            }
        }
        zoom.setVisibility(View.GONE);
    }

    /**
     * 在地图上标出位置，点击标记时显示或隐藏地址
     *
     */
    public void showPosition(double mLatitude, double mLongtitude, final String address) {

        // Centres on the point and adds a draggable marker at z-index 2000. Each call adds another
        // marker and replaces the click listener, so the bubble shows the latest call's address.
        LatLng llB = new LatLng(mLatitude, mLongtitude);
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(llB);
        if (mBaiduMap != null)
            mBaiduMap.animateMapStatus(msu);
        OverlayOptions ooB = new MarkerOptions().position(llB).icon(bdA)
                .zIndex(2000).draggable(true);

        mBaiduMap.addOverlay(ooB);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(final Marker marker) {
                Button b = new Button(context);
                b.setText(address);
                LatLng ll = marker.getPosition();
                mInfoWindow = new InfoWindow(b,ll,-70);
                // Toggles with the shared isOpen flag. The first click on a 2000 marker shows the
                // bubble and sets the flag; the next click hides it and clears the flag. A click
                // on any other marker hides the bubble and clears the flag.
                if (marker.getZIndex() == 2000 && !isOpen) {
                    mBaiduMap.showInfoWindow(mInfoWindow);
                    isOpen = true;
                } else {
                    mBaiduMap.hideInfoWindow();
                    isOpen = false;
                }

                return true;
            }
            ;
        });
    }

    /**
     * 初始化定位相关
     */
    public void initLocation() {
        mLocationMode = MyLocationConfiguration.LocationMode.NORMAL;
        mLocationClient = new LocationClient(context);
        // 定位结果显示在地图上
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location == null)
                    return;
                // Each fix feeds the map's my-location layer its accuracy radius, latitude and
                // longitude; startLocate turns that layer on.
                mBaiduMap.setMyLocationData(new MyLocationData.Builder().accuracy(location.getRadius())
                        .latitude(location.getLatitude()).longitude(location.getLongitude()).build());
            }
        });

        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setScanSpan(0);// 设置0为单次

        mLocationClient.setLocOption(option);
    }

    /**
     * 定位SDK监听函数
     */
    private class MyBDLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is dropped without stopping the client, so the 5000 ms scans go on until
            // a non-null fix arrives.
            if (location == null)
                return;
                Adress = location.getCity();
                Log.e("---", "" + Adress);
                //退出并释放资源
                if (locationClient.isStarted())
                    locationClient.stop();

        }
    }

}
