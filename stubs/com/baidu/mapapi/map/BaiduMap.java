// Stand-in for the Baidu map SDK (a renderer): the map's state; overlays are kept in a list, nothing is drawn.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Stand-in only: what is on the map, in the order it was added. */
    public final List<Overlay> overlays = new ArrayList<Overlay>();
    /** Stand-in only: the info window shown, or null. */
    public InfoWindow infoWindow;
    private OnMarkerClickListener markerClickListener;
    private MapStatus status = new MapStatus(new LatLng(0, 0), 12);
    private MyLocationData locationData;

    public Overlay addOverlay(OverlayOptions options) {
        Overlay o = options.build();
        overlays.add(o);
        return o;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClickListener = l;
    }

    /** Stand-in only: a tap on the marker. */
    public boolean click(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    public void showInfoWindow(InfoWindow w) {
        infoWindow = w;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public void setMapStatus(MapStatusUpdate u) {
        status = new MapStatus(u.target != null ? u.target : status.target, Float.isNaN(u.zoom) ? status.zoom : u.zoom);
    }

    /**
     * Jumps at once here; Baidu's map moves there over an animation.
     */
    public void animateMapStatus(MapStatusUpdate u) {
        setMapStatus(u);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }
}
