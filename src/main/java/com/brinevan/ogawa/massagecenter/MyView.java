/*
 * ImageView that carries a name and an Id string, set by its only constructor and kept in public
 * fields.
 */
package com.brinevan.ogawa.massagecenter;

import android.content.Context;
import android.widget.ImageView;

public class MyView extends ImageView {

	public String name;
	public String Id;
	public MyView(String name,String Id ,Context context) {
		super(context);
		this.name=name;
		this.Id=Id;
	}
}
