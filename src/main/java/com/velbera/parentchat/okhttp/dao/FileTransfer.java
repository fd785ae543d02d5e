/*
 * Contract for building a file-upload Request and for starting a download from a URL.
 */
package com.velbera.parentchat.okhttp.dao;

import android.content.Context;

import okhttp3.Request;

public interface FileTransfer {


    //构建上传文件的请求
    public abstract Request upload(Context context, String localfile, String url, String domaintype, String token);

    public abstract void download(String url);

}
