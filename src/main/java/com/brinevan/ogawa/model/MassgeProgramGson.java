/*
 * Maps a program response in which each Data entry holds a list of Voice entries, each with a
 * broadcast time and text, and a list of Point entries, each with an acupoint id.
 */
package com.brinevan.ogawa.model;

import java.util.List;

public class MassgeProgramGson extends BaseGson {

    public List<MyData> Data;

    public class MyData {
        public String Id;
        public List<Voice> VoiceList;
        public List<Point> AcupointList;

        public class Voice {
            public String BroadcastTime;
            public String BroadcastContent;
        }

        public class Point {
            public String AcupointId;
        }

    }
}
