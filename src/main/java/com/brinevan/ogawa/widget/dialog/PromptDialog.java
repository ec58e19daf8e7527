/*
 * Modal dialog with two actions, resend and delete. The constructor inflates the layout, wires
 * both buttons to this dialog and shows the dialog right away. It then centres the window at 80%
 * of the screen width. A click sends 1 for resend or 2 for delete to the listener and closes the
 * dialog.
 */
package com.brinevan.ogawa.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brinevan.ogawa.R;

public class PromptDialog extends Dialog implements View.OnClickListener {
	Context context;
	View view;

	/**
	 * Called on every click with no null check, so it must be given.
	 */
	OnMyItemClickListener listener;

	TextView resend;
	TextView delete;

	public PromptDialog(Context context, OnMyItemClickListener listener) {
		super(context, R.style.dialog);
		this.context = context;
		this.listener = listener;

		this.view = LayoutInflater.from(context).inflate(R.layout.view_prompt,
				null);
		this.setContentView(this.view);

		this.resend = (TextView) view.findViewById(R.id.resendMsg);
		this.resend.setOnClickListener(this);
		this.delete = (TextView) this.findViewById(R.id.deleteMsg);
		this.delete.setOnClickListener(this);

		// The window size is set after show(), so constructing the dialog is enough to display it.
		this.show();

		this.setCanceledOnTouchOutside(false);

		WindowManager.LayoutParams p = getWindow().getAttributes();
		DisplayMetrics dis = context.getResources().getDisplayMetrics();
		p.gravity = Gravity.CENTER;
		// For example, a 1080 px wide screen gives 864 px.
		p.width = (int) (dis.widthPixels * 0.8);
		getWindow().setAttributes(p);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resendMsg:
			this.listener.OnItemClick(1);
			this.dismiss();
			break;
		case R.id.deleteMsg:
			this.listener.OnItemClick(2);
			this.dismiss();
			break;
		}
	}

	public interface OnMyItemClickListener {
		public void OnItemClick(int type);
	}
}
