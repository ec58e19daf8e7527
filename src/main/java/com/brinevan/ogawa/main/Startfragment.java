/*
 * Builds one page of an intro pager, using the "num" argument to choose one of four layouts from 0
 * to 3. On the last page, the GO image stores first=false in the "ISFIRST" preferences, opens
 * MainActivity and finishes the host activity. Any other value of num returns the previously set
 * layout, which is null on a new instance.
 */
package com.brinevan.ogawa.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinevan.ogawa.R;

public class Startfragment extends Fragment {
	View layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getArguments() must not be null. If the "num" key is missing, getInt returns 0, which
		// shows the first page.
		int position = getArguments().getInt("num");
		if (position == 0) {
			layout = inflater.inflate(R.layout.fragment_start, null);
		}

		if (position == 1) {
			layout = inflater.inflate(R.layout.fragment_start2, null);

		}
		if (position == 2) {
			layout = inflater.inflate(R.layout.fragment_start4, null);

		}
		if (position == 3) {
			layout = inflater.inflate(R.layout.fragment_start3, null);

			ImageView GO = (ImageView) layout.findViewById(R.id.GO);
			GO.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					SharedPreferences sp = getActivity()
							.getSharedPreferences("ISFIRST",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("first", false);
					// commit() writes the flag to disk synchronously, before MainActivity starts
					// and this activity finishes.
					editor.commit();

					Intent intent = new Intent(getActivity(),
							MainActivity.class);
					startActivity(intent);
					getActivity().finish();

				}
			});
		}
		return layout;

	}

}
