/*
 * Callback interface that passes a received data string to its implementer.
 */
package com.brinevan.ogawa.massagecenter;

public interface onDataReciver {
    void  recieveData(String data);
}
