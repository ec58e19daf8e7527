/*
 * Plain RelativeLayout subclass that only passes context and XML attributes to the parent
 * constructor.
 */
package com.brinevan.ogawa.widget.Mylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout{

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
