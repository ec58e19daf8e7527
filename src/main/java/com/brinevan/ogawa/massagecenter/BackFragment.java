/*
 * Shows a back-body image with 76 tappable-looking point markers and highlights the pair matching
 * incoming device data. After the body image is laid out, the markers are placed by scaling fixed
 * coordinates from a 606x874 reference to the image's real size. dealData decodes a hex frame into
 * an x/y cell and searches ranges in the pointInfo.txt JSON asset for it. It sends the matching
 * marker index to a handler, which animates that marker pair and shows the point's name and
 * remarks. Data arriving before the markers exist, or after onDestroy, is ignored.
 */
package com.brinevan.ogawa.massagecenter;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.ogawa.R;
import com.brinevan.ogawa.model.PointInfoGson;
import com.brinevan.ogawa.utils.HexUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;

public class BackFragment extends Fragment {
	View backView;
	RelativeLayout container;
	TextView pointName;
	TextView pointInfo;
	LinearLayout infoWraper;
	int width;
	int height;
	private static final String TAG = null;
	/**
	 * Set true only after initPoints has built the markers, and reset in onDestroy; dealData does
	 * nothing while it is false.
	 */
	private boolean isViewCreatOk = false;
	private boolean isOnce = false;
	/**
	 * Markers in the same order as the names array, where every name occurs twice in adjacent
	 * slots (left and right point).
	 */
	MyView[] imageView;
	ImageView body;
	AnimationDrawable drawble;
	AnimationDrawable drawble2;
	String initJason = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		backView = inflater.inflate(R.layout.fragment_back, container, false);
		init();
		return backView;
	}

	private void init() {
		container = (RelativeLayout) backView.findViewById(R.id.container_back);
		pointName = (TextView) backView.findViewById(R.id.showPointName1);
		pointInfo = (TextView) backView.findViewById(R.id.showPointInfo2);
		infoWraper = (LinearLayout) backView.findViewById(R.id.infoWraper);
		infoWraper.setVisibility(View.GONE);
		body = (ImageView) backView.findViewById(R.id.body_and_chair);
		// Posting defers the size read until after layout; before that getWidth and getHeight
		// return 0 and every marker would land at the origin.
		body.post(new Runnable() {

			@Override
			public void run() {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						width = body.getWidth();
						height = body.getHeight();
						initPoints();
						isViewCreatOk = true;

					}

				});
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler hanlder = new Handler() {

		// msg.what is the first index whose name matched; since names come in adjacent pairs, that
		// is the first of a pair and what+1 its twin. msg.obj carries {name, remarks}.
		public void handleMessage(Message msg) {
			startAnimation(imageView[msg.what], imageView[msg.what + 1]);
			String datas[] = (String[]) msg.obj;
			infoWraper.setVisibility(View.VISIBLE);
			pointInfo.setText(datas[1]);
			pointName.setText(datas[0]);
		}

	};

	public void dealData(String data) {
		if (isViewCreatOk) {
			byte[] dataBuffer2 = HexUtils.hexStringToBytes(data);
			// x is the low nibble of byte 5 (0..15); y is byte 6 taken as a signed value
			// (-128..127).
			int xPs = dataBuffer2[5] & 0xf;
			int yPs = dataBuffer2[6];
			PointInfoGson pointInfoGson = null;
			// The local is always null here, so the asset is read and parsed again on every call;
			// a null parse result ends the call.
			if (pointInfoGson == null) {
				pointInfoGson = getAssetProgram();
				if (pointInfoGson == null) {
					return;
				}
			}
			for (int i = 0; i < pointInfoGson.Data.size(); i++) {
				for (int j = 0; j < pointInfoGson.Data.get(i).DetailList.size(); j++) {
					for (int k = 0; k < pointInfoGson.Data.get(i).DetailList.get(j).PartDetailList.size(); k++) {
						String text = pointInfoGson.Data.get(i).DetailList.get(j).PartDetailList.get(k).ParamValue;
						// A value such as "(1,3)(2,5)" becomes "1,3 2,5 " after the replacements,
						// so ps[0]="1,3" gives x in 1..3 and ps[1]="2,5" gives y in 2..5, both
						// inclusive.
						if (text.contains(")(")) {
							text = text.replace("(", "").replace(")", " ");
							String ps[] = text.split(" ");
							String xRange[] = ps[0].split(",");
							String yRange[] = ps[1].split(",");
							if ((Integer.valueOf(xRange[0]) <= xPs) && (Integer.valueOf(xRange[1]) >= xPs)
									&& (Integer.valueOf(yRange[0]) <= yPs) && (Integer.valueOf(yRange[1]) >= yPs)) {
								for (int l = 0; l < imageView.length; l++) {

									// The first marker whose name equals the detail's Name is
									// chosen; the return after sending stops at the first matching
									// range.
									if (imageView[l].name.equals(pointInfoGson.Data.get(i).DetailList.get(j).Name)) {
										String datas[] = { pointInfoGson.Data.get(i).DetailList.get(j).Name,
												pointInfoGson.Data.get(i).DetailList.get(j).Remarks };
										hanlder.obtainMessage(l, datas).sendToTarget();
										return;
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Reads the whole asset in one read sized by available(). On IOException text stays null, and
	 * Gson returns null for a null string, which dealData treats as no data.
	 */
	public PointInfoGson getAssetProgram() {
		String text = null;
		try {
			InputStream is = getActivity().getAssets().open("pointInfo.txt");
			if (is == null)
				return null;
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			text = new String(buffer, 0, buffer.length, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		Gson gson = new Gson();
		PointInfoGson json = gson.fromJson(text, PointInfoGson.class);
		return json;
	}

	private void initPoints() {
		PointF[] points;
		String[] names = { "风池", "风池", "天柱", "天柱", "颈百劳", "颈百劳", "秉风", "秉风", "天宗", "天宗", "天髎", "天髎", "肩井",	
				"肩井", "曲垣", "曲垣", "肩中俞", "肩中俞", "肩外俞", "肩外俞", "大杼穴", "大杼穴", "附分", "附分", "风门", "风门", "魄户",			
				"魄户", "肺俞", "肺俞", "膏肓", "膏肓", "厥阴俞", "厥阴俞", "神堂", "神堂", "心俞", "心俞", "噫嘻", "噫嘻", "督俞", "督俞",
				"膈关", "膈关", "膈俞", "膈俞", "魂门", "魂门", "肝俞", "肝俞", "阳纲", "阳纲", "胆俞", "胆俞", "意舍", "意舍", "脾俞", 
				"脾俞", "胃仓", "胃仓", "胃俞", "胃俞", "肓门", "肓门", "三焦俞", "三焦俞", "志室", "志室", "肾俞", "肾俞", "气海俞",
				"气海俞", "大肠俞", "大肠俞", "关元俞", "关元俞" };
		String[] ids = { "353", "353", "326", "326", "366", "366", "秉风", "秉风", "天宗", "天宗", "425", "425", "327", "327", "426", "426", "423",
				"423", "424", "424", "367", "367", "373", "373", "368", "368", "374", "374", "369", "369", "375", "375", "356", "356", "376",
				"376", "357", "357", "噫嘻", "噫嘻", "358", "358", "378", "378", "354", "354", "379", "379", "328", "328", "380", "380", "370",
				"370", "381", "381", "330", "330", "382", "382", "371", "371", "383", "383", "355", "355", "384", "384", "329", "329", "359",
				"359", "331", "331", "332", "332" };
		// Pixel coordinates in the 606x874 reference image; xPoint, yPoint, names and ids share
		// one index across all 76 entries.
		int[] xPoint = { 264, 341, 282, 322, 282, 322, 160, 444, 160, 444, 174, 430, 182, 422, 198, 406, 243, 362, 220, 385, 265, 340, 223,
				382, 265, 340, 223, 382, 265, 340, 223, 382, 265, 340, 223, 382, 265, 340, 223, 382, 265, 340, 223, 382, 265, 340, 223, 382,
				265, 340, 223, 382, 265, 340, 223, 382, 265, 340, 223, 382, 265, 340, 223, 382, 265, 340, 223, 382, 265, 340, 265, 340, 265,
				340, 265, 340 };
		int[] yPoint = { 180, 180, 222, 222, 258, 258, 356, 356, 424, 424, 330, 330, 307, 307, 367, 367, 313, 313, 336, 336, 338, 338, 371,
				371, 366, 366, 396, 396, 395, 395, 434, 434, 433, 433, 465, 465, 464, 464, 499, 499, 498, 498, 530, 530, 529, 529, 598, 598,
				597, 597, 626, 626, 625, 625, 654, 654, 653, 653, 677, 677, 676, 676, 699, 699, 698, 698, 726, 726, 725, 725, 754, 754, 784,
				784, 820, 820 };
		points = new PointF[76];
		for (int i = 0; i < 76; i++) {
			points[i] = new PointF();
		}
		for (int i = 0; i < 76; i++) {
			points[i].x = xPoint[i];

		}
		for (int i = 0; i < 76; i++) {
			points[i].y = yPoint[i];
		}

		initPointView(points, names, ids);

	}

	private void initPointView(PointF[] points, String[] name, String[] pointID) {
		// Each marker is a 10dp square.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		for (int i = 0; i < pointID.length; i++) {
			if (!isOnce) {
				imageView = new MyView[pointID.length];
				isOnce = true;
			}
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(size, size);
			p.addRule(RelativeLayout.ALIGN_LEFT, R.id.body_and_chair);
			p.addRule(RelativeLayout.ALIGN_TOP, R.id.body_and_chair);
			MyView view = new MyView(name[i], pointID[i], getActivity());
			// Example: width 303 and x 264 give 303*(256/606) = 128; height 437 and y 180 give
			// 437*(180/874) = 90. The 8 shifts each marker left in reference pixels.
			p.leftMargin = changeToInt(width * ((points[i].x - 8) / 606));
			p.topMargin = changeToInt(height * (points[i].y / 874));
			view.setLayoutParams(p);
			view.setBackgroundResource(R.drawable.blue_back);
			view.setVisibility(View.VISIBLE);
			imageView[i] = view;
			// Inserting at i+1 keeps the container's first child ahead of the markers and the
			// markers in array order.
			container.addView(imageView[i], i + 1);
		}
	}

	/**
	 * Rounds half up for non-negative values: 2.4 gives 2.9 < 3, so 2; 2.5 gives 3.0, not below 3,
	 * so 3.
	 */
	private int changeToInt(float num) {
		int a = (int) num;
		int c = 0;
		if (num + 0.5F < a + 1) {
			c = (int) num;
		} else {
			c = a + 1;
		}
		return c;
	}

	/**
	 * Restores the previously animated pair to the static background before looping the animation
	 * on the new pair, so at most one pair animates.
	 */
	private void startAnimation(MyView view, MyView view2) {
		if (cacheView != null) {
			stopAnimation(cacheView, drawble);
			stopAnimation(cacheView2, drawble2);
		}
		view.setBackgroundResource(R.drawable.back_point_animation);
		view2.setBackgroundResource(R.drawable.back_point_animation);
		drawble = (AnimationDrawable) view.getBackground();
		drawble2 = (AnimationDrawable) view2.getBackground();
		drawble.setOneShot(false);
		drawble.start();
		drawble2.setOneShot(false);
		drawble2.start();
		cacheView = view;
		cacheView2 = view2;
	}

	/**
	 * The pair currently animating; null until the first highlight.
	 */
	MyView cacheView = null;
	MyView cacheView2 = null;

	private void stopAnimation(ImageView view, AnimationDrawable drawble) {
		if (drawble != null) {
			drawble.stop();
			view.setBackgroundResource(R.drawable.blue_back);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isViewCreatOk = false;
	}
}
