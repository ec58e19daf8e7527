// Stand-in for the Baidu location SDK (a device): once started it reports, on the main thread, the position
// set in the system property baidu.location ("latitude,longitude[,city]"); without it the device has no fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener l) {
        listeners.add(l);
    }

    public void setLocOption(LocationClientOption option) {
    }

    /**
     * One fix per start(); the scan span is ignored, unlike Baidu's SDK, which repeats fixes at
     * that interval.
     */
    public void start() {
        started = true;
        String setting = System.getProperty("baidu.location");
        if (setting == null) {
            return;
        }
        String[] p = setting.split(",");
        final BDLocation fix = new BDLocation(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()),
                p.length > 2 ? p[2].trim() : null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                    if (started) {
                        l.onReceiveLocation(fix);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
