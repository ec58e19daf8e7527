/*
 * Shows one banner page as a full-size ImageView and opens a target when the page is tapped.
 * createView builds the view and the display options and sets up the shared ImageLoader. UpdateUI
 * then shows the preloaded bitmap for the position if a bitmap list is given, or else loads the
 * data string as an image address. The tap action depends on the AdvertiseType of the banner
 * record at the same position.
 */
package com.brinevan.ogawa.widget.convenientBanner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevan.ogawa.Bannerimagedetail;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.home.HomeItemDetialActivity;
import com.brinevan.ogawa.model.HomeBannerGson;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

public class NetworkImageHolderView implements CBPageAdapter.Holder<String> {
	/**
	 * Set by createView; UpdateUI uses it, so createView must run first, as the adapter does.
	 */
	private ImageView imageView;

	/**
	 * Built in createView and used again for each displayImage call, with memory and disk caching
	 * and a placeholder image.
	 */
	DisplayImageOptions Options;

	public List<HomeBannerGson.bannerData> bannerList = new ArrayList<HomeBannerGson.bannerData>();

	@Override
	public View createView(Context context) {
		// 用代码创建翻页显示的控件
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
		Options = new DisplayImageOptions.Builder().cacheInMemory() // 设置下载的图片缓存在内存中
				.cacheOnDisc() // 设置下载的图片缓存在SD卡中
				.showStubImage(R.drawable.bannermoren) // 设置图片下载期间显示的图片
				.build();

		// 创建配置ImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2) // 设置线程的优先级
				.defaultDisplayImageOptions(Options) // 显示图片的参数
				.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()) // 保存时用URI的MD5作为文件名
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
		return imageView;
	}

	@Override
	public void UpdateUI(final Context context, final int position, String data, final List<HomeBannerGson.bannerData> banDatas,
			String textname, TextView tv_adversing, ArrayList<Bitmap> bannerbitmap) {
		// The bitmap list is read by position, so it needs one bitmap per page; the background
		// colour is set before the bitmap goes in.
		if (bannerbitmap != null) {
			imageView.setImageResource(R.color.image_bg);
			imageView.setImageBitmap(bannerbitmap.get(position));
		} else {
			imageView.setImageResource(R.color.image_bg);
			// The load runs in the background, and the placeholder shows until the image arrives.
			ImageLoader.getInstance().displayImage(data, imageView, Options);

		}
		// A new listener is set on each update and keeps this call's position and banner list.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (banDatas.get(position).AdvertiseType == 1) {
					// Type 1: AdvertiseData is treated as a URI and opened with ACTION_VIEW.
					Uri uri = Uri.parse(banDatas.get(position).AdvertiseData);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(it);

				}
				if (banDatas.get(position).AdvertiseType == 2) {
					// Type 2 opens the image detail screen, but only when ImageUrl is not empty.
					if (!"".equals(banDatas.get(position).ImageUrl)) {
						Intent intent = new Intent(context, Bannerimagedetail.class);
						intent.putExtra("imageurl", banDatas.get(position).ImageUrl);
						context.startActivity(intent);

					}
				}
				if (banDatas.get(position).AdvertiseType == 3) {

					// Type 3 opens the article screen with the record's ArticleId; other types do
					// nothing.
					Intent intent = new Intent(context, HomeItemDetialActivity.class);
					intent.putExtra("ArticleId", banDatas.get(position).ArticleId);
					context.startActivity(intent);

				}

			}
		});

	}

}
