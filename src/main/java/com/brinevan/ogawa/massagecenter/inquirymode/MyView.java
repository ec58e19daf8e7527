/*
 * Turns a press on the view into a region code: each ACTION_DOWN stores the point and schedules a
 * redraw, and onDraw passes it to initRegion, which tests it against four zones sized as fractions
 * of the measured view. Inside a zone it draws a marker bitmap centred on the point plus a text
 * label; outside all of them it draws only the label. The registered OnRegionSelect listener then
 * gets 0 to 3 for the zone, or -1. The touch flag joins these steps so each press is reported
 * once, however often the view redraws.
 */
package com.brinevan.ogawa.massagecenter.inquirymode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.brinevan.ogawa.R;

import java.util.ArrayList;
import java.util.List;

public class MyView extends View {

    private static final String TAG = MyView.class.getCanonicalName();

    Context context;
    Paint paint = new Paint();
    /**
     * Set by ACTION_DOWN and cleared once the listener is called, so redraws not caused by a press
     * repeat the drawing but not the callback.
     */
    boolean touch = false;
    Bitmap bitmap;
    /**
     * Both start at 0, so a draw before any press lands in the outside case and draws only its
     * label, with no callback.
     */
    float positionX;
    float positionY;
    int bitmapHeight;
    int bitmapWidth;
    int viewHeight;     //手机下View界面的高（像素）
    int viewWidth;      //手机下View界面的宽（像素）
    private OnRegionSelect onRegionselect;

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Decoded once; its size is used to centre the marker and to offset the label.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.body_ocation);
        bitmapHeight = bitmap.getHeight();               //手机下图片的高（像素）
        bitmapWidth = bitmap.getWidth();                 //手机下图片的宽（像素）

        paint.setColor(Color.RED);
        paint.setTextSize(25);

        Log.e(TAG, "=====DPI" + getResources().getDisplayMetrics().xdpi);
        Log.e(TAG, "======densityDpi" + getResources().getDisplayMetrics().densityDpi);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the spec sizes whatever their mode, so the view claims all the space its parent
        // offers; these cached sizes drive every zone boundary.
        setMeasuredDimension(width, height);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        Log.e(TAG, "VIEWWIDH====" + getHeight() + "===Measure========" + getMeasuredWidth());
    }


    /**
     * 判断点击区域并在点击处绘制出图片
     */
    public void initRegion(float positionX, float positionY, Canvas canvas) {
        // Centres the marker on the press: a 60x80 bitmap pressed at (200,300) is drawn from
        // (170,260).
        float left = (positionX - bitmapWidth / 2);
        float top = (positionY - bitmapHeight / 2);

        //斜方块区域判定，绘制，回调
        //List<PointF> 多边形顶点；前四个点构成判定区域
        List<PointF> listJian = new ArrayList<>();
        // Lasso reads only points 0 to 3, as two slanted sides: 0-1 and 2-3. For an 800x1200 view
        // they are (300,400)-(100,600) and (500,400)-(700,600), a trapezoid 200 px wide at y=400
        // and 600 px wide at y=600.
        listJian.add(new PointF(viewWidth * 3.0F / 8.0F, viewHeight / 3));
        listJian.add(new PointF(viewWidth * 1.0F / 8.0F, viewHeight / 2));
        listJian.add(new PointF(viewWidth * 5.0F / 8.0F, viewHeight / 3));
        listJian.add(new PointF(viewWidth * 7.0F / 8.0F, viewHeight / 2));
        listJian.add(new PointF(viewWidth * 2.0F / 8.0F, viewHeight * 2 / 3));
        listJian.add(new PointF(viewWidth * 7.0F / 8.0F, viewHeight * 2 / 3));
        listJian.add(new PointF(viewWidth * 2.0F / 8.0F, viewHeight * 5 / 6));
        listJian.add(new PointF(viewWidth * 7.0F / 8.0F, viewHeight * 5 / 6));


        //颈部区域判定，绘制，回调
        if (positionX > viewWidth * 3.0F / 8.0F && positionX < viewWidth * 5.0F / 8.0F && positionY > viewHeight / 6 && positionY < viewHeight / 3) {
            // The label sits up and to the right of the press, offset by a third of the bitmap's
            // size.
            canvas.drawText("颈部区", positionX + bitmapWidth / 3, positionY - bitmapHeight / 3, paint);
            canvas.drawBitmap(bitmap, left, top, null);

            if (onRegionselect != null && touch) {
                onRegionselect.whichRegion(0);
                touch = false;
            }
        }

        //斜方块区域判定，绘制，回调
        else if (new Lasso(listJian).contains(positionX, positionY)) {
            canvas.drawText("肩胛区", positionX + bitmapWidth / 3, positionY - bitmapHeight / 3, paint);
            canvas.drawBitmap(bitmap, left, top, null);

            if (onRegionselect != null && touch) {
                onRegionselect.whichRegion(1);
                touch = false;
            }
        }
        //腰部肩胛中间区判定，绘制，回调
        else if (positionX > viewWidth * 2.0F / 8.0F && positionX < viewWidth * 7.0F / 8.0F && positionY > viewHeight / 2.0F && positionY < viewHeight * 2.0F / 3.0F) {
            canvas.drawText("背部区", positionX + bitmapWidth / 3, positionY - bitmapHeight / 3, paint);
            canvas.drawBitmap(bitmap, left, top, null);

            if (onRegionselect != null && touch) {
                onRegionselect.whichRegion(2);
                touch = false;
            }
        }
        //腰部区域判定，绘制，回调
        else if (positionX > viewWidth * 2.0F / 8.0F && positionX < viewWidth * 7.0F / 8.0F && positionY > viewHeight * 2.0F / 3.0F && positionY < viewHeight * 5.0F / 6.0F) {
            canvas.drawText("腰部区", positionX + bitmapWidth / 3, positionY - bitmapHeight / 3, paint);
            canvas.drawBitmap(bitmap, left, top, null);

            if (onRegionselect != null && touch) {
                onRegionselect.whichRegion(3);
                touch = false;
            }
        } else {
            // No marker here; the listener still gets -1, so it learns of presses outside every
            // zone.
            canvas.drawText("此区域暂不在问诊之列", positionX + bitmapWidth / 3, positionY - bitmapHeight / 3, paint);

            if (onRegionselect != null && touch) {
                onRegionselect.whichRegion(-1);
                touch = false;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        initRegion(positionX, positionY, canvas);
    }

    //dp转换成px
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: at density
        // 1.5, 15dp gives 22.5 + 0.5 = 23.
        return (int) (dpValue * scale + 0.5f);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled, so moving or lifting the finger leaves the marker where the
        // press began.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch = true;
                positionX = event.getX();
                positionY = event.getY();
                postInvalidate();
                break;
        }
        return super.onTouchEvent(event);
    }


    /**
     * Receives 0 to 3 in the order initRegion tests the zones, or -1 outside them.
     */
    public interface OnRegionSelect {
        void whichRegion(int regionTest);
    }

    public void setRegionListener(OnRegionSelect onRegionselect) {
        this.onRegionselect = onRegionselect;
    }

    class Lasso {
        List<PointF> points;

        public Lasso(List<PointF> points) {
            this.points = points;
        }

        /**
         * Builds each line as y = kx + b. Screen y grows downward, so a point must lie on or below
         * both slanted sides and strictly between the y of points 0 and 1. With the 800x1200
         * example, (400,500) passes: -400+700=300 and 400-100=300 are both <= 500. (150,450) fails
         * the first side, since 550 > 450.
         */
        public boolean contains(float x, float y) {
            float k2 = (points.get(1).y - points.get(0).y) / (points.get(1).x - points.get(0).x);
            float b2 = points.get(1).y - k2 * points.get(1).x;
            float k3 = (points.get(3).y - points.get(2).y) / (points.get(3).x - points.get(2).x);
            float b3 = points.get(3).y - k3 * points.get(3).x;
            return ((k2 * x + b2 <= y) && (k3 * x + b3 <= y) && (y > points.get(0).y) && (y < points.get(1).y));
        }
    }
}
