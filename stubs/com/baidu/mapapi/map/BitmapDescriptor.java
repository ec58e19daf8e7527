// Stand-in for the Baidu map SDK (a renderer): a picture for the map, from a drawable or a view.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
    final View view;

    BitmapDescriptor(View view) {
        this.view = view;
    }

    /**
     * Frees nothing here, unlike the SDK, which recycles the bitmap.
     */
    public void recycle() {
    }
}
