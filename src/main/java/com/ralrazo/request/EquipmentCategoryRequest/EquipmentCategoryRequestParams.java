/*
 * Holds parameters for the category request; its constructor adds nothing to needParamsList.
 */
package com.ralrazo.request.EquipmentCategoryRequest;

import com.ralrazo.request.RequestParams;

/**
 * 设备分类请求参数
 */
public class EquipmentCategoryRequestParams extends RequestParams{

    public EquipmentCategoryRequestParams() {

    }

}
