/*
 * Response body that carries one MyData object rather than a list, describing a single product by
 * address, brand, description, dimension, name, size, type and user count.
 */
package com.brinevan.ogawa.model;

public class ChairInfoGson extends BaseGson {

    public MyData Data;

    public class MyData {

        public String Address;
        public String Brand;
        public String Description;
        public String Dimension;
        public String Id;
        public String Longitude;
        public String ProductName;
        public String ProductSize;
        public String ProductType;
        public String UserNum;



    }
}
