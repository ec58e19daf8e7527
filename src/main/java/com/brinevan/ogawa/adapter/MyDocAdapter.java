/*
 * Fills list rows with doctor records, each row showing name, title, description, two status
 * labels and a photo, and reuses row views through a ViewHolder kept in the view's tag. getView
 * chooses the status texts from each record's Status. For statuses 0 to 2 it also makes the row
 * open PingJiaActivity with that record's id, photo URL and doctor name. Photos come from the
 * shared ImageLoader singleton, with a bundled head icon when the record has no URL. The adapter
 * reads the caller's list directly rather than a copy.
 */
package com.brinevan.ogawa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevan.ogawa.R;
import com.brinevan.ogawa.inquiry.MyDocActivity;
import com.brinevan.ogawa.inquiry.PingJiaActivity;
import com.brinevan.ogawa.model.MyDocGson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyDocAdapter extends BaseAdapter {

    List<MyDocGson.MyData> list;
    Context context;
    ImageLoader loader;
    LayoutInflater inflater;

    /**
     * The context is kept for resources and for row clicks, which cast it to MyDocActivity, so it
     * must be that activity. The ImageLoader singleton is fetched once and reused for every row.
     */
    public MyDocAdapter(Context context, List<MyDocGson.MyData> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        loader = ImageLoader.getInstance();

    }

    @Override
    public int getCount() {
        // The list must not be null; its current size is the row count.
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
        ViewHolder viewHolder;
        // A new row is inflated and its six views looked up once; a recycled row gets the holder
        // back from its tag, so findViewById runs only on inflation.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_mydoc_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.docName.setText(list.get(position).DoctorName);
        viewHolder.docJob.setText(list.get(position).TitleName);
        viewHolder.docIntroduction.setText(list.get(position).DoctorDescibe);
        // Statuses 0, 1 and 2 fall through to one shared branch.
        switch (list.get(position).Status) {
            case 0:
            case 1:
            case 2:
                viewHolder.docState1.setText("待评价");
                viewHolder.docState2.setText("服务已经关闭");
                viewHolder.docState2.setBackgroundColor(context.getResources().getColor(R.color.white));
                viewHolder.docState2.setTextColor(context.getResources().getColor(R.color.text_black_color));
                // Only statuses 0 to 2 set a click listener; case 3 clears it, so a recycled view
                // does not open the rating screen for a status-3 row.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap throws ClassCastException if the adapter was built with any
                        // context other than a MyDocActivity.
                        MyDocActivity activity = (MyDocActivity) context;
                        Intent in = new Intent(context, PingJiaActivity.class);
                        in.putExtra("id", list.get(position).Id);
                        in.putExtra("imgurl", list.get(position).DoctorImageUrl);
                        // The rating screen receives the type as the string "2", not as an int
                        // extra.
                        in.putExtra("type", "2");
                        in.putExtra("docName", list.get(position).DoctorName);
                        activity.startActivity(in);

                    }
                });

                break;
            case 3:
                viewHolder.docState1.setText("已关闭");
                viewHolder.docState2.setText("服务已经关闭");
                viewHolder.docState2.setBackgroundColor(context.getResources().getColor(R.color.white));
                viewHolder.docState2.setTextColor(context.getResources().getColor(R.color.text_black_color));
                convertView.setOnClickListener(null);
                break;
        }


        // The empty-string test comes first and cannot throw on null, since "".equals(null) is
        // false; a null URL then matches the second test. Either case shows the bundled head icon
        // instead of starting a load.
        if ("".equals(list.get(position).DoctorImageUrl) || list.get(position).DoctorImageUrl == null)
            viewHolder.docPhoto.setImageResource(R.drawable.my_icon_head);
        else
            loader.displayImage(list.get(position).DoctorImageUrl, viewHolder.docPhoto);

        return convertView;
    }

    class ViewHolder {
        ImageView docPhoto;
        TextView docName;
        TextView docJob;
        TextView docIntroduction;
        TextView docState1;
        TextView docState2;

        public ViewHolder(View view) {
            docPhoto = (ImageView) view.findViewById(R.id.fragment_usercenter_img_heand);
            docName = (TextView) view.findViewById(R.id.ALL_DOC_NAME);
            docJob = (TextView) view.findViewById(R.id.ALL_DOC_JOB);
            docIntroduction = (TextView) view.findViewById(R.id.ALL_DOC_INTRIDUCTION);
            docState1 = (TextView) view.findViewById(R.id.ALL_DOC_STATE);
            docState2 = (TextView) view.findViewById(R.id.ALL_DOC_STATE2);
        }
    }
}
