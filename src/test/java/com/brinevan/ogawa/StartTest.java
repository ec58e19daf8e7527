/*
 * Checks the start sequence. On a first run the splash opens nothing at 500 ms and the guide by
 * 1200 ms; the guide's GO button leads to MainActivity. A second start in the same test skips the
 * guide and goes straight to MainActivity, because the first run's choice is kept.
 */
package com.brinevan.ogawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;

import com.brinevan.ogawa.loading.SplashActivity;
import com.brinevan.ogawa.main.MainActivity;
import com.brinevan.ogawa.main.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsTheGuideThenLaterRunsGoStraightToMain() throws Exception {
        AppDriver d = new AppDriver();
        d.start(SplashActivity.class);
        AppDriver.run(500);
        assertNull("the splash waits a second", d.follow());
        AppDriver.run(700);
        StartActivity guide = (StartActivity) d.follow();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.start_pager);
        // The guide is moved to page index 3 before GO is clicked.
        pager.setCurrentItem(3);
        AppDriver.run(100);
        guide.findViewById(R.id.GO).performClick();
        assertEquals(MainActivity.class, d.follow().getClass());

        d.start(SplashActivity.class);
        AppDriver.run(1200);
        assertEquals(MainActivity.class, d.follow().getClass());
    }
}
