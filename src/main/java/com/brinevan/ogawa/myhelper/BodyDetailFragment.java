/*
 * Draws a body figure whose six point images each show a no-pain, mild or severe drawable, based
 * on the report's detail list. The host passes that list through initData before the view exists.
 * onCreateView then inflates the layout, looks up the six ImageViews and builds the 6×3 table of
 * drawable ids. Only when a list was given does it map each entry, by its list position, to a
 * point. The order matters because that mapping reads both the views and the table.
 */
package com.brinevan.ogawa.myhelper;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinevan.ogawa.BaseFragment;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.model.GetPainTestReports;

import java.util.List;

public class BodyDetailFragment extends BaseFragment {
    ImageView shoulderIn,shoulderOut,shoulderBelow,neck,back,waist;
    public View view;
    public List<GetPainTestReports.MyGetPainTestReports.reportDetailInfos> reportDetailInfos;
    /**
     * This only stores the reference, so it must run before onCreateView: the images are set there
     * and nowhere else.
     */
    public void initData(List<GetPainTestReports.MyGetPainTestReports.reportDetailInfos> reportDetailInfos) {
        this.reportDetailInfos = reportDetailInfos;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bodydetail, null);
        // The views and the drawable table have to be ready before setBodyDetai, which reads both.
        initView();
        initDrawble();
        // Without data the six images keep whatever the layout gives them.
        if (reportDetailInfos!=null){
        setBodyDetai(reportDetailInfos); }

        return view;
    }

    private void initView() {
        neck= (ImageView) view.findViewById(R.id.check_ok_neck);
        shoulderIn= (ImageView) view.findViewById(R.id.check_ok_shoulder_in1);
        shoulderOut= (ImageView) view.findViewById(R.id.check_ok_shoulder_out1);
        shoulderBelow= (ImageView) view.findViewById(R.id.check_ok_shoulder_below);
        back= (ImageView) view.findViewById(R.id.check_ok_back);
        waist= (ImageView) view.findViewById(R.id.check_ok_waist);
    }
    /**
     * The entry's position in the list picks the point, not any field of the entry: entry 0 drives
     * the neck image and entry 5 the waist. Entries past index 5 fall through the switch and are
     * ignored, and a shorter list leaves the later images as laid out. Value must parse as an int,
     * or Integer.valueOf throws NumberFormatException. Example: entry 2 with Value "1" gives
     * showPain(2, 1), so the outer-shoulder image becomes body_shouldersout_mild.
     */
    private void setBodyDetai(List<GetPainTestReports.MyGetPainTestReports.reportDetailInfos> reportDetailInfos){
        for (int i=0;i<reportDetailInfos.size();i++){
            switch (i){
                case 0:
                    Log.e("=-=-=-0",""+reportDetailInfos.get(i).Value);
                    neck.setImageResource(showPain(0, Integer.valueOf(reportDetailInfos.get(i).Value)));
                    break;
                case 1:
                    Log.e("=-=-=-1",""+reportDetailInfos.get(i).Value);
                    shoulderIn.setImageResource(showPain(1,Integer.valueOf(reportDetailInfos.get(i).Value)));
                    break;
                case 2:
                    Log.e("=-=-=-2",""+reportDetailInfos.get(i).Value);
                    shoulderOut.setImageResource(showPain(2,Integer.valueOf(reportDetailInfos.get(i).Value)));
                    break;
                case 3:
                    Log.e("=-=-=-3",""+reportDetailInfos.get(i).Value);
                    shoulderBelow.setImageResource(showPain(3,Integer.valueOf(reportDetailInfos.get(i).Value)));
                    break;
                case 4:
                    Log.e("=-=-=-4",""+reportDetailInfos.get(i).Value);
                    back.setImageResource(showPain(4, Integer.valueOf(reportDetailInfos.get(i).Value)));
                    break;
                case 5:
                    Log.e("=-=-=-5",""+reportDetailInfos.get(i).Value);
                    waist.setImageResource(showPain(5, Integer.valueOf(reportDetailInfos.get(i).Value)));
                    break;
            }
        }
    }

    /**
     * Returns allPoints[whichPoint][pointState]. A state other than 0, 1 or 2 matches no case and
     * returns 0, which is not one of the table's ids. The caller's switch only passes whichPoint
     * values 0 to 5, which stay inside the table's rows.
     */
    private int showPain(int whichPoint, int pointState) {
        int dra=0;
        switch (pointState) {
            case 0:
                dra=allPoints[whichPoint][0];
                break;
            case 1:
                dra=allPoints[whichPoint][1];
                break;
            case 2:
                dra=allPoints[whichPoint][2];
                break;

        }
        return  dra;
    }
    /**
     * 部位:0是颈部，1是肩里，2是肩外，3是肩下，4是背，5是腰
     * 程度:0是无，1是轻度，2是重度
     * **/
    int [] [] allPoints;
    /**
     * Rows follow the point order that setBodyDetai uses and columns follow the level. A row must
     * stay in that order for the right image to appear.
     */
    private void initDrawble(){
        allPoints=new int[6][3];
        allPoints[0][0]= R.drawable.body_neck_no;
        allPoints[0][1]= R.drawable.body_neck_mild;
        allPoints[0][2]= R.drawable.body_neck_severe;
        allPoints[1][0]=R.drawable.body_shouldersin_no;
        allPoints[1][1]=R.drawable.body_shouldersin_mild;
        allPoints[1][2]=R.drawable.body_shouldersin_severe;
        allPoints[2][0]=R.drawable.body_shouldersout_no;
        allPoints[2][1]=R.drawable.body_shouldersout_mild;
        allPoints[2][2]=R.drawable.body_shouldersout_severe;
        allPoints[3][0]=R.drawable.body_shoulders_no;
        allPoints[3][1]=R.drawable.body_shoulders_mild;
        allPoints[3][2]=R.drawable.body_shoulders_severe;
        allPoints[4][0]=R.drawable.body_back_no;
        allPoints[4][1]=R.drawable.body_back_mild;
        allPoints[4][2]=R.drawable.body_back_severe;
        allPoints[5][0]=R.drawable.body_waist_no;
        allPoints[5][1]=R.drawable.body_waist_mild;
        allPoints[5][2]=R.drawable.body_waist_severe;

    }

}
