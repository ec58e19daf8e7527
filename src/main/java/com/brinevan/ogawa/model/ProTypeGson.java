/*
 * Maps a response whose Data is one object with a type id and a type name.
 */
package com.brinevan.ogawa.model;

public class ProTypeGson extends BaseGson {

    public MyData Data;

    public class MyData {
        public String ProTypeId;
        public String TypeName;
    }
}
