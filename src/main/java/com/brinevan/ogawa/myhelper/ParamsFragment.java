/*
 * Shows one pain-test report: the user's photo, name and test time, plus two five-cell bars, one
 * for fatigue and one for pain. In each bar the level number picks a text label and sets how many
 * cells are coloured. The report has to be handed in through setBodyDetail before the framework
 * calls onCreateView, because initView reads gReports straight away. The layout is inflated fresh
 * on each onCreateView and every widget is looked up from that new view, so nothing from an
 * earlier view is reused.
 */
package com.brinevan.ogawa.myhelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevan.ogawa.BaseFragment;
import com.brinevan.ogawa.R;
import com.brinevan.ogawa.model.GetPainTestReports;
import com.brinevan.ogawa.widget.roundImageView.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ParamsFragment extends BaseFragment{
    
    /**
     * Report shown by this fragment; setBodyDetail writes it and only initView reads it.
     */
    GetPainTestReports.MyGetPainTestReports gReports;
    View view;
    /**
     * Fill colour for the bar cells up to the current level; cells above the level keep whatever
     * background the layout gives them.
     */
    int little_Gree = 0xff00ced1;
    TextView prompt;
        @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
            // Inflated without attaching to the container, because the fragment framework adds the
            // returned view itself.
            view = inflater.inflate(R.layout.activity_check_detail,
                    null);
            initView();
            return view;
        }

        private void initView() {
             RoundedImageView im_checkphoto = (RoundedImageView) view.findViewById(R.id.checkphoto);
             TextView tv_name = (TextView) view.findViewById(R.id.checktextview);
             TextView tv_checktime = (TextView) view.findViewById(R.id.checktime);
             TextView tv_levelresult = (TextView) view.findViewById(R.id.levelresult);
             TextView tv_level1 = (TextView) view.findViewById(R.id.level1);
             TextView tv_level2 = (TextView) view.findViewById(R.id.level2);
             TextView tv_level3 = (TextView) view.findViewById(R.id.level3); 
             TextView tv_level4 = (TextView) view.findViewById(R.id.level4);
             TextView tv_level5 = (TextView) view.findViewById(R.id.level5);
             TextView tv_levelresult2 = (TextView) view.findViewById(R.id.levelresult2);
             TextView tv_leve21 = (TextView) view.findViewById(R.id.leve21);
             TextView tv_leve22 = (TextView) view.findViewById(R.id.leve22);
             TextView tv_leve23 = (TextView) view.findViewById(R.id.leve23);
             TextView tv_leve24 = (TextView) view.findViewById(R.id.leve24);
             TextView tv_leve25 = (TextView) view.findViewById(R.id.leve25);
             
             // The UseTime view in activity_check_detail is always hidden in this fragment.
             prompt=(TextView) view.findViewById(R.id.UseTime);
             prompt.setVisibility(View.GONE);
             
             // The photo is loaded remotely only when UserImage is non-empty and doesn't contain
             // the fixed host prefix; an empty string or a URL with that prefix falls back to the
             // bundled head icon. UserImage must not be null, since contains is called on it after
             // the equals check fails.
             if(!("".equals(gReports.UserImage)||gReports.UserImage.contains("http://192.168.70.5:9093"))){
                 
                 ImageLoader.getInstance()
                         .displayImage(
                                 gReports.UserImage,
                                 im_checkphoto);
                 
             }else{
                 
                 im_checkphoto.setImageResource(R.drawable.my_icon_head);
             }
             
             tv_name.setText(gReports.UserName);
             // FatigueIndex and PainIndex arrive as strings and must parse as decimal integers, or
             // Integer.valueOf throws NumberFormatException before either bar is drawn.
             int fatigueIndex=Integer.valueOf(gReports.FatigueIndex);//疲劳级别
             int PainIndex=Integer.valueOf(gReports.PainIndex);//疼痛级别
             tv_checktime.setText(gReports.TestTime);
             //疲劳
             if(fatigueIndex == 0){
                 
                 // Level 0 only sets the label and colours no cell.
                 tv_levelresult.setText("无");
             }
             // Each level n from 1 to 5 colours cells 1 through n, so a level of 3 fills level1 to
             // level3 and leaves level4 and level5 as laid out. Levels 1 and 2 share the 轻度 label
             // and differ only in cell count. A value outside 0 to 5 matches no branch, so the
             // label and cells stay as the layout defines them.
             if(fatigueIndex == 1||fatigueIndex == 2){
                 
                 tv_levelresult.setText("轻度");
                 if(fatigueIndex == 1){
                     
                        tv_level1.setBackgroundColor(little_Gree);//背景色为绿色
                     
                     }
                 if(fatigueIndex == 2){
                        tv_level1.setBackgroundColor(little_Gree);
                        tv_level2.setBackgroundColor(little_Gree);
                     
                     }
             }
             if(fatigueIndex == 3){
                 
                 tv_levelresult.setText("中度");
                    tv_level1.setBackgroundColor(little_Gree);//背景色为绿色
                    tv_level2.setBackgroundColor(little_Gree);
                    tv_level3.setBackgroundColor(little_Gree);
             }
             if(fatigueIndex == 4){
                 
                 tv_levelresult.setText("偏重");
                    tv_level1.setBackgroundColor(little_Gree);//背景色为绿色
                    tv_level2.setBackgroundColor(little_Gree);
                    tv_level3.setBackgroundColor(little_Gree);
                    tv_level4.setBackgroundColor(little_Gree);
                 
             }
             if(fatigueIndex == 5){
                 
                 tv_levelresult.setText("重度");
                    tv_level1.setBackgroundColor(little_Gree);//背景色为绿色
                    tv_level2.setBackgroundColor(little_Gree);
                    tv_level3.setBackgroundColor(little_Gree);
                    tv_level4.setBackgroundColor(little_Gree);
                    tv_level5.setBackgroundColor(little_Gree);
                 
             }
             
             
             //疼痛
             if(PainIndex == 0){
                 
                 // The pain bar uses the same 0 to 5 mapping as fatigue, with levelresult2 and the
                 // leve2x cells; for example, PainIndex 4 gives 偏重 and fills leve21 to leve24.
                 tv_levelresult2.setText("无");
             }
             if(PainIndex == 1||PainIndex == 2){
                 
                 tv_levelresult2.setText("轻度");
                    if(PainIndex == 1){
                        tv_leve21.setBackgroundColor(little_Gree);//背景色为绿色
                     
                     }
                    if(PainIndex == 2){
                    tv_leve21.setBackgroundColor(little_Gree);
                    tv_leve22.setBackgroundColor(little_Gree);
                     
                     }
             }
             if(PainIndex == 3){
                 
                 tv_levelresult2.setText("中度");
                    tv_leve21.setBackgroundColor(little_Gree);//背景色为绿色
                    tv_leve22.setBackgroundColor(little_Gree);
                    tv_leve23.setBackgroundColor(little_Gree);
             }
             if(PainIndex == 4){
                 
                 tv_levelresult2.setText("偏重");
                    tv_leve21.setBackgroundColor(little_Gree);//背景色为绿色
                    tv_leve22.setBackgroundColor(little_Gree);
                    tv_leve23.setBackgroundColor(little_Gree);
                    tv_leve24.setBackgroundColor(little_Gree);
                 
             }
             if(PainIndex == 5){
                 
                 tv_levelresult2.setText("重度");
                    tv_leve21.setBackgroundColor(little_Gree);//背景色为绿色
                    tv_leve22.setBackgroundColor(little_Gree);
                    tv_leve23.setBackgroundColor(little_Gree);
                    tv_leve24.setBackgroundColor(little_Gree);
                    tv_leve25.setBackgroundColor(little_Gree);
                 
             }
             
        
        }
    /**
     * Must be called before the fragment's view is created; calling it later doesn't redraw an
     * existing view, since initView runs only from onCreateView.
     */
    public void setBodyDetail(GetPainTestReports.MyGetPainTestReports gReports) {
        
        this.gReports=gReports;
        
    }
      
   
    
}
