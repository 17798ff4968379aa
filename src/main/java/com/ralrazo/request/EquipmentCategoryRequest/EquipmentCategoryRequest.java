/*
 * Fetches the equipment category list. The request is set up the same way as the weather page
 * request, but loadResponse parses the body in a single step into
 * EquipmentCategoryResult.Response, with no second pass over its items.
 */
package com.ralrazo.request.EquipmentCategoryRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

/**
 * 设备分类
 */
public class EquipmentCategoryRequest extends BaseRequest<EquipmentCategoryResult> {

    /**
     * Fixes url, creates the result object that loadResponse fills, and sets requestMethod to 0
     * and urlHasInit to true, so callers only pass params.
     */
    public EquipmentCategoryRequest() {
        url = URL;
        result = new EquipmentCategoryResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    public static final String URL = "https://api.weather.example/api/equipment/category";

    @Override
    public RequestResult createResult() {
        return new EquipmentCategoryResult();
    }

    /**
     * Parses the body in one step, since the items here are typed lists and need no re-parsing by
     * type.
     */
    @Override
    public void loadResponse(String resultJson) {
        ((EquipmentCategoryResult)result).response = fromJson(resultJson, EquipmentCategoryResult.Response.class);
    }

    public EquipmentCategoryResult request(EquipmentCategoryRequestParams params) {
        return (EquipmentCategoryResult) super.request(params);
    }

    /**
     * Returns false without starting a request when checkParams fails; otherwise it returns the
     * base method's answer.
     */
    public boolean requestBackground(EquipmentCategoryRequestParams params, EquipmentCategoryOnResponseListener listener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    /**
     * Sends onComplete to the success or failure method, with the result cast to
     * EquipmentCategoryResult in both branches.
     */
    public abstract static class EquipmentCategoryOnResponseListener extends OnResponseListener{
        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if (isSuccess) {
                onRequestSuccess((EquipmentCategoryResult)result);
            } else {
                onRequestFail((EquipmentCategoryResult)result);
            }
        }
        public abstract void onRequestSuccess(EquipmentCategoryResult result);
        public abstract void onRequestFail(EquipmentCategoryResult result);
    }

}
