/*
 * Builds the parameter map for ChangePushSwitchRequest through chainable setters, and declares in
 * needParamsList the four keys it needs.
 */
package com.ralrazo.request.ChangePushSwitchRequest;

import com.ralrazo.request.RequestParams;

public class ChangePushSwitchRequestParams extends RequestParams
{
    public ChangePushSwitchRequestParams()
    {
        needParamsList.add("uid");
        needParamsList.add("pushType");
        needParamsList.add("pushForecast");
        needParamsList.add("pushAdInfo");
    }

    public ChangePushSwitchRequestParams setPushAdInfo(boolean pushAdInfo)
    {
        // Booleans go into the map as text, so true is stored as "true" and false as "false".
        requestParamsMap.put("pushAdInfo", pushAdInfo + "");
        return this;
    }

    public ChangePushSwitchRequestParams setPushForecast(boolean pushForecast)
    {
        requestParamsMap.put("pushForecast", pushForecast + "");
        return this;
    }

    public ChangePushSwitchRequestParams setPushType(String pushType)
    {
        // The key string is repeated from the constructor's list, so renaming one without the
        // other makes them disagree.
        requestParamsMap.put("pushType", pushType);
        return this;
    }

    public ChangePushSwitchRequestParams setUid(String uid)
    {
        requestParamsMap.put("uid", uid);
        return this;
    }
}
