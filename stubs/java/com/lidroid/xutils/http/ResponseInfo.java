// Stand-in for xUtils 2's ResponseInfo: the HTTP status code and the body of a successful answer.
package com.lidroid.xutils.http;

/**
 * The xUtils version also carries headers.
 */
public class ResponseInfo<T> {

    public final int statusCode;
    public final T result;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
