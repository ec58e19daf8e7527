// Stand-in for the Baidu map SDK (a renderer): something put on the map.
package com.baidu.mapapi.map;

public class Overlay {
    final int zIndex;

    Overlay(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getZIndex() {
        return zIndex;
    }
}
