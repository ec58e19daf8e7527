/*
 * Loading dialog with an animated image and a message line. Constructing it shows it at once; a
 * touch outside does not close it, and it is centred at half the screen's width and height.
 * setPromptMessage changes the text, and startAnimation sets the frame animation as the image's
 * background and starts it.
 */
package com.brinevan.ogawa.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevan.ogawa.R;

public class RecordLoadingDialog extends Dialog {
	Context context;
	View view;
	TextView promptMessage;
	ImageView imageview;

	public RecordLoadingDialog(Context context) {
		this(context, R.style.dialog);
	}

	public RecordLoadingDialog(Context context, int theme) {
		super(context, R.style.dialog);
		this.context = context;

		this.view = LayoutInflater.from(context).inflate(
				R.layout.view_customdialog_recordloading, null);
		this.setContentView(this.view);

		imageview = (ImageView) this.view
				.findViewById(R.id.recordloadingAnimation);

		// Looked up in the inflated layout, so setPromptMessage works at any time after
		// construction.
		this.promptMessage = (TextView) this.findViewById(R.id.promptMessage);

		this.show();

		this.setCanceledOnTouchOutside(false);

		WindowManager.LayoutParams p = getWindow().getAttributes();
		DisplayMetrics dis = context.getResources().getDisplayMetrics();
		p.gravity = Gravity.CENTER;
		// For example, a 1920 by 1080 px screen gives a window 960 px high and 540 px wide.
		p.height = (int) (dis.heightPixels * 0.5);
		p.width = (int) (dis.widthPixels * 0.5);

		getWindow().setAttributes(p);
	}

	public void setPromptMessage(String message) {
		this.promptMessage.setText(message);
	}

	/**
	 * 启动加载动画
	 */
	public void startAnimation() {

		// The resource must be the background before getBackground can return it as an
		// AnimationDrawable to start.
		imageview.setBackgroundResource(R.drawable.record_loading_animation);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageview
				.getBackground();
		animationDrawable.start();

	}

}
