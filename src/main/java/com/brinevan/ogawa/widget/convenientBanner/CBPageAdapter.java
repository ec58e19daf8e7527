/*
 * Adapter for a banner pager: each page's view comes from a holder made by the creator, and the
 * holder is cached in the view's tag so recycled views reuse it. For each position the adapter
 * passes that position's data item, together with the shared banner records, per-page text, text
 * view and bitmaps, to the holder's UpdateUI. The page count is the size of the data list.
 */
package com.brinevan.ogawa.widget.convenientBanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevan.ogawa.model.HomeBannerGson;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播页数据适配器
 */
public class CBPageAdapter<T> extends RecyclingPagerAdapter {

	/**
	 * Indexed by page position; its size is the page count.
	 */
	protected List<T> mDatas;
	protected CBViewHolderCreator holderCreator;

	protected List<HomeBannerGson.bannerData> banDatas;

	protected List<String> networktext;
	protected TextView tv_adversing;

	ArrayList<Bitmap> bannerbitmap;

	public CBPageAdapter(CBViewHolderCreator holderCreator, List<T> datas, List<HomeBannerGson.bannerData> banDatas,
						 List<String> networktext, TextView tv_adversing, ArrayList<Bitmap> bannerbitmap) {
		this.holderCreator = holderCreator;
		this.mDatas = datas;
		this.banDatas = banDatas;
		this.networktext = networktext;
		this.tv_adversing = tv_adversing;
		this.bannerbitmap = bannerbitmap;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		Holder holder;
		if (view == null) {
			holder = (Holder) holderCreator.createHolder();
			view = holder.createView(container.getContext());
			// The tag lets later calls with this recycled view get the same holder back without
			// creating a new one.
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		// With null or empty data the view is returned without being filled.
		if (mDatas != null && !mDatas.isEmpty()) {
			// When given, networktext is read at the same position, so it needs one entry per
			// page; otherwise the holder gets null text.
			if (networktext != null) {
				holder.UpdateUI(container.getContext(), position, mDatas.get(position), banDatas, networktext.get(position),
						tv_adversing, bannerbitmap);

			} else {
				holder.UpdateUI(container.getContext(), position, mDatas.get(position), banDatas, null, tv_adversing,
						bannerbitmap);
			}

		}

		return view;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return mDatas == null ? 0 : mDatas.size();
	}

	public static interface Holder<T> {
		public View createView(Context context);

		/**
		 * networktext is typed T, so with a String holder the per-page text has to be a String as
		 * well.
		 */
		public void UpdateUI(Context context, final int position, T data,
							 List<HomeBannerGson.bannerData> banDatas,
							 T networktext, TextView tv_adversing, ArrayList<Bitmap> bannerbitmap);
	}
}
