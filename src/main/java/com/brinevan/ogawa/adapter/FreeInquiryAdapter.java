/*
 * Shows program names as buttons whose look follows the parallel selectList. A tap makes the
 * tapped entry the only true one, redraws, then tells the listener the position. Both lists are
 * the caller's own references, so the caller sees each selection change. selectList needs an entry
 * for every name.
 */
package com.brinevan.ogawa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevan.ogawa.R;

import java.util.List;

/**
 * Grid of the free mode's massage choices; the tapped one shows as selected and is reported to
 * the listener.
 */
public class FreeInquiryAdapter extends BaseAdapter {
    List<String> programNames;
    List<Boolean> selectList;
    LayoutInflater inflater;
    private OnTextViewClick listener;

    public FreeInquiryAdapter(List<String> programNames, List<Boolean> selectList, Context context) {
        this.programNames = programNames;
        this.selectList = selectList;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(OnTextViewClick listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return programNames.size();
    }

    @Override
    public Object getItem(int position) {
        return programNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so the layout's root must be a TextView for the cast.
        TextView name = (TextView) (convertView != null ? convertView
                : inflater.inflate(R.layout.listview_free_inquiry_item, parent, false));
        name.setText(programNames.get(position));
        name.setBackgroundResource(selectList.get(position) ? R.drawable.btn_pre : R.drawable.btn_normal);
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every flag is rewritten rather than one being flipped, so exactly one entry ends
                // up selected. Tapping position 2 of four gives false, false, true, false, and
                // tapping the selected one leaves it selected.
                for (int i = 0; i < selectList.size(); i++) {
                    selectList.set(i, i == position);
                }
                notifyDataSetChanged();
                // The listener may be absent, and it runs after the redraw is requested.
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
        return name;
    }

    public interface OnTextViewClick {
        void onClick(int position);
    }
}
