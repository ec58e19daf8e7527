/*
 * Response body whose Data list names devices by ProductName, ProductSn and ProductType.
 */
package com.brinevan.ogawa.model;

import java.util.List;

public class DeviceGson extends BaseGson {

    public List<MyData> Data;

    public class MyData {

        public String ProductName;
        public String ProductSn;
        public String ProductType;
    }
}
