/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): a failed download.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(Throwable cause) {
        super(cause);
    }
}
