/*
 * Maps a response whose Data is one object with an id and a type name.
 */
package com.brinevan.ogawa.model;

public class ProIdGson extends BaseGson {

    public MyData Data;

    public class MyData{
        public String Id;
        public String TypeName;

    }
}
