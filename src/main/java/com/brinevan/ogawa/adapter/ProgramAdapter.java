/*
 * Shows programs in a GridView as named buttons, adding doctor name and time when isNeedShow is
 * set, and reports taps and deletions through OnItemListener. A long press on any name enters
 * delete mode: isdeleteShow makes every row show its delete icon, isAnimationOpen marks the mode,
 * and all visible cells start a small endless wobble. Tapping a name or the cell's layout, or
 * setting isNeedClose before the next redraw, clears the wobble and leaves the mode. isNeedShow
 * also selects the code passed to the listener: 2 when set and 1 otherwise.
 */
package com.brinevan.ogawa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevan.ogawa.R;
import com.brinevan.ogawa.massagecenter.usermode.Program;

import java.util.List;

public class ProgramAdapter extends BaseAdapter {

    List<Program> programs;
    Context context;
    LayoutInflater inflater;
    /**
     * Fixed at construction, it decides both whether ViewHolder looks up the doctor views and
     * whether getView fills them, so the two always agree.
     */
    boolean isNeedShow;
    public boolean isAnimationOpen = false;
    /**
     * Set from outside to end delete mode: the next getView call during the mode clears the
     * animation and both flags.
     */
    public boolean isNeedClose = false;
    public boolean isdeleteShow = false;
    GridView gridView;

    /**
     * Replaces the list reference and redraws; the new list must not be null, since getCount reads
     * its size.
     */
    public void notifyChange(List<Program> list) {
        this.programs = list;
        notifyDataSetChanged();
    }

    private OnItemListener listener;

    public ProgramAdapter(Context context, List<Program> programs, boolean isNeedShow, GridView gridView) {
        this.context = context;
        this.programs = programs;
        this.isNeedShow = isNeedShow;
        inflater = LayoutInflater.from(context);
        this.gridView = gridView;
    }

    public void setListener(OnItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return programs.size();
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.programName.setText(programs.get(position).programName);

        // A long press outside delete mode turns on the delete icons for every row and starts the
        // wobble; a long press while the mode is on changes nothing.
        viewHolder.programName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!isAnimationOpen) {
                    isdeleteShow = true;
                    isAnimationOpen = true;
                    notifyDataSetChanged();
                    animateMoveAllItems();
                }
                // Returning true consumes the press, so the click does not fire on release and
                // close delete mode again.
                return true;
            }
        });
        if (programs.get(position).isSelect)
            viewHolder.programName.setBackgroundResource(R.drawable.btn_pre);
        else
            viewHolder.programName.setBackgroundResource(R.drawable.btn_normal);

        viewHolder.programName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped item is marked selected even when the tap only leaves delete mode;
                // other items keep their isSelect value.
                programs.get(position).isSelect = true;
                if (isAnimationOpen) {
                    cancleAnimation();
                    isAnimationOpen = false;
                    isdeleteShow = false;
                } else {
                    // The code tells the listener which kind of list this is: 2 with doctor
                    // details shown, 1 without.
                    if (isNeedShow) {
                        if (listener != null) {
                            listener.onItemClick(2, position);
                        }
                    } else {
                        if (listener != null) {
                            listener.onItemClick(1, position);
                        }
                    }
                }
                notifyDataSetChanged();
            }
        });
        // The delete listener is set on each bind while the mode is on, so it always reports the
        // position now shown in a recycled cell.
        if (isdeleteShow) {
            viewHolder.deleteItem.setVisibility(View.VISIBLE);
            viewHolder.deleteItem.setOnClickListener(new View.OnClickListener() {
                                                         @Override
                                                         public void onClick(View v) {
                                                             if (isNeedShow) {
                                                                 if (listener != null) {
                                                                     listener.onItemDelete(2, position);
                                                                 }
                                                             } else {
                                                                 if (listener != null) {
                                                                     listener.onItemDelete(1, position);
                                                                 }
                                                             }
                                                         }
                                                     }
            );
        } else {
            viewHolder.deleteItem.setVisibility(View.GONE);
        }
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAnimationOpen) {
                    cancleAnimation();
                    isdeleteShow = false;
                    notifyDataSetChanged();
                    isAnimationOpen = false;
                }
            }
        });
        // Without isNeedShow the doctor views are null in the holder, so they are touched only
        // under this check.
        if (isNeedShow) {
            viewHolder.docotorName.setText(programs.get(position).docotorName);
            viewHolder.docotorTime.setText(programs.get(position).createTime);
        }
        // The flags are reset after the close so the redraw it requests does not close again.
        if (isAnimationOpen && isNeedClose) {
            cancleAnimation();
            isdeleteShow = false;
            notifyDataSetChanged();
            isAnimationOpen = false;
            isNeedClose = false;
        }
        return convertView;
    }

    class ViewHolder {
        ImageView deleteItem;
        TextView programName;
        LinearLayout layout;
        TextView docotorName;
        TextView docotorTime;

        public ViewHolder(View view) {
            deleteItem = (ImageView) view.findViewById(R.id.delete_item);
            programName = (TextView) view.findViewById(R.id.show_program_name);
            layout = (LinearLayout) view.findViewById(R.id.cancle_animationlayout);
            if (isNeedShow) {
                docotorName = (TextView) view.findViewById(R.id.doctor_name);
                docotorName.setVisibility(View.VISIBLE);
                docotorTime = (TextView) view.findViewById(R.id.doctor_time);
                docotorTime.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Starts one shared Animation on each visible cell. getChildAt indexes the grid's visible
     * children, not adapter positions, so indexes past the visible count return null and are
     * skipped.
     */
    private void animateMoveAllItems() {
        Animation animation = createFastRotateAnimation();
        for (int i = 0; i < programs.size(); i++) {
            View childAt = gridView.getChildAt(i);
            if (childAt != null)
                childAt.startAnimation(animation);
        }
    }

    private Animation createFastRotateAnimation() {
        // Rotates from -2 to 2 degrees around the cell's centre over 100 ms, then back again,
        // repeating until clearAnimation is called.
        Animation rotateAnimation = new RotateAnimation(-2, 2, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(100);
        rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        return rotateAnimation;
    }

    /**
     * Stops the wobble on each visible cell, using the same visible-child indexing as
     * animateMoveAllItems.
     */
    public void cancleAnimation() {
        for (int i = 0; i < programs.size(); i++) {
            View childAt = gridView.getChildAt(i);
            if (childAt != null)
                childAt.clearAnimation();
        }
    }

    /**
     * code is 2 when the adapter was built with isNeedShow and 1 otherwise; position is the index
     * into the program list.
     */
    public interface OnItemListener {
        public void onItemDelete(int code, int position);

        public void onItemClick(int code, int position);
    }
}
