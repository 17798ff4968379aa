/*
 * Holds a request identifier, a name-to-value parameter map and a callback name; getParamValue
 * returns a map entry cast to whatever type the caller expects.
 */
package com.ralrazo.scenelib.activity.web;

import android.support.annotation.Keep;

import java.util.HashMap;

@Keep
public class JSParam {
    private String requestIdentify;
    private HashMap<String, Object> param;
    private String callbackName;

    public JSParam() {

    }

    public String getRequestIdentify() {
        return requestIdentify;
    }

    public HashMap<String, Object> getParam() {
        return param;
    }

    public String getCallbackName() {
        return callbackName;
    }

    public <T>T getParamValue(String name) {
        Object obj = param.get(name);
        // A missing key or a null value yields null.
        if (obj != null) {
            return (T)obj;
        }
        return null;
    }
}
