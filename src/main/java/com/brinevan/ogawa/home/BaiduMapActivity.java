/*
 * Shows places on a Baidu map in one of two modes, chosen by the "location" intent extra. With
 * that extra, a single place from a bundled record gets one marker at the map's centre; otherwise
 * a serialized list of places gets one marker each. In both modes a LocationClient feeds
 * MyLocationListenner, which draws the user's position and, depending on the mode and the Location
 * flag, moves the camera to it. Tapping a marker shows an info window with the title, address and
 * business hours; the locate button sets Location and restarts the client, so later fixes zoom to
 * 18.
 */
package com.brinevan.ogawa.home;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.model.Surroundind;
import com.brinevan.ogawa.model.Surroundind.data;
import com.brinevan.ogawa.utils.BaiDuMapUtil;

import java.util.ArrayList;

public class BaiduMapActivity extends Activity implements OnClickListener{
	ArrayList<Surroundind.data> mSurroundinds = new ArrayList<Surroundind.data>();
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	boolean isFirstLoc = true;
	MapView mMapView;
	BaiduMap mBaiduMap;
	/**
	 * Parallel to mSurroundinds: markers[i] belongs to mSurroundinds.get(i), which is how a tapped
	 * marker finds its record.
	 */
	Marker[] markers;
	int i;
	private InfoWindow mInfoWindow;
	/**
	 * Set by the locate button; it lets single-place mode move the camera at all, and it raises
	 * the follow zoom from 15 to 18.
	 */
	boolean Location = false;
	private BitmapDescriptor mCurrentMarker;
	private Marker mMarkerA2;
	BaiDuMapUtil util;
	/**
	 * Holds the "location" intent extra; only the value "location" selects single-place mode.
	 */
	private String fuction;
	data Data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidu_map);
		fuction = getIntent().getStringExtra("location");
		if ("location".equals(fuction)) {
			initview();
			Bundle mBundle = getIntent().getBundleExtra("surroundItemKey_two");
			Data = (data) mBundle.getSerializable("surroundItemKey_two");
			mMapView = (MapView) findViewById(R.id.bmapView);
			mBaiduMap = mMapView.getMap();
			mBaiduMap.setMyLocationEnabled(true);
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			mLocClient.setLocOption(option);
			mLocClient.start();
			// 定义Maker坐标点
			LatLng point = new LatLng(Float.valueOf(Data.Dimension),
					Float.valueOf(Data.Longitude));
			// 构建Marker图标
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_gcoding);
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions ovewOptions = new MarkerOptions().position(point)
					.icon(bitmap);
			// 在地图上添加Marker，并显示
			final Marker marker = (Marker) mBaiduMap.addOverlay(ovewOptions);
			// Bounds built from a single point have that point as their centre, so the map centres
			// on the place.
			LatLng northeast = new LatLng(Float.valueOf(Data.Dimension),
					Float.valueOf(Data.Longitude));
			LatLngBounds bounds = new LatLngBounds.Builder().include(northeast)
					.build();
			// 中心点更新
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(bounds
					.getCenter());
			// Moves the centre without changing the zoom.
			mBaiduMap.setMapStatus(u);
			// 添加监听事件
			mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
				public boolean onMarkerClick(final Marker arg0) {
					View layout = getLayoutInflater().inflate(
							R.layout.infowindow, null);
					TextView title = (TextView) layout
							.findViewById(R.id.baidu_tv_title);
					title.setTextColor(Color.BLACK);
					TextView address = (TextView) layout
							.findViewById(R.id.baidu_tv_Address);
					TextView businessTime = (TextView) layout
							.findViewById(R.id.baidu_tv_BusinessTime);
					layout.setBackgroundResource(R.drawable.popup);
					LatLng ll = null;
					OnInfoWindowClickListener listener = null;
					// Only the one place marker gets text and a listener that hides the window on
					// tap.
					if (arg0 == marker) {
						title.setText(Data.Title);
						address.setText(Data.Address + "	");
						businessTime.setText("营业时间：" + Data.BusinessTime + "\n\n");
						listener = new OnInfoWindowClickListener() {
							public void onInfoWindowClick() {
								// 隐藏InfoWindow
								mBaiduMap.hideInfoWindow();
							}
						};

					}
					ll = arg0.getPosition();
					mInfoWindow = new InfoWindow(
							BitmapDescriptorFactory.fromView(layout), ll, -47,
							listener);
					// 显示InfoWindow
					mBaiduMap.showInfoWindow(mInfoWindow);
					return true;
				}
			});
		}else{
			// getDate must run before bdLocation, because initmark sizes markers from
			// mSurroundinds.
			getDate();
			bdLocation();
			initview();
		}
	}

	private void initview() {
		ImageView im_back = (ImageView) findViewById(R.id.im_back);
		ImageView im_location = (ImageView) findViewById(R.id.im_location);
		im_back.setOnClickListener(this);
		im_location.setOnClickListener(this);
	}

	private void getDate() {
		mSurroundinds = (ArrayList) getIntent().getSerializableExtra(
				"Surroundind");
	}

	private void bdLocation() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// Markers are added before location updates start.
		initmark();
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener( myListener );  
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	private void initmark() {
		// Each record's Dimension is used as latitude and its Longitude as longitude; both must
		// parse as floats, or Float.valueOf throws.
		markers = new Marker[mSurroundinds.size()];
		for (i = 0; i < mSurroundinds.size(); i++) {
			// 定义Maker坐标点
			LatLng point = new LatLng(Float.valueOf(mSurroundinds.get(i).Dimension), Float.valueOf(mSurroundinds.get(i).Longitude)); 
			// 构建Marker图标
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_gcoding);
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions ovewOptions = new MarkerOptions().position(point).icon(bitmap);
			// 在地图上添加Marker，并显示
			markers[i] = (Marker) mBaiduMap.addOverlay(ovewOptions);
			// Each pass replaces the previous listener, so the one left handles every marker and
			// finds the tapped one by identity in markers.
			mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
				public boolean onMarkerClick(final Marker arg0) {
					View layout = getLayoutInflater().inflate(
							R.layout.infowindow, null);
					TextView title = (TextView) layout
							.findViewById(R.id.baidu_tv_title);
					title.setTextColor(Color.BLACK);
					TextView address = (TextView) layout
							.findViewById(R.id.baidu_tv_Address);
					TextView businessTime = (TextView) layout
							.findViewById(R.id.baidu_tv_BusinessTime);
					layout.setBackgroundResource(R.drawable.popup);
					LatLng ll = null;
					OnInfoWindowClickListener listener = null;
					for (int i = 0; i < markers.length; i++) {
						if (arg0 == markers[i]) {
							title.setText(mSurroundinds.get(i).Title);
							address.setText(mSurroundinds.get(i).Address + "	");
							businessTime.setText("营业时间："
									+ mSurroundinds.get(i).BusinessTime + "\n\n");
							listener = new OnInfoWindowClickListener() {
								public void onInfoWindowClick() {
									// 隐藏InfoWindow
									mBaiduMap.hideInfoWindow();
								}
							};

						}
						ll = arg0.getPosition();
						mInfoWindow = new InfoWindow(
								BitmapDescriptorFactory.fromView(layout), ll,
								-47, listener);
						// 显示InfoWindow
						mBaiduMap.showInfoWindow(mInfoWindow);
					}
					return true;
				}
			});
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.baidu_map, menu);
		return true;
	}

	@Override
	protected void onPause() {
		// Forwards the pause and resume lifecycle to the MapView.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Setting mMapView to null makes any fix that arrives later return early in the listener.
		super.onDestroy();
		mBaiduMap.setMyLocationEnabled(false);
		mLocClient.stop(); 
		mMapView.onDestroy();
		mMapView = null;
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Ignores empty fixes and fixes that arrive after the map is destroyed.
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Single-place mode stays on the place until the locate button is tapped.
			if ("location".equals(fuction) && !Location)
				return;
			LatLng ll = new LatLng(location.getLatitude(),
					location.getLongitude());
			MapStatusUpdate msu = null;
			// After the locate button each fix zooms to 18; in list mode each fix recentres at 15.
			if (Location) {
				msu = MapStatusUpdateFactory.newLatLngZoom(ll, 18f);
			}else {
				msu = MapStatusUpdateFactory.newLatLngZoom(ll, 15f);
			}
			mBaiduMap.animateMapStatus(msu);
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_back:
			finish();
			break;
		case R.id.im_location:
			// From now on fixes move the camera in both modes.
			Location = true;
			 mBaiduMap.setMyLocationEnabled(true);  
			 // Each tap stops the running client before starting a new one, so onDestroy's stop
			 // ends the only one left.
			 mLocClient.stop();
			 mLocClient = new LocationClient(this);  
			 mLocClient.registerLocationListener( myListener );  
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(true);// 打开gps
				option.setCoorType("bd09ll"); // 设置坐标类型
				mLocClient.setLocOption(option);
				mLocClient.start();
			break;

		default:
			break;
		}
	}

}
