// Stand-in for xUtils 2's HttpException: the error that HttpUtils hands to RequestCallBack.onFailure
// when a request fails with an I/O error or answers with a status that is not 2xx.
package com.lidroid.xutils.exception;

/**
 * No exception code here, unlike xUtils.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
