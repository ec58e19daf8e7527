/*
 * Maps a version response whose list sits under the key info, not Data; each entry holds Version
 * as an int beside string version fields.
 */
package com.brinevan.ogawa.model;

import java.util.List;

public class GetVersionInfo extends BaseGson {
    public List<Data> info;

    public class Data {

        public String Name;
        public String Url;
        public int Version;
        public String  VersionCode;
        public String VersionName;
        public String VersionType;
        public String UpdateMessage;
    }
}
