/*
 * Shows up to four tappable specialty tiles, each with a name and an image, taken from a 2-D array
 * set through `setNameAndUrl`. `onCreateView` inflates the layout, binds the views, then fills in
 * the tiles from that array. Tapping a tile opens `FindExpertActivity` with that tile's specialty
 * value and name.
 */
package com.brinevan.ogawa.inquiry;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.ogawa.BaseFragment;
import com.brinevan.ogawa.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class QuestionFragment extends BaseFragment implements View.OnClickListener {

    public DisplayImageOptions options;
    ImageLoader loader;
    ImageView image1, image2, image3, image4;
    TextView text1, text2, text3, text4;
    RelativeLayout layout1, layout2, layout3, layout4;
    View view;
    /**
     * Row 0 holds names, row 1 image URLs and row 2 the values sent as "Specialty". Column i feeds
     * tile i+1, and the rows are indexed in parallel, so each row needs at least as many entries
     * as row 0.
     */
    String[][] nameAndUrl;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // `initData` is called right after `initView` because it writes into the views bound
        // there.
        view = inflater.inflate(R.layout.question_fragment, null);
        initView();
        initData();
        return view;

    }

    public void initView() {
        loader = ImageLoader.getInstance();
        image1 = (ImageView) view.findViewById(R.id.question_image_1);
        image2 = (ImageView) view.findViewById(R.id.question_image_2);
        image3 = (ImageView) view.findViewById(R.id.question_image_3);
        image4 = (ImageView) view.findViewById(R.id.question_image_4);

        text1 = (TextView) view.findViewById(R.id.question_text_1);
        text2 = (TextView) view.findViewById(R.id.question_text_2);
        text3 = (TextView) view.findViewById(R.id.question_text_3);
        text4 = (TextView) view.findViewById(R.id.question_text_4);

        layout1 = (RelativeLayout) view.findViewById(R.id.layout1);
        layout2 = (RelativeLayout) view.findViewById(R.id.layout2);
        layout3 = (RelativeLayout) view.findViewById(R.id.layout3);
        layout4 = (RelativeLayout) view.findViewById(R.id.layout4);

        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        layout4.setOnClickListener(this);
    }

    /**
     * Must be called before `onCreateView`, since the tiles are filled in only once, in
     * `initData`. Reading `nameAndUrl[0][0]` for the log requires a non-empty row 0.
     */
    public void setNameAndUrl(String[][] nameAndUrl) {
        this.nameAndUrl = nameAndUrl;
        Log.e("nameAndUrl", "" + nameAndUrl[0][0]);
    }

    public void initData() {
        if (nameAndUrl != null) {
            // The number of names in row 0 decides how many tiles show. Example: 2 names make
            // `layout1` and `layout2` visible and `layout3` and `layout4` INVISIBLE, which keeps
            // their space in the layout.
            switch (nameAndUrl[0].length) {
                case 1:
                    layout1.setVisibility(View.VISIBLE);
                    text1.setText(nameAndUrl[0][0]);
                    loader.displayImage(nameAndUrl[1][0], image1);
                    layout2.setVisibility(View.INVISIBLE);
                    layout3.setVisibility(View.INVISIBLE);
                    layout4.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    layout2.setVisibility(View.VISIBLE);
                    text2.setText(nameAndUrl[0][1]);
                    loader.displayImage(nameAndUrl[1][1], image2);
                    layout1.setVisibility(View.VISIBLE);
                    text1.setText(nameAndUrl[0][0]);
                    loader.displayImage(nameAndUrl[1][0], image1);
                    layout3.setVisibility(View.INVISIBLE);
                    layout4.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    layout3.setVisibility(View.VISIBLE);
                    text3.setText(nameAndUrl[0][2]);
                    loader.displayImage(nameAndUrl[1][2], image3);
                    layout2.setVisibility(View.VISIBLE);
                    text2.setText(nameAndUrl[0][1]);
                    loader.displayImage(nameAndUrl[1][1], image2);
                    layout1.setVisibility(View.VISIBLE);
                    text1.setText(nameAndUrl[0][0]);
                    loader.displayImage(nameAndUrl[1][0], image1);
                    layout4.setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    layout4.setVisibility(View.VISIBLE);
                    text4.setText(nameAndUrl[0][3]);
                    loader.displayImage(nameAndUrl[1][3], image4);
                    layout3.setVisibility(View.VISIBLE);
                    text3.setText(nameAndUrl[0][2]);
                    loader.displayImage(nameAndUrl[1][2], image3);
                    layout2.setVisibility(View.VISIBLE);
                    text2.setText(nameAndUrl[0][1]);
                    loader.displayImage(nameAndUrl[1][1], image2);
                    layout1.setVisibility(View.VISIBLE);
                    text1.setText(nameAndUrl[0][0]);
                    loader.displayImage(nameAndUrl[1][0], image1);
                    break;
                // With 0 names, or more than 4, the tiles are left as the layout defines them.
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each tile sends its own column of rows 2 and 0. Tiles hidden by `initData` are INVISIBLE
        // and so cannot be tapped.
        Intent in = new Intent(getActivity(), FindExpertActivity.class);
        switch (v.getId()) {
            case R.id.layout1:
                in.putExtra("Specialty", nameAndUrl[2][0]);
                in.putExtra("SpecialtyName", nameAndUrl[0][0]);
                break;
            case R.id.layout2:
                in.putExtra("Specialty", nameAndUrl[2][1]);
                in.putExtra("SpecialtyName", nameAndUrl[0][1]);
                break;
            case R.id.layout3:
                in.putExtra("Specialty", nameAndUrl[2][2]);
                in.putExtra("SpecialtyName", nameAndUrl[0][2]);
                break;
            case R.id.layout4:
                in.putExtra("Specialty", nameAndUrl[2][3]);
                in.putExtra("SpecialtyName", nameAndUrl[0][3]);
                break;
        }
        startActivity(in);
    }

}
