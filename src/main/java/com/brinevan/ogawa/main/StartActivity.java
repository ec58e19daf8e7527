/*
 * Shows the first-run pages in a ViewPager, one new Startfragment per page, each told its own
 * position.
 */
package com.brinevan.ogawa.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.brinevan.ogawa.R;

/** The first-run guide: four Startfragment pages; the last one's GO opens the main screen. */
public class StartActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        ViewPager pager = (ViewPager) findViewById(R.id.start_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Startfragment page = new Startfragment();
                Bundle args = new Bundle();
                // Each page gets its position, 0 to 3, under the "num" argument, set before the
                // pager attaches the fragment.
                args.putInt("num", position);
                page.setArguments(args);
                return page;
            }

            @Override
            public int getCount() {
                // The page count is fixed, so getItem is asked only for positions 0 to 3.
                return 4;
            }
        });
    }
}
