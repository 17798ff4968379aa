/*
 * Plugs body building into a request: getBody gives the bytes, getParams the form params and
 * getBodyContentType the matching type.
 */
package com.ralrazo.request.ExternRequest;

import com.android.volley.AuthFailureError;
import com.ralrazo.request.RequestParams;

import java.util.Map;

public interface RequestBody {
    byte[] getBody(RequestParams requestParams, StringRequest request, String charset) throws AuthFailureError;

    Map<String, String> getParams(RequestParams requestParams);

    String getBodyContentType();
}
