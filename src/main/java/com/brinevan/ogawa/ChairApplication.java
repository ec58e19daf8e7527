package com.brinevan.ogawa;

import android.app.Application;

import com.brinevan.ogawa.utils.SPUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Sets up what the screens use before any of them starts: preferences and the image loader. */
public class ChairApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Both run once per process, before any activity, so screens and adapters can use them at
        // once.
        SPUtils.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
