// Stand-in for the NetEase IM SDK (an IM and sign-in service, not rebuilt): notification settings.
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
    public boolean ring = true;
    public boolean vibrate = true;
}
