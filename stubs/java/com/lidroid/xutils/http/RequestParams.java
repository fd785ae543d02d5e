// Stand-in for xUtils 2's RequestParams: collects the body parameters that HttpUtils.send posts as a form.
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * Holds body parameters only, unlike xUtils.
 */
public class RequestParams {

    private final List<String[]> bodyParams = new ArrayList<String[]>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    /** Used by HttpUtils: the body parameters as an OkHttp form body (a null value is sent as ""). */
    public FormBody toFormBody() {
        FormBody.Builder builder = new FormBody.Builder();
        for (String[] param : bodyParams) {
            builder.add(param[0], param[1] == null ? "" : param[1]);
        }
        return builder.build();
    }
}
