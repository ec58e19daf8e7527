/*
 * Fragment that fetches a product's photo list from a web API by its serial number, groups the
 * photos by upload date and shows one list row per day, each holding a grid of thumbnails.
 * Pull-to-refresh asks for the newest page, and load-more asks for older items using the last
 * loaded item's Version as the cursor. A successful refresh response is saved to a per-product
 * file, and a failed or rejected request falls back to that file. Tapping a thumbnail opens
 * CameraDetailActivity with all of that day's URLs and the tapped index.
 */
package com.brinevan.ogawa.sidekicker.camera;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinevan.ogawa.BaseFragment;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.CameraGson;
import com.brinevan.ogawa.utils.FileSaveUtil;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.brinevan.ogawa.widget.Grideview.MyGrideview;
import com.brinevan.ogawa.widget.dialog.RecordLoadingDialog;
import com.brinevan.ogawa.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备拍照页面
 */
public class Sidekicker_Camera extends BaseFragment implements     XListView.IXListViewListener {
	private View layout;
	String productSn;
	private DayAdapter dayAdapter;
	private PhotoAdapter photoAdapter;
	/**
	 * Working copy that GetPath consumes: it removes same-day duplicates, so afterwards it holds
	 * exactly one entry per day.
	 */
	ArrayList<CameraGson.Mydate> camera = new ArrayList<CameraGson.Mydate>();
	/**
	 * Every item loaded so far across pages; its last item supplies the load-more cursor.
	 */
	ArrayList<CameraGson.Mydate> secondcamera = new ArrayList<CameraGson.Mydate>();
	/**
	 * One entry per day, built by GetPath; DayAdapter reads from it.
	 */
	ArrayList<picture> pictureinfo = new ArrayList<Sidekicker_Camera.picture>();
	boolean isrefresh = false;
	boolean isLoadMore=false;
	RecordLoadingDialog dialog;

	public String[] paths;
	private RelativeLayout none_reagment;
	private ImageView none;
	private TextView tv2_editor;
	int count;
	ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private XListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// After the fragment is recreated, restores the serial number and writes the saved token
		// back into the static login field.
		if(savedInstanceState!=null){
			productSn=savedInstanceState.getString("productSn");
			MainActivity.LOGIN_TOKEN = savedInstanceState.getString("TOKEN");
		}
		layout = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_camera, null);
		listView = (XListView) layout.findViewById(R.id.xListView1);
		listView.setXListViewListener(this);
		// Load-more stays off until the first successful response.
		listView.setPullLoadEnable(false);
		View view = layout.findViewById(R.id.camera_empty_view);
		tv2_editor = (TextView) layout.findViewById(R.id.tv_no_data_show);
		listView.setEmptyView(view);
		none_reagment = (RelativeLayout) layout
				.findViewById(R.id.none_reagment);
		none = (ImageView) layout.findViewById(R.id.img_none_network_show);
		dayAdapter = new DayAdapter();
		listView.setAdapter(dayAdapter);
		dialog = new RecordLoadingDialog(getActivity(), R.style.dialog);
		dialog.startAnimation();
		// The first page is requested with dataType "new" and timestamp "0".
		GetPhotosByProductSn("new", "0");
		return layout;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("productSn", productSn);
		outState.putString("TOKEN", MainActivity.LOGIN_TOKEN);
	}

	private void GetPhotosByProductSn(String dataType, String timestamp) {
		String url = "https://api.example//api/prophoto/getlistsbysn?productSn="
				+ productSn + "&dataType=" + dataType + "&timestamp="
				+ timestamp + "&token=" + MainActivity.LOGIN_TOKEN;
		MyHttpUtil.sendGetRequest(url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				listView.setPullLoadEnable(true);
				Gson gson = new Gson();
				CameraGson json = gson.fromJson(responseInfo.result, CameraGson.class);
				Log.e("arg0arg0", "" + responseInfo.result);
				if (json.ResultCode == 1) {
					List<CameraGson.Mydate> data = json.Data;
					// On load-more, the new page is appended to the full list and camera is
					// rebuilt from all items, so every day group is regrouped from scratch.
					if(isLoadMore){
						secondcamera.addAll(data);
						camera.clear();
						camera.addAll(secondcamera);
						pictureinfo.clear();
					}else{
					pictureinfo.clear();
					secondcamera.clear();
					camera.clear();
					camera.addAll(data);
					secondcamera.addAll(data);
					}
					if (secondcamera.size() == 0) {
						none_reagment.setVisibility(View.VISIBLE);
						listView.setPullLoadEnable(false);
						//加载完之后要将dialog关闭
						dialog.dismiss();
					} else {
						none_reagment.setVisibility(View.GONE);
					}
					// Only a pull-to-refresh writes the raw response to the cache file that
					// onFailure reads.
					if (isOnRefresh) { 
						// 把服务器的数据保存到本地文件中
						FileSaveUtil.Save(getActivity(), "camera" + productSn + ".txt", responseInfo.result);
						//关闭刷新数据
						listView.stopRefresh();
						isOnRefresh = false;
					}
					//当请求的数目不是10的倍数时不可以执行加载更多的操作
					if (secondcamera.size()%10!=0) {
						Toast.makeText(getActivity(), "\u5df2\u663e\u793a\u5168\u90e8\u5185\u5bb9", Toast.LENGTH_SHORT).show();
						listView.setPullLoadEnable(false);
					} 
					
					// Resets the flag so onLoadMore can send another request.
					isLoadMore = false;
					listView.stopRefresh();
					listView.stopLoadMore();
					GetPath();
				} else {
					// A result code other than 1 takes the same cache-fallback path as a network
					// error, with a null exception.
					onFailure(null, json.Message);
				}
			}

			// 按拍摄日期把照片地址分组，同一天的地址以逗号拼接
			private void GetPath() {
				// For each remaining entry, takes the date part before the first space and scans
				// the later entries. Matching URLs are appended and removed, and y is not advanced
				// after a removal. For dates D1, D2, D1 with URLs u1, u2, u3, the groups become
				// "u1,u3," and "u2,". Every URL ends with a comma.
				for(int i=0;i<camera.size();i++){
					StringBuffer buffer=new StringBuffer();
					buffer.append(camera.get(i).PhotoAnnexUrl+",");
					String time = camera.get(i).UploadTime;
					String[] split = time.split(" ");
					int y=i+1;
					while(y<camera.size()){
						String comparetime = camera.get(y).UploadTime;
						String[]  comparesplit= comparetime.split(" ");
						if(comparesplit[0].equals(split[0])){
							buffer.append(camera.get(y).PhotoAnnexUrl+",");
							camera.remove(y);
						}else{
							y++;
						}
					}
					pictureinfo.add(new picture(split[0],buffer.toString()));
					dayAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// This local shadows the camera field, so the field is reached through
				// Sidekicker_Camera.this.
				String camera = FileSaveUtil.read(getActivity(),"camera" + productSn + ".txt");
				if(camera!=null&&!"".equals(camera)){
					Gson gson=new Gson();
					CameraGson cached = gson.fromJson(camera, CameraGson.class);
					// Cached data is used only if it was itself a successful response; otherwise
					// nothing changes.
					if (cached.ResultCode==1) {
						secondcamera.clear();
						secondcamera.addAll(cached.Data);
						Sidekicker_Camera.this.camera.clear();
						Sidekicker_Camera.this.camera.addAll(cached.Data);
						pictureinfo.clear();
						GetPath();
						dayAdapter.notifyDataSetChanged();
						dialog.dismiss();
						listView.stopRefresh();
						listView.stopLoadMore();
						 listView.setPullLoadEnable(true);
	
					}
					
				}else{
					// With no cache, the empty view shows the network image, and tapping that
					// image retries through onRefresh.
					showToast();
			     none.setImageResource(R.drawable.icon_network);
				tv2_editor.setText("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u94fe\u63a5\u7f51\u7edc");
				  dialog.dismiss();
				  listView.stopRefresh();
					listView.stopLoadMore();
				none.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onRefresh();
					}
				});
				}
			}
		});
	}

	public void setproductSn(String productSn) {
		this.productSn = productSn;
	}

	private boolean isOnRefresh=false;
	@Override
	public void onRefresh() {
		// Set before the request so that the asynchronous success callback saves the cache and
		// stops the refresh header.
		isOnRefresh=true;
		GetPhotosByProductSn("new", "0");
		 isLoadMore=false;
	}

	@Override
	public void onLoadMore() {
		if(!isLoadMore){
			isLoadMore=true;
			// Guarded so that only one load-more request runs at a time. It relies on secondcamera
			// holding at least one item.
			GetPhotosByProductSn("old", secondcamera.get(secondcamera.size()-1).Version);
		}
	}
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * One day's group: the date text and its comma-terminated URL list.
	 */
	class picture {
		String time;
		String pictuerpath;

		public picture(String time, String pictuerpath) {
			super();
			this.time = time;
			this.pictuerpath = pictuerpath;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getPictuerpath() {
			return pictuerpath;
		}

		public void setPictuerpath(String pictuerpath) {
			this.pictuerpath = pictuerpath;
		}
	}

	class DayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pictureinfo.size();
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
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.grideview_im, null);
				viewHolder = new ViewHolder();
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.cameratime = (TextView) convertView
					.findViewById(R.id.level11);
			viewHolder.grideview = (MyGrideview) convertView
					.findViewById(R.id.myGrideview1);
			String time = pictureinfo.get(position).time;
			// The date must split on "/" into at least three parts; parts 1 and 2 are shown with
			// the fixed suffix text.
			String[] split = time.split("/");
			viewHolder.cameratime.setText(split[1] + "\u6708" + split[2] + "\u53f7");
			// The array is replaced on every call and only the current slot is filled. This works
			// because the PhotoAdapter constructor reads that slot at once. After GetPath,
			// camera.size() equals the number of day groups.
			paths = new String[camera.size()];
			paths[position] = pictureinfo.get(position).pictuerpath;
			photoAdapter = new PhotoAdapter(position);
			viewHolder.grideview.setAdapter(photoAdapter);
			return convertView;
		}

	}

	/**
	 * The views are looked up again on each getView call, so the holder only carries them.
	 */
	public class ViewHolder {
		TextView cameratime;
		//MyGrideview实际上是对Grideview的一个自定义的操作
		MyGrideview grideview;
	}

	class PhotoAdapter extends BaseAdapter {
		int position;
		String photo;
		private String[] splits;
		public PhotoAdapter(int position) {
			this.position = position;
			// Drops the trailing comma: "u1,u3," becomes "u1,u3" and splits into two URLs, while
			// "u2," becomes "u2", leaves splits null and counts as one photo.
			photo = paths[position].substring(0, paths[position].lastIndexOf(","));
			if(photo.contains(",")){
				splits = photo.split(",");
			}
		}

		@Override
		public int getCount() {
			return photo.contains(",")?splits.length:1;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.grideview_time, null);
			final ImageView picture = (ImageView) view
					.findViewById(R.id.add_camera);
			if(photo.contains(",")){
				
				ImageLoader.getInstance().displayImage(splits[position], picture);
				// The loading dialog is dismissed once the last thumbnail of a multi-photo day is
				// bound.
				if(position==splits.length-1){
					dialog.dismiss();
				}
			}else{
				dialog.dismiss();
				ImageLoader.getInstance().displayImage(photo, picture);
			}
			picture.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								CameraDetailActivity.class);
						StringBuffer buffer = new StringBuffer();
						// Rebuilds the comma-terminated list of the whole day so the detail screen
						// receives every photo, with "pos" as the tapped index within that day.
						if (photo.contains(",")) {
							for (int i = 0; i < splits.length; i++) {
								buffer.append(splits[i] + ",");
							}
						} else {
							buffer.append(photo + ",");
						}
						intent.putExtra("pos", position);
						intent.putExtra("path", buffer.toString());
						startActivity(intent);
				}
			});
			return view;
		}
	}
}
