/*
 * Hosts a tabbed pager of community categories: it fetches the category list over HTTP, caches
 * each id and name in a local SQLite table through Mainsql, and builds one page per category plus
 * a fixed first page. When the fetch fails on a first-ever launch, a retry panel is shown; on
 * later launches the cached table is read on a background thread and the handler builds the pager
 * back on its own thread. IDposition, set through setIDposition and kept across recreation, picks
 * which category the add button posts to, offset by one for the fixed first page. The fragment
 * registers with CommunityFragment so that toMiss can hide the loading overlay.
 */
package com.brinevan.ogawa.community;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinevan.ogawa.BaseFragment;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.login.LoginActivity;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.model.Community;
import com.brinevan.ogawa.model.Datum;
import com.brinevan.ogawa.utils.MyCallBack;
import com.brinevan.ogawa.widget.dialog.RecordLoadingDialog;
import com.brinevan.ogawa.widget.pagslidingtab.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class Maincommunity extends BaseFragment implements OnClickListener,communityProgress.ProgressMiss{
	
	/**
	 * Saves the selected tab index so onCreateView can restore it after the fragment is recreated,
	 * keeping the add button pointed at the same category.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("IDposition", IDposition);
	}
	
	private View view, layout;
	private ViewPager pager;
	private MyPagerAdapter myPagerAdapter;
	private PagerSlidingTabStrip mtabs;
	ImageButton leftBtn;
	private View progress;
	private RelativeLayout networkConnect;
	/**
	 * Pager index of the selected tab; index 0 is the fixed page, so the category used is
	 * mdDatums.get(IDposition - 1).
	 */
	int IDposition;
	SharedPreferences sp;
	SharedPreferences.Editor editor ;
	/**
	 * True until the first successful fetch commits false; on failure it chooses between the retry
	 * panel and the cached table.
	 */
	private boolean isfirst;
	RecordLoadingDialog dialog;
	ImageView im_add;
	/**
	 * Categories backing the adapter; the pager always has one page more than this list.
	 */
	ArrayList<Datum> mdDatums = new ArrayList<Datum>();
	ArrayList<ContentValues> list = new ArrayList<ContentValues>();
	/**
	 * Opened lazily by the offline reader on the same file path Mainsql uses, but held in its own
	 * static field.
	 */
	public static SQLiteDatabase db;
	public static String Path = Environment.getExternalStorageDirectory().getPath() + "/Mainsql";
	ImageView redPoint;
	public String FRESH_CARD = "com.zznnet.fresh_card";
	/**
	 * Set when the retry panel is tapped, so the next failure dismisses the retry dialog and shows
	 * a toast instead of hiding the overlay.
	 */
	boolean again = false;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if (savedInstanceState != null) {
			IDposition = savedInstanceState.getInt("IDposition");
		}
		layout = getActivity().getLayoutInflater().inflate(
				R.layout.main_community, container, false);
		progress = layout.findViewById(R.id.view_progress);
		leftBtn = (ImageButton) layout.findViewById(R.id.id_iv_left);
		leftBtn.setOnClickListener(this);
		redPoint = (ImageView) layout.findViewById(R.id.redPoint);
		mtabs = (PagerSlidingTabStrip) layout.findViewById(R.id.community_tab);
		im_add = (ImageView) layout.findViewById(R.id.community_add);
		
		// A click listener makes the overlay clickable, so taps on it are consumed rather than
		// reaching the views beneath.
		progress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		sp = getActivity().getSharedPreferences("COMMUNITYTABNAME", 0);
		editor = sp.edit();
		isfirst = sp.getBoolean("isfirst", true);
		// Registers this fragment so CommunityFragment can later call toMiss and hide the overlay.
		CommunityFragment.setProgressMiss(this);
		// The pager is not built here; it is built only after the fetch succeeds or the cache is
		// read.
		initgetname();
		return layout;
	}

	private void initpager() {
		pager = (ViewPager) layout.findViewById(R.id.pager);
		FragmentManager fm = getFragmentManager(); // support-v4 r7 has no child fragment manager
		myPagerAdapter = new MyPagerAdapter(fm);
		pager.setAdapter(myPagerAdapter);
		// Keeps up to four pages on each side of the current one alive instead of recreating them.
		pager.setOffscreenPageLimit(4);
		
		mtabs.setViewPager(pager,im_add,this,null,null);
		mtabs.setIndicatorColor(Color.parseColor("#FF8DEEEE"));
		mtabs.setSelectedTextColor(Color.parseColor("#FF8DEEEE"));
		//设置加号监听
		im_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-in users open AddActivity with the selected category's id, e.g.
				// IDposition 3 sends mdDatums.get(2).getId(); anyone else is sent to the login
				// screen.
				if (MainActivity.LOGIN_TOKEN != "") {
					Intent intent = new Intent(getActivity(),
							AddActivity.class);
					intent.putExtra("ID", mdDatums.get(IDposition-1).getId());
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}
    //加载FragmentPager
	private void initgetname() {
		HttpUtils httpUtils = new HttpUtils();
		String url = "http://api.example//api/discussion/getlists" + "?token="
				+ "YOUR_API_TOKEN";
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new MyCallBack() {
					@Override
					public void getSuccess(String data) {
						// The overlay stays up while the pages load, until toMiss hides it.
						progress.setVisibility(View.VISIBLE);
						Gson gson = new Gson();
						Community community = gson.fromJson(data, Community.class);
						List<Datum> categories = community.getData();
						// Clearing first keeps a retried fetch from doubling the tabs and the
						// cached rows.
						mdDatums.clear();
						mdDatums.addAll(categories);
						list.clear();
						// Builds one row per category, with Id and NAME keys matching the
						// MAIN_PROGRAM columns.
						for (int i = 0; i < mdDatums.size(); i++) {
							ContentValues values = new ContentValues();
							values.put("Id", mdDatums.get(i).getId());
							values.put("NAME", mdDatums.get(i).getName());
							list.add(values);
						}
						// generateDB empties the table by creating or recreating it, so the cache
						// holds only the latest list; it must run first because Mainsql.insert
						// does nothing while its db is null.
						Mainsql.generateDB();
						for (int i = 0; i < list.size(); i++) {
							Mainsql.insert("MAIN_PROGRAM", list.get(i));
						}
						// Once false, later failed fetches fall back to the cached table instead
						// of the retry panel.
						editor.putBoolean("isfirst", false);
						editor.commit();
						initpager();
						// networkConnect is only assigned in the failure path, so it stays null
						// unless a failure happened earlier.
						if (networkConnect!=null) {
							networkConnect.setVisibility(View.GONE);
						}
						if (dialog!=null) {
							dialog.dismiss();
						}
						
					}
					@Override
					public void getFail(String reson) {
						// A first launch has no cache to fall back on, so the user is offered a
						// retry.
						if (isfirst) {
							networkConnect = (RelativeLayout) layout
									.findViewById(R.id.NetworkConnect);
							networkConnect.setVisibility(View.VISIBLE);
							networkConnect
									.setOnClickListener(new OnClickListener() {
										public void onClick(View v) {
											dialog = new RecordLoadingDialog(
													getActivity(),
													R.style.dialog);
											dialog.startAnimation();
										again = true;
											initgetname();
										}
									});
								// again means this failure came from a retry, so its dialog exists
								// and can be dismissed.
								if (again) {
									dialog.dismiss();
									showToast();
									again = false;
								}else {
									progress.setVisibility(View.GONE);
								}
						} else {
							// The query runs off the calling thread; message 1 hands control back
							// to the handler to build the pager.
							new Thread() {
								public void run() {
									String sql = "SELECT * FROM MAIN_PROGRAM ";
									if (db == null) {
										db = SQLiteDatabase
												.openOrCreateDatabase(
														Path + "/maincommunity.db",
														null);
									}
									Cursor c = db
											.rawQuery(sql, null);
									String Id, NAME;
									// Each cached row is appended to mdDatums as a Datum built
									// from its Id and NAME columns.
									for (int i = 0; i < c.getCount(); i++) {
										c.moveToPosition(i);
										Id = c.getString(c
												.getColumnIndex("Id"));
										NAME = c.getString(c
												.getColumnIndex("NAME"));
										mdDatums.add(new Datum(Id, NAME));
									}
									handler.obtainMessage(1).sendToTarget();
								};
							}.start();
						}
					}
				});
	}
	/**
	 * Builds the pager on the thread the handler was created with, once the background cache read
	 * posts message 1.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				initpager();
			}
		}
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_iv_left:
			showLeftMenu();
			break;
		default:
			break;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
	}

	/**
	 * Hides this fragment's view whenever it is not the visible menu fragment, and shows it again
	 * when it is.
	 */
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (this.getView() != null)
			this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
	}
	
	// 定义FM的适配器
	class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// Page 0 gets no ID; page 2, for example, gets mdDatums.get(1)'s id followed by
			// ",,,,".
			CommunityFragment fragment = new CommunityFragment();
			if (position != 0) {
				fragment.setID(mdDatums.get(position-1).getId() + ",,,,");
			}
			fragment.setposition(position);
			return fragment;
		}

		@Override
		public int getCount() {
			return mdDatums.size() + 1;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Page 0 has a fixed title; each other page is titled with its category name.
			return position == 0 ? "热门" : mdDatums.get(position-1).getName();
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager treat every page as removed on a data
			// change, so all pages are rebuilt.
			return POSITION_NONE;
		}

	}
	
	public void setIDposition(int position){
		this.IDposition = position;
	}

	@Override
	public void toMiss() {
		progress.setVisibility(View.GONE);
	}
	 /**
	  * Assumes the host activity is MainActivity, since the cast fails under any other host.
	  */
	 public  void showLeftMenu() {
		 ((MainActivity) getActivity()).getSlidingMenu().showMenu();
	}
	//修改精选红点
	public void showRed(boolean flag) {
		if (flag) {
			redPoint.setVisibility(View.VISIBLE);
		}else {
			redPoint.setVisibility(View.GONE);
		}
	}
	
}
