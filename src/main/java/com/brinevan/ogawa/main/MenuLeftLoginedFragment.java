/*
 * Builds the left menu shown to a logged-in user. The menu shows the nickname from SPUtils and an
 * avatar loaded from the static MainActivity.USERPATH, and each row opens its own activity.
 * onCreateView inflates the view and registers a receiver for the CHANGE_PHOTO action once, and
 * onDestroy unregisters it. When that broadcast arrives, the receiver rereads the nickname and
 * path and redraws both. USERPATH is written into the saved-state bundle and read back before the
 * view is built. Both image-loader caches are cleared before each avatar load, so the image is
 * fetched again instead of coming from a cached earlier copy.
 */
package com.brinevan.ogawa.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevan.ogawa.BaseFragment;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.inquiry.MyDocActivity;
import com.brinevan.ogawa.inquiry.RecordHistoryActivity;
import com.brinevan.ogawa.integration.IntegrationActivity;
import com.brinevan.ogawa.model.GetRechargePackageInfos;
import com.brinevan.ogawa.myhelper.MyhelperActivity;
import com.brinevan.ogawa.mymessage.MessageActivity;
import com.brinevan.ogawa.publish.MycollectActivity;
import com.brinevan.ogawa.publish.MypublishActivity;
import com.brinevan.ogawa.setting.LoginedSettingActivity;
import com.brinevan.ogawa.utils.SPUtils;
import com.brinevan.ogawa.widget.roundImageView.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MenuLeftLoginedFragment extends BaseFragment implements
		View.OnClickListener {

	private View mView;
	/**
	 * Created and registered only on the first onCreateView. onDestroy unregisters this same
	 * instance.
	 */
	Myreceive mBroadcastReceiver;
	LinearLayout leftSettingLayout;
	private LinearLayout leftmessageLayout, leftreleaselayout,
			leftcollectionlayout, menu_left_health_layout,
			menu_left_integration_layout, question_history, recordHistory,
			myDoctor;
	RoundedImageView imageView;
	TextView userName;
	/**
	 * The process-wide ImageLoader instance. Clearing its caches here also clears them for every
	 * other user of the loader.
	 */
	ImageLoader loader = ImageLoader.getInstance();
	ArrayList<GetRechargePackageInfos.Myorder> morder = new ArrayList<GetRechargePackageInfos.Myorder>();
	/**
	 * Action string that broadcasters must use to trigger a refresh. It is an instance field, not
	 * a static constant.
	 */
	public String CHANGE_PHOTO = "com.zznnet.change";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restores the shared static path before initView reads it. This keeps the avatar path
		// when the fragment is recreated from saved state.
		if (savedInstanceState != null) {
			MainActivity.USERPATH = savedInstanceState.getString("USERPATH");
		}
		// The inflated view is kept and reused if onCreateView runs again, so initialization
		// happens only once, and so does registering the receiver that onDestroy unregisters.
		if (mView == null) {
			initView(inflater, container);
			registerReceiver();
		} else if (mView.getParent() != null) {
			// The kept view still sits in the frame that the fragment manager wrapped it in.
			((ViewGroup) mView.getParent()).removeView(mView);
		}

		return mView;
	}

	private void registerReceiver() {
		mBroadcastReceiver = new Myreceive();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CHANGE_PHOTO);
		getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
	}

	private void initView(LayoutInflater inflater, ViewGroup container) {
		mView = inflater.inflate(R.layout.left_menu_logined, container, false);

		leftSettingLayout = (LinearLayout) mView
				.findViewById(R.id.menu_left_setting_layout);
		leftmessageLayout = (LinearLayout) mView
				.findViewById(R.id.menu_left_message_layout);
		leftreleaselayout = (LinearLayout) mView
				.findViewById(R.id.menu_left_release_layout);
		leftcollectionlayout = (LinearLayout) mView
				.findViewById(R.id.menu_left_collection_layout);
		menu_left_health_layout = (LinearLayout) mView
				.findViewById(R.id.menu_left_health_layout);
		menu_left_integration_layout = (LinearLayout) mView
				.findViewById(R.id.menu_left_integration_layout);
		imageView = (RoundedImageView) mView
				.findViewById(R.id.menu_left_userPhoto);
		userName = (TextView) mView.findViewById(R.id.menu_left_userName);

		recordHistory = (LinearLayout) mView.findViewById(R.id.record_history);
		myDoctor = (LinearLayout) mView.findViewById(R.id.mydoc);

		// The name is read once here and again only when the receiver runs.
		userName.setText(SPUtils.getString("nickName", ""));

		// "".equals(null) is false, so a null path passes the first test and is stopped by the
		// null check. A usable path must be non-empty and must not contain the fixed server
		// prefix. Any other path gets the default head image.
		if (!"".equals(MainActivity.USERPATH) && MainActivity.USERPATH != null) {
			loader.clearMemoryCache();
			loader.clearDiskCache();
			if (!"".equals(MainActivity.USERPATH)
					&& !MainActivity.USERPATH
							.contains("http://192.168.70.5:9093")) {
				loader.displayImage(MainActivity.USERPATH, imageView);
			} else {
				imageView.setImageResource(R.drawable.my_icon_head);
			}

		} else {
			imageView.setImageResource(R.drawable.my_icon_head);
		}

		leftSettingLayout.setOnClickListener(this);
		leftmessageLayout.setOnClickListener(this);
		leftreleaselayout.setOnClickListener(this);
		leftcollectionlayout.setOnClickListener(this);
		menu_left_health_layout.setOnClickListener(this);
		menu_left_integration_layout.setOnClickListener(this);
		recordHistory.setOnClickListener(this);
		myDoctor.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// Each row opens one activity with no extras. Views not listed here do nothing.
		switch (v.getId()) {
		case R.id.record_history:
			Intent intent_history = new Intent(getActivity(),
					RecordHistoryActivity.class);
			startActivity(intent_history);
			break;

		case R.id.mydoc:
			Intent intent_doc = new Intent(getActivity(), MyDocActivity.class);
			startActivity(intent_doc);
			break;

		case R.id.menu_left_health_layout:
			Intent intent_health = new Intent(getActivity(),
					MyhelperActivity.class);
			startActivity(intent_health);
			break;

		case R.id.menu_left_message_layout:
			Intent intent_message = new Intent(getActivity(),
					MessageActivity.class);
			startActivity(intent_message);
			break;

		case R.id.menu_left_release_layout:
			Intent intent_release = new Intent(getActivity(),
					MypublishActivity.class);
			startActivity(intent_release);
			break;

		case R.id.menu_left_collection_layout:
			Intent intent_collection = new Intent(getActivity(),
					MycollectActivity.class);
			startActivity(intent_collection);
			break;
		case R.id.menu_left_integration_layout:
			Intent intent_integration = new Intent(getActivity(),
					IntegrationActivity.class);
			startActivity(intent_integration);
			break;

		case R.id.menu_left_setting_layout:
			Intent intent_setting = new Intent(getActivity(),
					LoginedSettingActivity.class);
			startActivity(intent_setting);
			break;

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the caches so the next menu instance reloads the avatar from the network.
		loader.clearMemoryCache();
		loader.clearDiskCache();
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// "".equals(null) is false, so a null path is also written, as null.
		if (!"".equals(MainActivity.USERPATH))
			outState.putString("USERPATH", MainActivity.USERPATH);
	}

	/**
	 * Ignores the intent's contents and reads only SPUtils and MainActivity.USERPATH. Senders must
	 * therefore update those values before they broadcast CHANGE_PHOTO.
	 */
	class Myreceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			userName.setText(SPUtils.getString("nickName", ""));
			loader.clearMemoryCache();
			loader.clearDiskCache();
			if (MainActivity.USERPATH != null
					&& !"".equals(MainActivity.USERPATH)
					&& !MainActivity.USERPATH
							.contains("http://192.168.70.5:9093")) {
				loader.displayImage(MainActivity.USERPATH, imageView);
			} else {
				imageView.setImageResource(R.drawable.my_icon_head);
			}
		}
	}

}
