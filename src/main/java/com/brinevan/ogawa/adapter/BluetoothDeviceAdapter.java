/*
 * Lists BtDevice entries by name and lets the user pick a device by tapping its row, storing the
 * choice in each device's select flag so the caller's list carries it. A tap clears every other
 * device and toggles the tapped one, so after any tap at most one device is selected. setnotify
 * swaps in a new list, and getItem and getItemId return placeholders.
 */
package com.brinevan.ogawa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevan.ogawa.R;
import com.brinevan.ogawa.massagecenter.bluetooth.BtDevice;

import java.util.List;

public class BluetoothDeviceAdapter extends BaseAdapter {
    Context context;
    List<BtDevice> list;

    public BluetoothDeviceAdapter(Context context, List<BtDevice> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // A new row is inflated only when no recycled view is offered, with the holder saved
            // as its tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_all_bluetoothdevice_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.device.setText(list.get(position).getName());
        // Selected devices show white text on blue, others dark text on white; both cases are set
        // because recycled rows keep old colours.
        if (list.get(position).isSelect()) {
            viewHolder.device.setBackgroundColor(context.getResources().getColor(R.color.blue));
            viewHolder.device.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            viewHolder.device.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewHolder.device.setTextColor(context.getResources().getColor(R.color.text_black_color));
        }
        // The listener is replaced on every bind, so the captured position always matches the
        // device now shown in this recycled row.
        viewHolder.device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other devices are cleared before the tapped one toggles: with devices 0, 1 and 2
                // and device 1 selected, tapping 2 clears 1 and selects 2, while tapping 1 again
                // leaves none selected.
                for (int i = 0; i < list.size(); i++) {
                    if (i != position) {
                        list.get(i).setSelect(false);
                    }
                }

                if (!list.get(position).isSelect()) {
                    list.get(position).setSelect(true);
                } else {
                    list.get(position).setSelect(false);
                }
                // Redraws every row so the colours follow the flags just changed.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Replaces the list reference; any selection lives in the new list's own BtDevice objects.
     */
    public void setnotify(List<BtDevice> mBtDevicesList) {
        list = mBtDevicesList;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView device;

        public ViewHolder(View view) {
            device = (TextView) view.findViewById(R.id.show_every_device);
        }
    }

}
