/*
 * Shows one day's photos in a ViewPager, one ImageView per page, loaded by Universal Image Loader.
 * The "path" extra is split on commas into paths, which both the pager and the "n/total" counter
 * read. The page change listener keeps the counter in step as the user swipes.
 */
package com.brinevan.ogawa.sidekicker.camera;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevan.ogawa.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/** The photos of one day ("path", addresses each followed by a comma), opened at "pos"; swipe for the others. */
public class CameraDetailActivity extends Activity implements ViewPager.OnPageChangeListener {
	String[] paths;
	TextView index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_detail);
		// split drops trailing empty strings, so "a.jpg,b.jpg," becomes two paths, not three.
		paths = getIntent().getStringExtra("path").split(",");
		index = (TextView) findViewById(R.id.camera_detail_index);
		ViewPager pager = (ViewPager) findViewById(R.id.camera_detail_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return paths.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(CameraDetailActivity.this);
				// Each page gets a new ImageView that the image loader fills.
				ImageLoader.getInstance().displayImage(paths[position], image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view that instantiateItem returned for this page.
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(this);
		int pos = getIntent().getIntExtra("pos", 0);
		pager.setCurrentItem(pos);
		// Sets the counter directly for the first page shown. Opening with pos 2 over 5 paths
		// shows "3/5".
		onPageSelected(pos);
	}

	@Override
	public void onPageSelected(int position) {
		// The position is zero-based, so 1 is added. The first of 4 photos reads "1/4".
		index.setText((position + 1) + "/" + paths.length);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
