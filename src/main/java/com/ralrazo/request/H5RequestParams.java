/*
 * RequestParams for web-page calls. Three factories copy query parameters and set either a raw
 * JSON body string or a parameter object, and the overridden getters return these.
 */
package com.ralrazo.request;

import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

public class H5RequestParams extends RequestParams {

    private String postBody;
    private Object postParams;

    @Override
    public Object getPostParams() {
        return postParams;
    }

    @Override
    public String getPostBody() {
        // An empty body, as set by createPost(Map), falls back to the parent's body.
        if (TextUtils.isEmpty(postBody)) {
            return super.getPostBody();
        }
        return postBody;
    }

    public static H5RequestParams createGet(Map<String, String> getParams) {

        H5RequestParams requestParams = new H5RequestParams();
        // createGet and the two-argument createPost turn on the new common-parameter appending;
        // the one-argument createPost leaves the inherited setting.
        requestParams.setUseNewCommonParamsAppend(true);

        if (getParams != null) {
            Set<Map.Entry<String, String>> entries = getParams.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                requestParams.addParams(entry.getKey(), entry.getValue());
            }
        }
        return requestParams;
    }

    public static H5RequestParams createPost(Map<String, String> getParams, String postBody) {

        H5RequestParams requestParams = new H5RequestParams();
        requestParams.setUseNewCommonParamsAppend(true);

        if (getParams != null) {
            Set<Map.Entry<String, String>> entries = getParams.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                requestParams.addParams(entry.getKey(), entry.getValue());
            }
        }
        // The raw postBody is what gets sent, and postParams is set to an empty string rather than
        // a map.
        requestParams.postByJson = true;
        requestParams.postParams = "";
        requestParams.postBody = postBody;
        return requestParams;
    }


    public static H5RequestParams createPost(Map<String, String> postParams) {

        H5RequestParams requestParams = new H5RequestParams();
        requestParams.postByJson = true;
        // The map becomes the post parameters; the empty postBody makes getPostBody defer to the
        // parent.
        requestParams.postParams = postParams;
        requestParams.postBody = "";

        return requestParams;
    }
}
