/*
 * Shows one picture full-screen. The URL comes from the "imageurl" extra, and the shared
 * ImageLoader that ChairApplication sets up fetches it into the view; tapping the picture ends the
 * screen.
 */
package com.brinevan.ogawa;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** A banner's picture on its own; a tap closes it. */
public class Bannerimagedetail extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bannerimagedetail);
        ImageView image = (ImageView) findViewById(R.id.banner_image);
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("imageurl"), image);
        // The whole picture is the close button, and finish returns to the screen that started
        // this one.
        image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }
}
