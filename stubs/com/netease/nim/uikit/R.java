// Stand-in for the NetEase IM UI kit's resource ids (the kit is not rebuilt): the kit's layouts the app
// overrides live in the app's res, so the kit's ids are the app's.
package com.netease.nim.uikit;

public final class R {
    public static final class layout {
        public static final int doctor_record_item = com.brinevan.ogawa.R.layout.doctor_record_item;
    }

    public static final class id {
        public static final int inqueryType = com.brinevan.ogawa.R.id.inqueryType;
        public static final int record_last_message = com.brinevan.ogawa.R.id.record_last_message;
        public static final int record_time = com.brinevan.ogawa.R.id.record_time;
    }
}
