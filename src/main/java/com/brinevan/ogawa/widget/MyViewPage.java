/*
 * Auto-advancing ViewPager: a Timer ticks every 4 seconds after a 2-second delay, and each tick
 * sends a message to a Handler created with the view, which moves one page forward and wraps to
 * page 0 after the last. The timer is cancelled on detach and recreated on reattach.
 */
package com.brinevan.ogawa.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.Timer;
import java.util.TimerTask;

public class MyViewPage extends ViewPager {

	Boolean flag = true;
	Timer timer;
	
	public MyViewPage(Context context) {
		super(context);
		timer=new Timer();
		timer.schedule(new MyTimer(), 2000, 4000);
		

	}
	
	 public MyViewPage(Context context, AttributeSet attrs)
	    {
	        super(context, attrs);
	        timer=new Timer();
			timer.schedule(new MyTimer(), 2000, 4000);
	      
	    }

	 // 离开窗口时停止自动翻页，回到窗口时重新开始
	 @Override
	 protected void onAttachedToWindow() {
		 super.onAttachedToWindow();
		 // The constructor already started a timer, so this check avoids a second one on the first
		 // attach.
		 if (timer == null) {
			 timer = new Timer();
			 timer.schedule(new MyTimer(), 2000, 4000);
		 }
	 }

	 @Override
	 protected void onDetachedFromWindow() {
		 super.onDetachedFromWindow();
		 timer.cancel();
		 timer = null;
	 }
	 // 自动翻页，到最后一页时回到第一页
	 Handler handler=new Handler()
		{
			public void handleMessage(Message msg) 
			{
				int position=getCurrentItem();
				if(getAdapter()!=null){
					if(position<getAdapter().getCount()-1){
						
						setCurrentItem(position+1);
						
					}else{
						
						setCurrentItem(0);
					}
					
				}
			};
		};
		class MyTimer extends TimerTask
		{
			@Override
			public void run() 
			{
				// Page changes run in the Handler, not on the Timer thread, so the tick only sends
				// an empty message.
				Message msg=new Message();
				handler.sendMessage(msg);
			}
		};
}
