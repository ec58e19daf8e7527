/*
 * Renders comment records on a post detail screen as rows of avatar, user name, time and text, in
 * reverse list order so the last record appears at the top. Avatars load through Universal Image
 * Loader's shared instance unless the URL is empty or contains one fixed host prefix, in which
 * case a default head icon is shown. The comment list is held by reference and has no setter, so
 * updates mean changing that list and calling notifyDataSetChanged.
 */
package com.brinevan.ogawa.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevan.ogawa.R;
import com.brinevan.ogawa.community.CommunityItemDetailActivity;
import com.brinevan.ogawa.model.CommentDatum;
import com.brinevan.ogawa.widget.pagslidingtab.Timechange;
import com.brinevan.ogawa.widget.roundImageView.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {

    CommunityItemDetailActivity communityItemDetailActivity;
    private LayoutInflater inflater;
    ArrayList<CommentDatum> mcomment;


    /**
     * The detail activity serves only as the context for the inflater.
     */
    public CommentAdapter(CommunityItemDetailActivity communityItemDetailActivity, ArrayList<CommentDatum> mcomment) {
        this.communityItemDetailActivity = communityItemDetailActivity;
        inflater = LayoutInflater.from(communityItemDetailActivity);
        this.mcomment = mcomment;
    }

    @Override
    public int getCount() {
        return mcomment.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Timechange Timechange = new Timechange();
        ViewHolder viewHolder = null;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.comment_lv_item, null);


            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Comments are shown newest first
        if (!"".equals(mcomment.get(mcomment.size()-1-position).getUserImage())
         &&
                !mcomment.get(mcomment.size()-1-position).getUserImage().contains("http://192.168.70.5:9093")) {
            // The index size-1-position maps row 0 to the last record; with five comments, row 0
            // reads index 4 and row 4 reads index 0.
            ImageLoader.getInstance().displayImage(mcomment.get(mcomment.size()-1-position).getUserImage(), viewHolder.comment_image);
        } else {
            // The default icon is set explicitly so a recycled row does not keep an earlier user's
            // avatar.
            viewHolder.comment_image.setImageResource(R.drawable.my_icon_head);
        }

        viewHolder.comment_title.setText(mcomment.get(mcomment.size()-1-position).getUserName());
         // The creation time is shown exactly as received, with no reformatting.
         viewHolder.comment_time.setText(mcomment.get(mcomment.size()-1-position).getCreateTime());
         viewHolder.comment_subtitle.setText(mcomment.get(mcomment.size()-1-position).getContent());

        return convertView;
    }

    /**
     * Caches the avatar and three text views of one inflated row.
     */
    class ViewHolder {
        RoundedImageView comment_image;
        TextView comment_title;
        TextView comment_subtitle;
        TextView comment_time;

        public ViewHolder(View view) {
            comment_image = (RoundedImageView) view.findViewById(R.id.show_params_userPhoto);
            comment_title = (TextView) view.findViewById(R.id.comment_title);
            comment_subtitle = (TextView) view.findViewById(R.id.comment_BriefIntroduction);
            comment_time = (TextView) view.findViewById(R.id.commenttime);

        }
    }


}
