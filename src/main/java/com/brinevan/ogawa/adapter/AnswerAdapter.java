/*
 * Shows a list of TheAnswer options as rows, each labelled with a letter from its position and
 * painted blue when its isSelect flag is set. The adapter keeps the caller's list by reference and
 * reads it on every bind, and notifyChange swaps in a new list. getItem and getItemId return fixed
 * placeholders, so answers are read from the list itself, not through the adapter.
 */
package com.brinevan.ogawa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevan.ogawa.R;
import com.brinevan.ogawa.massagecenter.inquirymode.TheAnswer;

import java.util.List;

public class AnswerAdapter extends BaseAdapter {
    private static final String TAG = null;
    Context context;
    List<TheAnswer> answer;
    LayoutInflater inflater;

    public AnswerAdapter(Context context, List<TheAnswer> answer) {
        this.context = context;
        this.answer = answer;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return answer.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Replaces the list reference and redraws; the list is not copied, so later edits to it appear
     * after the next notify.
     */
    public void notifyChange(List<TheAnswer> answer) {
        this.answer = answer;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered, and its ViewHolder is kept as
        // the view's tag so reused rows skip the findViewById lookups.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_answer_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Option letters A, B, C, ...
        viewHolder.textNum.setText("" + (char) (position + 65));
        viewHolder.textAnswer.setText(answer.get(position).answerText);
        // Both branches set a colour because rows are recycled; without the white branch a reused
        // row would keep the blue of an answer selected earlier.
        if (answer.get(position).isSelect) {
            viewHolder.answerLayout.setBackgroundColor(context.getResources().getColor(R.color.blue));
        } else {
            viewHolder.answerLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        return convertView;
    }


    /**
     * Holds the letter label, answer text and background layout of one inflated row.
     */
    class ViewHolder {
        TextView textNum, textAnswer;
        LinearLayout answerLayout;

        public ViewHolder(View view) {
            textNum = (TextView) view.findViewById(R.id.answer_num);
            textAnswer = (TextView) view.findViewById(R.id.answer_text);
            answerLayout = (LinearLayout) view.findViewById(R.id.answer_text_layout);
        }
    }
}
