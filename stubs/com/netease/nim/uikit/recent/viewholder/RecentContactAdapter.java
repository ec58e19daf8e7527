// Stand-in for the NetEase IM UI kit (an IM service's UI, not rebuilt): the conversation list's adapter.
package com.netease.nim.uikit.recent.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.recent.RecentContactsCallback;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class RecentContactAdapter extends BaseAdapter {
    private final Context context;
    private final List<RecentContact> items;
    private final Class<? extends TViewHolder> holderClass;
    private RecentContactsCallback callback;

    public RecentContactAdapter(Context context, List<RecentContact> items, Class<? extends TViewHolder> holderClass) {
        this.context = context;
        this.items = items;
        this.holderClass = holderClass;
    }

    public RecentContactsCallback getCallback() {
        return callback;
    }

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            TViewHolder holder;
            if (convertView == null) {
                holder = holderClass.newInstance();
                convertView = holder.getView(context, this);
                convertView.setTag(holder);
            } else {
                holder = (TViewHolder) convertView.getTag();
            }
            holder.bind(items.get(position));
            return convertView;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
