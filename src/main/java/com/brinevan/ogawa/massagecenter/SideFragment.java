/*
 * Draws a side view of a body on the chair and lights up overlays from status frames. dealData
 * turns a hex frame into bytes and posts one message per feature to the handler. The handler shows
 * or hides each airbag image, the roller and the back heat image, pulses them with alpha
 * animators, and marks one of five points along the body. The overlay and point views are built in
 * code once the body image has been measured, and they stay null until then. Each animator field
 * holds the animation for its overlay, so stopAnimation can cancel it.
 */
package com.brinevan.ogawa.massagecenter;

import android.animation.ObjectAnimator;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinevan.ogawa.R;
import com.brinevan.ogawa.utils.HexUtils;

import java.util.ArrayList;
import java.util.List;

public class SideFragment extends Fragment {
    RelativeLayout container;
    //身体背影
    ImageView bodyAndChair, backHot;
    ObjectAnimator objectAnimatorFoot;
    ObjectAnimator objectAnimatorHand;
    ObjectAnimator objectAnimatorShoulder;
    ObjectAnimator objectAnimatorWaist;
    ObjectAnimator objectAnimatorRoller;
    //滚动
    ImageView roller;
    //充气袋
    ImageView gasBagFoot, gasBagHand, gasBagShoulder, gasBagWaist;
    /**
     * Side length in pixels of each point marker, converted from 20dp in initView.
     */
    int size;
    /**
     * Measured size of the body image. Every overlay margin is a fraction of these values, so they
     * must be filled by the posted run in initView before initBodyViews runs.
     */
    float width, height;
    View sideView;
    //身体侧面的5个位置点
    ImageView[] pointViews = new ImageView[5];
    /**
     * Message codes for the back heat image: hot shows it and nohot hides it. Like every other
     * hide code, nohot is the negative of its show code, as 0xA is 10 and is hidden by -10.
     */
    private final int hot = 0x35;
    private final int nohot = -53;

    /**
     * A Handler made with no arguments binds to the looper of the thread that creates the
     * fragment, so every view change runs there. Codes 0xA–0xD and 0x16 show and pulse one
     * overlay, their negatives hide it and stop its pulse, and code 1 carries the position byte in
     * obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (roller == null) {
                return; // the overlays are built after the first layout; data before that is dropped
            }
            switch (msg.what) {
                case 0xD:
                    gasBagWaist.setVisibility(View.VISIBLE);
                    startAnimation(gasBagWaist, 3);
                    break;
                case 0xC:
                    gasBagShoulder.setVisibility(View.VISIBLE);
                    startAnimation(gasBagShoulder, 2);
                    break;
                case 0xB:
                    gasBagHand.setVisibility(View.VISIBLE);
                    startAnimation(gasBagHand, 1);
                    break;
                case 0xA:
                    gasBagFoot.setVisibility(View.VISIBLE);
                    startAnimation(gasBagFoot, 0);
                    break;
                case 0x16:
                    roller.setVisibility(View.VISIBLE);
                    startAnimation(roller, 4);
                    break;
                case 1:
                    // obtainMessage(1, yPs) in dealData boxes the int, so obj holds an Integer.
                    Integer data = (Integer) msg.obj;
                    showPoint(data);
                    break;
                case nohot:
                    backHot.setVisibility(View.GONE);
                    break;
                case hot:
                    backHot.setVisibility(View.VISIBLE);
                    break;
                case -10:
                    gasBagFoot.setVisibility(View.GONE);
                    stopAnimation(0);
                    break;
                case -11:
                    gasBagHand.setVisibility(View.GONE);
                    stopAnimation(1);
                    break;
                case -12:
                    gasBagShoulder.setVisibility(View.GONE);
                    stopAnimation(2);
                    break;
                case -13:
                    gasBagWaist.setVisibility(View.GONE);
                    stopAnimation(3);
                    break;
                case -22:
                    roller.setVisibility(View.GONE);
                    stopAnimation(4);
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Indices 0–4 into pointViews, filled in initView; showPoint walks this list to reset every
     * marker to blue before it highlights one.
     */
    List<Integer> pointPositions = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false the view is only returned here; the fragment manager attaches it
        // to the container.
        sideView = inflater.inflate(R.layout.fragment_side, container, false);
        // initView needs sideView set first, because it looks up the container and the body image
        // inside it.
        initView();
        return sideView;
    }

    /**
     * For a frame with this prefix, each overlay gets either a show or a hide message, so no
     * overlay keeps its state from an earlier frame. Any other string is ignored, and data must
     * not be null because startsWith is called on it.
     */
    public void dealData(String data) {
        if (data.startsWith("7BB20C")) {
            byte[] dataBuffer2 = HexUtils.hexStringToBytes(data);
            // Java bytes are signed, so raw values 0x80–0xFF arrive as -128 to -1 and match no
            // range in showPoint, which then only logs them. For example, 0x70 becomes 112 and
            // selects point 0.
            int yPs = dataBuffer2[6];
            handler.obtainMessage(1, yPs).sendToTarget();
            //滚动开始
            int state = (dataBuffer2[11] & 0x02) >>> 1;
            if (state == 1) {
                handler.obtainMessage(0x16).sendToTarget();
            } else {
                handler.obtainMessage(-22).sendToTarget();
            }
            // The foot bag follows the first two characters of the returned bit string, the hand
            // bag the third and the shoulder bag the fifth; the fourth character is never read.
            String newData = HexUtils.getBitString(dataBuffer2[11], new int[]{3, 5, 6, 7});
            if (newData.charAt(0) == '1' || newData.charAt(1) == '1') {
                handler.obtainMessage(0xA).sendToTarget();
            } else {
                handler.obtainMessage(-10).sendToTarget();
            }
            if (newData.charAt(2) == '1') {
                handler.obtainMessage(0xB).sendToTarget();
            } else {
                handler.obtainMessage(-11).sendToTarget();
            }
            if (newData.charAt(4) == '1') {
                handler.obtainMessage(0xC).sendToTarget();
            } else {
                handler.obtainMessage(-12).sendToTarget();
            }
            // The waist bag follows bit 4 of byte 10; for example, 0x10 gives 1.
            state = (dataBuffer2[10] & 0x10) >>> 4;
            if (state == 1) {
                handler.obtainMessage(0xD).sendToTarget();
            } else {
                handler.obtainMessage(-13).sendToTarget();
            }
            // Heat needs bits 0 and 3 of byte 3 both set. c keeps bit 3 in place, so it is
            // compared with 8, not 1: 0x09 gives b=1 and c=8 and shows heat, while 0x01 gives c=0
            // and hides it.
            int b = dataBuffer2[3] & (0x01);
            int c = dataBuffer2[3] & (0x01 << 3);
            if (b == 1 && c == 8) {
                handler.obtainMessage(hot).sendToTarget();
            } else {
                handler.obtainMessage(nohot).sendToTarget();
            }
        }
    }

    public void initView() {
        container = (RelativeLayout) sideView.findViewById(R.id.container);
        bodyAndChair = (ImageView) sideView.findViewById(R.id.body_and_chair);
        // Posting waits until the body image has been through layout, so getWidth and getHeight no
        // longer return zero when the overlays are placed.
        bodyAndChair.post(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        width = bodyAndChair.getWidth();
                        height = bodyAndChair.getHeight();
                        initBodyViews(intPoint());
                    }
                });
            }
        });
        // 20dp in pixels, for example 40 on a screen with density 2.0.
        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        //5个特殊点
        pointPositions.add(0);
        pointPositions.add(1);
        pointPositions.add(2);
        pointPositions.add(3);
        pointPositions.add(4);
    }

    /**
     * Maps the position byte to one of five bands, from 102–120 for point 0 down to 0–18 for point
     * 4. It makes all five markers visible in blue, then paints the chosen one yellow: 95 falls in
     * 88–101, so point 1 turns yellow. Values in no band, such as 121–127 or negatives, are only
     * logged.
     */
    private void showPoint(Integer data) {
        int position = -1;
        if (102 <= data && data <= 120) {
            position = 0;
        } else if (88 <= data && data <= 101) {
            position = 1;
        } else if (38 <= data & data <= 87) {
            position = 2;
        } else if (19 <= data && data <= 37) {
            position = 3;
        } else if (data >= 0 && data <= 18) {
            position = 4;
        }
        if (position >= 0) {
            for (int i = 0; i < pointPositions.size(); i++) {
                // Markers are null until initBodyViews has run, and the loop stops at the first
                // null before it changes any view.
                if (pointViews[pointPositions.get(i)] == null) {
                    return;
                } else {
                    pointViews[pointPositions.get(i)].setVisibility(View.VISIBLE);
                    pointViews[pointPositions.get(i)].setImageResource(R.drawable.blue_point);
                }
            }
            pointViews[position].setVisibility(View.VISIBLE);
            pointViews[position].setImageResource(R.drawable.yellow_point);
        } else {
            Log.e("SideFragment", "=======ERROR DATA COMING======" + data);
        }
    }

    /**
     * Fixed marker positions in a 973 by 506 space, the divisors initBodyViews scales them by.
     * From index 0 to index 4, y rises while x falls.
     */
    public PointF[] intPoint() {
        PointF[] points = new PointF[5];
        for (int i = 0; i < 5; i++) {
            points[i] = new PointF();
        }
        points[0].x = 766;
        points[1].x = 755;
        points[2].x = 706;
        points[3].x = 648;
        points[4].x = 603;

        points[0].y = 168;
        points[1].y = 203;
        points[2].y = 248;
        points[3].y = 288;
        points[4].y = 331;
        return points;
    }

    /**
     * Builds each overlay aligned to the body image's top-left corner and offset by fractions of
     * its measured width and height. For example, with width 1000 the foot bag's left margin is
     * changeToInt(215.82733) = 216. Children go in at indices 1 to 6 and then 7 to 11, so the
     * container must already hold at least one child from the layout; addView with an index past
     * the child count throws.
     */
    public void initBodyViews(PointF[] points) {
        RelativeLayout.LayoutParams pFoot = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pFoot.addRule(RelativeLayout.ALIGN_LEFT, R.id.body_and_chair);
        pFoot.addRule(RelativeLayout.ALIGN_TOP, R.id.body_and_chair);
        gasBagFoot = new ImageView(getActivity());
        pFoot.leftMargin = changeToInt(width * 0.21582733f);
        pFoot.topMargin = changeToInt(height * 0.44071147f);
        gasBagFoot.setLayoutParams(pFoot);
        gasBagFoot.setImageResource(R.drawable.gasbag_foot);
        gasBagFoot.setVisibility(View.GONE);
        container.addView(gasBagFoot, 1);

        RelativeLayout.LayoutParams pShoulder = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pShoulder.addRule(RelativeLayout.ALIGN_LEFT, R.id.body_and_chair);
        pShoulder.addRule(RelativeLayout.ALIGN_TOP, R.id.body_and_chair);
        gasBagShoulder = new ImageView(getActivity());
        pShoulder.leftMargin = changeToInt(width * 0.70709145f);
        pShoulder.topMargin = changeToInt(height * 0.28656125f);
        gasBagShoulder.setLayoutParams(pShoulder);
        gasBagShoulder.setImageResource(R.drawable.gasbag_shoulder);
        gasBagShoulder.setVisibility(View.GONE);
        container.addView(gasBagShoulder, 2);

        RelativeLayout.LayoutParams pHand = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pHand.addRule(RelativeLayout.ALIGN_LEFT, R.id.body_and_chair);
        pHand.addRule(RelativeLayout.ALIGN_TOP, R.id.body_and_chair);
        gasBagHand = new ImageView(getActivity());
        pHand.leftMargin = changeToInt(width * 0.5241521f);
        pHand.topMargin = changeToInt(height * 0.3577075f);
        gasBagHand.setLayoutParams(pHand);
        gasBagHand.setImageResource(R.drawable.gasbag_hand);
        gasBagHand.setVisibility(View.GONE);
        container.addView(gasBagHand, 3);

        RelativeLayout.LayoutParams pWaist = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pWaist.addRule(RelativeLayout.ALIGN_LEFT, R.id.body_and_chair);
        pWaist.addRule(RelativeLayout.ALIGN_TOP, R.id.body_and_chair);
        gasBagWaist = new ImageView(getActivity());
        pWaist.leftMargin = changeToInt(width * 0.5909558f);
        pWaist.topMargin = changeToInt(height * 0.54545456f);
        gasBagWaist.setLayoutParams(pWaist);
        gasBagWaist.setImageResource(R.drawable.gasbag_waist);
        gasBagWaist.setVisibility(View.GONE);
        container.addView(gasBagWaist, 4);

        RelativeLayout.LayoutParams pRoller = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pRoller.addRule(RelativeLayout.ALIGN_LEFT, R.id.body_and_chair);
        pRoller.addRule(RelativeLayout.ALIGN_TOP, R.id.body_and_chair);
        roller = new ImageView(getActivity());
        pRoller.leftMargin = changeToInt(width * 0.051387463f);
        pRoller.topMargin = changeToInt(height * 0.64624506f);
        roller.setLayoutParams(pRoller);
        roller.setImageResource(R.drawable.roller);
        roller.setVisibility(View.GONE);
        container.addView(roller, 5);

        RelativeLayout.LayoutParams pBackHot = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pBackHot.addRule(RelativeLayout.ALIGN_LEFT, R.id.body_and_chair);
        pBackHot.addRule(RelativeLayout.ALIGN_TOP, R.id.body_and_chair);
        backHot = new ImageView(getActivity());
        pBackHot.leftMargin = changeToInt(width * 0.6135663f);
        pBackHot.topMargin = changeToInt(height * 0.3952569f);
        backHot.setLayoutParams(pBackHot);
        backHot.setImageResource(R.drawable.back_hot_2);
        backHot.setVisibility(View.GONE);
        container.addView(backHot, 6);

        for (int i = 0; i < points.length; i++) {
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(size, size);
            p.addRule(RelativeLayout.ALIGN_LEFT, R.id.body_and_chair);
            p.addRule(RelativeLayout.ALIGN_TOP, R.id.body_and_chair);
            ImageView view = new ImageView(getActivity());
            // Each point is shifted by 10 and 12 units before scaling. For point 0 with width 973
            // and height 506, this gives a leftMargin of 756 and a topMargin of 156.
            p.leftMargin = changeToInt(width * ((points[i].x - 10) / 973));
            p.topMargin = changeToInt(height * ((points[i].y - 12) / 506));
            view.setLayoutParams(p);
            view.setImageResource(R.drawable.blue_point);
            view.setVisibility(View.GONE);
            pointViews[i] = view;
            container.addView(pointViews[i], i + 7);
        }
    }

    /**
     * Rounds half up for non-negative input: 2.5 becomes 3 and 2.4 becomes 2.
     */
    public int changeToInt(float num) {
        return (0.5f + num >= (int) num + 1) ? (int) num + 1 : (int) num;
    }

    /**
     * @param view  开始动画的目标View
     * @param which 准备开始动画的对象
     *              0:   表示腿部
     *              1:    表示手部
     *              2：表示肩部
     *              3：表示腰部
     *              4：表示滚轮
     */
    public void startAnimation(ImageView view, int which) {
        // Fades from 0.3 to full alpha and back over 3 seconds, repeated 1000 times. While the
        // overlay's animator still runs, a later frame leaves it running instead of adding one.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.3f, 1, 0.3f);
        // The new animator is built before this check and is dropped when the overlay's animator
        // is still running. A which outside 0–4 starts an animator that no field keeps, so
        // stopAnimation cannot cancel it.
        switch (which) {
            case 0:
                if (objectAnimatorFoot != null && objectAnimatorFoot.isRunning()) return;
                objectAnimatorFoot = objectAnimator;
                break;
            case 1:
                if (objectAnimatorHand != null && objectAnimatorHand.isRunning()) return;
                objectAnimatorHand = objectAnimator;
                break;
            case 2:
                if (objectAnimatorShoulder != null && objectAnimatorShoulder.isRunning()) return;
                objectAnimatorShoulder = objectAnimator;
                break;
            case 3:
                if (objectAnimatorWaist != null && objectAnimatorWaist.isRunning()) return;
                objectAnimatorWaist = objectAnimator;
                break;
            case 4:
                if (objectAnimatorRoller != null && objectAnimatorRoller.isRunning()) return;
                objectAnimatorRoller = objectAnimator;
                break;
            default:
                break;
        }
        objectAnimator.setDuration(3000);
        // 1000 repeats give 1001 runs of 3 seconds, about 50 minutes of pulsing unless a hide
        // message cancels it first.
        objectAnimator.setRepeatCount(1000);
        objectAnimator.start();
    }

    /**
     * Cancels the animator stored by startAnimation, if that animation has started; every hide
     * message calls it.
     */
    public void stopAnimation(int which) {
        // cancel leaves the view's alpha wherever it stopped. The view is already GONE by then,
        // and the next startAnimation begins again at 0.3.
        switch (which) {
            case 0:
                if (objectAnimatorFoot != null) objectAnimatorFoot.cancel();
                break;
            case 1:
                if (objectAnimatorHand != null) objectAnimatorHand.cancel();
                break;
            case 2:
                if (objectAnimatorShoulder != null) objectAnimatorShoulder.cancel();
                break;
            case 3:
                if (objectAnimatorWaist != null) objectAnimatorWaist.cancel();
                break;
            case 4:
                if (objectAnimatorRoller != null) objectAnimatorRoller.cancel();
                break;
            default:
                break;
        }
    }
}
