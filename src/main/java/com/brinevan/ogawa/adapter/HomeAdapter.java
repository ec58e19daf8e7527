/*
 * Lists articles with image, title, summary and praise count, and handles selection checkboxes,
 * opening an article's detail screen and sending a praise request. getView fills the shared
 * viewHolder field first, then clickcheckbox and AddArticlePraiseNum bind listeners for that
 * position, so those helpers work only when called from inside getView. The ischeck flag, set
 * through setischeck, switches rows between selection mode, where the checkbox shows and row taps
 * do nothing, and normal mode. A successful praise updates the item's count and redraws through
 * the adapter given to setadapter.
 */
package com.brinevan.ogawa.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevan.ogawa.R;
import com.brinevan.ogawa.home.HomeItemDetialActivity;
import com.brinevan.ogawa.login.LoginActivity;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.ArticleInfosGson;
import com.brinevan.ogawa.utils.MyHttpUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.TreeMap;

public class HomeAdapter extends BaseAdapter {

	/**
	 * getView reads each row from this list by position, and the checkbox writes selection back
	 * into each item's flag.
	 */
	public List<ArticleInfosGson.Data> homeList;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Holder of the row currently being bound; clickcheckbox reads it, so it is only meaningful
	 * during a getView call.
	 */
	private ViewHolder viewHolder;
	/**
	 * Adapter redrawn after a successful praise; it stays null until setadapter is called, and the
	 * praise callbacks call it directly.
	 */
	HomeAdapter adapter;
	/**
	 * When true, row taps open the detail screen in collection mode with only the ArticleId.
	 */
	boolean Mycollect;
	boolean ischeck;


	public HomeAdapter(Context context, List<ArticleInfosGson.Data> homeList,
			boolean isNetwork, boolean Mycollect) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.homeList = homeList;
		this.Mycollect = Mycollect;
	}

	@Override
	public int getCount() {

		return homeList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_lv_item, null);
			viewHolder = new ViewHolder();
			viewHolder.home_image = (ImageView) convertView
					.findViewById(R.id.Home_image);
			viewHolder.home_title = (TextView) convertView
					.findViewById(R.id.Home_title);
			viewHolder.home_subtitle = (TextView) convertView
					.findViewById(R.id.Home_BriefIntroduction);
			viewHolder.home_like = (ImageView) convertView
					.findViewById(R.id.Home_like);
			viewHolder.home_like_tv = (TextView) convertView
					.findViewById(R.id.Home_tv);
			viewHolder.collect_checkbox = (CheckBox) convertView
					.findViewById(R.id.collect_checkbox);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The checkbox listener is bound to this position before setChecked below, so the change
		// event that setChecked fires on a recycled row writes to this row's flag rather than the
		// previous row's.
		clickcheckbox(position);
		AddArticlePraiseNum(convertView, position);
		// In selection mode the checkbox mirrors the item's flag; otherwise it is set to GONE so
		// it takes no space in the row.
		if (ischeck) {
			if (homeList.get(position).flag) {
				viewHolder.collect_checkbox.setChecked(true);
			} else {
				viewHolder.collect_checkbox.setChecked(false);
			}
			viewHolder.collect_checkbox.setVisibility(View.VISIBLE);

		} else {
			viewHolder.collect_checkbox.setVisibility(View.GONE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Taps are ignored in selection mode so that picking rows does not open articles.
				if (!ischeck) {
					// Outside collection mode the full article fields travel in the intent so the
					// detail screen can show them directly.
					if (!Mycollect) {
						Intent intent = new Intent(context,
								HomeItemDetialActivity.class);
						intent.putExtra("ArticleId", homeList.get(position).ArticleId);
						intent.putExtra("Content", homeList.get(position).Content);
						intent.putExtra("ImageUrl", homeList.get(position).ImageUrl);
						intent.putExtra("Title", homeList.get(position).Title);
						intent.putExtra("PraiseNum", homeList.get(position).PraiseNum);
						intent.putExtra("PubDate", homeList.get(position).PubDate);

						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context,
								HomeItemDetialActivity.class);
						intent.putExtra("Mycollect", Mycollect);
						intent.putExtra("ArticleId", homeList.get(position).ArticleId);
						context.startActivity(intent);

					}
				}

			}
		});

		viewHolder.home_title.setText(homeList.get(position).Title);
		viewHolder.home_subtitle
				.setText(homeList.get(position).BriefIntroduction);
		ImageLoader.getInstance().displayImage(homeList.get(position).ImageUrl,
				viewHolder.home_image);
		// Appending an empty string turns the count into text, so setText shows it rather than
		// reading a number as a resource id.
		viewHolder.home_like_tv.setText(homeList.get(position).PraiseNum + "");
		return convertView;
	}

	/**
	 * Rebinds the shared holder's checkbox so that checking or unchecking stores true or false in
	 * the flag of the item at position.
	 */
	private void clickcheckbox(final int position) {

		viewHolder.collect_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							homeList.get(position).flag = true;
							for (int i = 0; i < homeList.size(); i++) {

							}

						} else {
							homeList.get(position).flag = false;
							for (int i = 0; i < homeList.size(); i++) {

							}

						}

					}
				});

	}

	/**
	 * Gives both the heart icon and the count text the same praise action for this row. With an
	 * empty LOGIN_TOKEN a tap opens the login screen; otherwise it posts the article Id with the
	 * token and, on success only, adds one to the local PraiseNum and redraws. A failed request
	 * leaves the count unchanged.
	 */
	private void AddArticlePraiseNum(View convertView, final int position) {
		ImageView im_like = (ImageView) convertView
				.findViewById(R.id.Home_like);
		TextView tv_like = (TextView) convertView.findViewById(R.id.Home_tv);
		im_like.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("".equals(MainActivity.LOGIN_TOKEN)) {

					Intent intent = new Intent(context, LoginActivity.class);
					HomeAdapter.this.context.startActivity(intent);
				} else {

					String url = "https://api.vendor.example//api/article/addpraise?token="
							+ MainActivity.LOGIN_TOKEN;
					TreeMap<String, String> requestParams = new TreeMap<String, String>();
					requestParams.put("Id", homeList.get(position).ArticleId);
					try {
						MyHttpUtil.sendPostRequest(url, requestParams,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> response) {

										// Only the local copy changes; for example a count of 7
										// shows 8 after the redraw.
										homeList.get(position).PraiseNum += 1;
										adapter.notifyDataSetChanged();

									}

									@Override
									public void onFailure(
											HttpException exception,
											String msg) {
									}
								});
					} catch (UnsupportedEncodingException e) {

						e.printStackTrace();
					}
				}

			}
		});
		tv_like.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if ("".equals(MainActivity.LOGIN_TOKEN)) {

					Intent intent = new Intent(context, LoginActivity.class);
					HomeAdapter.this.context.startActivity(intent);
				} else {

					String url = "https://api.vendor.example//api/article/addpraise?token="
							+ MainActivity.LOGIN_TOKEN;
					TreeMap<String, String> requestParams = new TreeMap<String, String>();
					requestParams.put("Id", homeList.get(position).ArticleId);
					try {
						MyHttpUtil.sendPostRequest(url, requestParams,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> response) {

										homeList.get(position).PraiseNum += 1;
										adapter.notifyDataSetChanged();

									}

									@Override
									public void onFailure(
											HttpException exception,
											String msg) {
									}
								});
					} catch (UnsupportedEncodingException e) {

						e.printStackTrace();
					}
				}

			}
		});

	}

	class ViewHolder {
		CheckBox collect_checkbox;
		ImageView home_image, home_like;
		TextView home_title, home_subtitle, home_like_tv;
	}

	public void setadapter(HomeAdapter adapter) {
		this.adapter = adapter;

	}

	public void setischeck(boolean flag) {
		this.ischeck = flag;

	}

	/**
	 * Returns true as soon as any network listed by the ConnectivityManager is in the CONNECTED
	 * state, and false when the service or its list is unavailable or none is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// 获取所有网络连接的信息
		if (cm != null) {
			NetworkInfo[] Info = cm.getAllNetworkInfo();
			// 判断是否连接
			if (Info != null) {
				for (int i = 0; i < Info.length; i++) {
					if (Info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
