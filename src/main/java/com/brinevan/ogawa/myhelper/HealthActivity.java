/*
 * Hosts a two-page ViewPager over one pain-test report read from the intent's "Check_Key" bundle.
 * Page 0 is a ParamsFragment given the whole report, and page 1 is a BodyDetailFragment given its
 * detail list. A CirclePageIndicator shows the current page. gReports must be read before the
 * adapter is set, because getItem hands it to each new fragment.
 */
package com.brinevan.ogawa.myhelper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.BaseFragment;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.model.GetPainTestReports;
import com.brinevan.ogawa.widget.indicator.CirclePageIndicator;

public class HealthActivity extends BaseActivity {
    ViewPager viewPager;
    CirclePageIndicator indicator;
    ParamsFragment paramsFragment;
    BodyDetailFragment bodyDetailFragment;
    private GetPainTestReports.MyGetPainTestReports gReports;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_detail);
        initView();
    }
    private void initView() {
        initTitleBar("",true,false);
        gReports = (GetPainTestReports.MyGetPainTestReports) getIntent().getBundleExtra("Check_Key").getSerializable("Check_Key");
        // This dereferences ReportDetailInfos, so a report without that list throws here.
        Log.e("===",""+gReports.ReportDetailInfos.size());
        viewPager = (ViewPager) findViewById(R.id.health_pager);
        FragmentManager fm=getSupportFragmentManager();
        MyfragmentAdapter adapter=new MyfragmentAdapter(fm);
        viewPager.setAdapter(adapter);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // In snap mode the indicator dot jumps between circles instead of following the swipe.
        indicator.setSnap(true);
        indicator.setViewPager(viewPager);
    }
    class MyfragmentAdapter extends FragmentPagerAdapter {
        public MyfragmentAdapter(FragmentManager fm) {
            super(fm);

        }
        @Override
        public Fragment getItem(int position) {
            BaseFragment currentFragment;
            switch (position) {
                case 0:
                    paramsFragment=new ParamsFragment();
                    paramsFragment.setBodyDetail(gReports);
                    currentFragment=paramsFragment;
                    break;
                case 1:
                    bodyDetailFragment=new BodyDetailFragment();
                    bodyDetailFragment.initData(gReports.ReportDetailInfos);
                    currentFragment=bodyDetailFragment;
                    break;
                default:
                    currentFragment=paramsFragment;
                    break;
            }
         return currentFragment;
        }


        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    public void onLeftIconClick(View v) {
        // The left title-bar icon closes the screen.
        finish();
    }

    @Override
    public void onBackClick() {

    }

    @Override
    public void onRightIconClick(View v) {

    }

    @Override
    public void onNetDis() {

    }

    @Override
    public void onOtherViewClick(View v) {

    }
}
