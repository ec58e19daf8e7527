/*
 * Feeds an expandable list with one group per chair and one child per user of that chair. Groups
 * and children share the sidekicker_listview_item row. A group shows product type, serial number
 * and user count with the photo hidden; a child shows the user's name or mobile number and photo.
 * Rows are inflated fresh on every call, and convertView is not reused.
 */
package com.brinevan.ogawa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevan.ogawa.R;
import com.brinevan.ogawa.model.UserListGson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** The user's chairs as groups, each with the other users of that chair as its rows. */
public class UserOnDeviceAdapter extends BaseExpandableListAdapter {
	private final List<UserListGson.Mydata> chairs;
	private final LayoutInflater inflater;

	public UserOnDeviceAdapter(Context context, List<UserListGson.Mydata> chairs) {
		this.chairs = chairs;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return chairs.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each chair's UserList must be non-null, since counting, fetching and labelling children
		// all read it.
		return chairs.get(groupPosition).UserList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return chairs.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return chairs.get(groupPosition).UserList.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are only positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.sidekicker_listview_item, parent, false);
		UserListGson.Mydata chair = chairs.get(groupPosition);
		((TextView) view.findViewById(R.id.device_name)).setText(chair.ProductType + chair.ProductSn + "（" + chair.UserList.size() + "）");
		view.findViewById(R.id.userPhoto).setVisibility(View.GONE);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.sidekicker_listview_item, parent, false);
		UserListGson.Mydata.UserList user = chairs.get(groupPosition).UserList.get(childPosition);
		((TextView) view.findViewById(R.id.device_name)).setText("".equals(user.UserName) ? user.UserMobile : user.UserName);
		ImageView photo = (ImageView) view.findViewById(R.id.userPhoto);
		// A null or empty image URL shows the default head icon instead of loading an image.
		if (user.UserImage == null || "".equals(user.UserImage)) {
			photo.setImageResource(R.drawable.my_icon_head);
		} else {
			ImageLoader.getInstance().displayImage(user.UserImage, photo);
		}
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// User rows are not selectable, so they take no selection.
		return false;
	}
}
