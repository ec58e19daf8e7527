// Stand-in for xUtils' RequestParams (com.lidroid.xutils): a body entity, string fields and file fields of a request.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private String contentType;
    private HttpEntity bodyEntity;
    /** Fields in the order added; each value is a String or a File. */
    private final List<Object[]> bodyParams = new ArrayList<Object[]>();

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Object[]{name, file});
    }

    public String getContentType() {
        return contentType;
    }

    public HttpEntity getBodyEntity() {
        return bodyEntity;
    }

    public List<Object[]> getBodyParams() {
        return bodyParams;
    }
}
