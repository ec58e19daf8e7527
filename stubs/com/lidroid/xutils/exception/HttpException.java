// Stand-in for xUtils' HttpException (com.lidroid.xutils): a failed request, with the HTTP code when there was one.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(String message) {
        this(0, message, null);
    }

    public HttpException(Throwable cause) {
        this(0, String.valueOf(cause), cause);
    }

    public HttpException(int exceptionCode, String message) {
        this(exceptionCode, message, null);
    }

    public HttpException(int exceptionCode, String message, Throwable cause) {
        super(message, cause);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
