package com.brinevan.ogawa.sidekicker.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brinevan.ogawa.R;

/**
 * Reads a chair's code and shows the chair (ResultActivity, extra "result"). The camera is a device:
 * here the code is the one set in the system property capture.code, read at once, or the one typed.
 */
public class CaptureActivity extends Activity implements View.OnClickListener {
	EditText code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		code = (EditText) findViewById(R.id.capture_code);
		findViewById(R.id.capture_ok).setOnClickListener(this);
		// When the property is set, nothing typed is ever used: the result screen opens at once
		// and this one closes.
		String scanned = System.getProperty("capture.code");
		if (scanned != null) {
			found(scanned);
		}
	}

	@Override
	public void onClick(View v) {
		if (code.getText().length() > 0) {
			found(code.getText().toString());
		}
	}

	private void found(String result) {
		Intent intent = new Intent(this, ResultActivity.class);
		intent.putExtra("result", result);
		startActivity(intent);
		// Closed so that going back from the result skips this screen.
		finish();
	}
}
