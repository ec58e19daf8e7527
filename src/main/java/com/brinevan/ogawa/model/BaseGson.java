/*
 * Shared result fields, ResultCode and Message, inherited by the response classes that extend it.
 */
package com.brinevan.ogawa.model;

import java.io.Serializable;

public class BaseGson implements Serializable {
    public int ResultCode;
    public String Message;


}
