/*
 * Shows one pain-test report: the user's photo, name and test time, then a fatigue bar and a pain
 * bar of five cells each. The report arrives as a Serializable inside the intent's "Check_Key"
 * bundle. It is read in onCreate and drawn once by initview, and nothing here redraws it later.
 * Each index gets a level label and has its first n cells tinted, so index n lights cells 1
 * through n.
 */
package com.brinevan.ogawa.myhelper;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.brinevan.ogawa.BaseActivity;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.model.GetPainTestReports;
import com.brinevan.ogawa.widget.roundImageView.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CheckDetailActivity extends BaseActivity {
    private GetPainTestReports.MyGetPainTestReports gReports;
    //插画颜色
    int little_Gree=0xFF00CED1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_detail);
        // The same key names both the bundle extra and the entry inside it. If the caller sent no
        // such bundle, getBundleExtra returns null and this line throws.
        gReports= (GetPainTestReports.MyGetPainTestReports) getIntent().getBundleExtra("Check_Key").getSerializable("Check_Key");
        initview();
    }

    private void initview() {
        initTitleBar("",true,false);
        RoundedImageView im_checkphoto= (RoundedImageView) findViewById(R.id.checkphoto);
        TextView tv_name = (TextView) findViewById(R.id.checktextview);
        TextView tv_checktime = (TextView) findViewById(R.id.checktime);
        TextView tv_levelresult = (TextView) findViewById(R.id.levelresult);
        TextView tv_level1 = (TextView) findViewById(R.id.level1);
        TextView tv_level2 = (TextView) findViewById(R.id.level2);
        TextView tv_level3 = (TextView) findViewById(R.id.level3);
        TextView tv_level4 = (TextView) findViewById(R.id.level4);
        TextView tv_level5 = (TextView) findViewById(R.id.level5);


        TextView tv_levelresult2 = (TextView) findViewById(R.id.levelresult2);
        TextView tv_leve21 = (TextView) findViewById(R.id.leve21);
        TextView tv_leve22 = (TextView) findViewById(R.id.leve22);
        TextView tv_leve23= (TextView) findViewById(R.id.leve23);
        TextView tv_leve24 = (TextView) findViewById(R.id.leve24);
        TextView tv_leve25 = (TextView) findViewById(R.id.leve25);


        // Universal Image Loader needs its configuration initialised before
        // getInstance().displayImage is used. The photo loads asynchronously from the UserImage
        // URI.
        ImageLoader.getInstance().displayImage(gReports.UserImage,im_checkphoto);

        tv_name.setText(gReports.UserName);
        // Both indices arrive as strings. A non-numeric one makes Integer.valueOf throw
        // NumberFormatException before the test time and bars are filled.
        int fatigueIndex=Integer.valueOf(gReports.FatigueIndex);
        int painIndex=Integer.valueOf(gReports.PainIndex);
        tv_checktime.setText(gReports.TestTime);
        //疾劳指数
        if (fatigueIndex==0) {tv_levelresult.setText("无"); }
        // Indices 1 and 2 share the mild label and differ only in how many cells are tinted.
        // Example: fatigueIndex 3 skips this block and takes the next one, lighting level1 to
        // level3 while level4 and level5 keep their layout colour. Index 0 tints nothing. A value
        // outside 0 to 5 matches no branch, so the label and cells stay as laid out.
        if (fatigueIndex==1||fatigueIndex==2) { tv_levelresult.setText("轻度");
            if (fatigueIndex==1) {tv_level1.setBackgroundColor(little_Gree);}
            if (fatigueIndex==2) {tv_level1.setBackgroundColor(little_Gree);tv_level2.setBackgroundColor(little_Gree);}
        }
        if (fatigueIndex==3) { tv_levelresult.setText("中度");
            tv_level1.setBackgroundColor(little_Gree);tv_level2.setBackgroundColor(little_Gree);tv_level3.setBackgroundColor(little_Gree);}
        if (fatigueIndex==4) { tv_levelresult.setText("偏重");
            tv_level1.setBackgroundColor(little_Gree);tv_level2.setBackgroundColor(little_Gree);tv_level3.setBackgroundColor(little_Gree);tv_level4.setBackgroundColor(little_Gree);}
        if (fatigueIndex==5) { tv_levelresult.setText("重度");
            tv_level1.setBackgroundColor(little_Gree);tv_level2.setBackgroundColor(little_Gree);tv_level3.setBackgroundColor(little_Gree);tv_level4.setBackgroundColor(little_Gree);
            tv_level5.setBackgroundColor(little_Gree);}

        //疼痛指数
        if (painIndex==0) {tv_levelresult2.setText("无"); }
        // The same mapping as the fatigue bar, applied to the pain index and the leve2x cells.
        if (painIndex==1||painIndex==2) { tv_levelresult2.setText("轻度");
            if (painIndex==1) {tv_leve21.setBackgroundColor(little_Gree);}
            if (painIndex==2) {tv_leve21.setBackgroundColor(little_Gree);tv_leve22.setBackgroundColor(little_Gree);}
        }
        if (painIndex==3) { tv_levelresult2.setText("中度");
            tv_leve21.setBackgroundColor(little_Gree);tv_leve22.setBackgroundColor(little_Gree);tv_leve23.setBackgroundColor(little_Gree);}
        if (painIndex==4) { tv_levelresult2.setText("偏重");
            tv_leve21.setBackgroundColor(little_Gree);tv_leve22.setBackgroundColor(little_Gree);tv_leve23.setBackgroundColor(little_Gree);tv_leve24.setBackgroundColor(little_Gree);}
        if (painIndex==5) { tv_levelresult2.setText("重度");
            tv_leve21.setBackgroundColor(little_Gree);tv_leve22.setBackgroundColor(little_Gree);tv_leve23.setBackgroundColor(little_Gree);tv_leve24.setBackgroundColor(little_Gree);
            tv_leve25.setBackgroundColor(little_Gree);}
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.check_detail, menu);
        // Returning true makes the inflated check_detail menu show.
        return true;
    }


    /**
     * The title bar's left icon is the way out of this screen. The other title-bar callbacks below
     * are left empty.
     */
    @Override
    public void onLeftIconClick(View v) {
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
