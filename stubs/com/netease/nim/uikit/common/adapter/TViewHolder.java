// Stand-in for the NetEase IM UI kit (an IM service's UI, not rebuilt): a list row's view holder.
package com.netease.nim.uikit.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

public abstract class TViewHolder {
    protected Context context;
    protected View view;
    private BaseAdapter adapter;

    /** Inflates the row for that adapter. */
    public View getView(Context context, BaseAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        view = LayoutInflater.from(context).inflate(getResId(), null);
        inflate();
        return view;
    }

    public void bind(Object item) {
        refresh(item);
    }

    protected BaseAdapter getAdapter() {
        return adapter;
    }

    protected abstract int getResId();

    protected abstract void inflate();

    protected abstract void refresh(Object item);
}
