// Stand-in for the Baidu location SDK (a device): how to locate; the stand-in device ignores it.
package com.baidu.location;

public class LocationClientOption {
    public void setOpenGps(boolean open) {
    }

    public void setCoorType(String type) {
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }

    public void setScanSpan(int millis) {
    }
}
