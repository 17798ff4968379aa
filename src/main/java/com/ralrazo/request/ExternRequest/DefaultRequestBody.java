/*
 * Builds the body of a normal request from its RequestParams. When the params post by JSON and the
 * request needs crypt, the body is the encrypted JSON. Otherwise it is the plain post body, or
 * null when that body is empty or a quoted empty string. Form params pass straight through from
 * the params, and the content type is always application/json.
 */
package com.ralrazo.request.ExternRequest;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.ralrazo.request.RequestParams;

import java.util.Map;

public class DefaultRequestBody implements RequestBody {

    private boolean isEmptyBody(String body) {
        if (TextUtils.isEmpty(body) || TextUtils.equals(body, "\"\"")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public byte[] getBody(RequestParams requestParams, StringRequest request, String charset) throws AuthFailureError {
        if (requestParams.postByJson && request.isNeedCrypt()) {
            String  postJsonEncrypt = requestParams.getPostJsonEncrypt();
            return postJsonEncrypt.getBytes();
        }
        String postBody = requestParams.getPostBody();
        if (isEmptyBody(postBody)) {
            return null;
        }
        return postBody.getBytes();
    }

    @Override
    public Map<String, String> getParams(RequestParams requestParams) {
        return requestParams.getParams();
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

}
