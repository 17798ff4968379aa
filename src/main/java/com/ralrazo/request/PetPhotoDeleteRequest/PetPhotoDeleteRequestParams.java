/*
 * Builds the delete parameters: one required id, stored as text, so setId(42) puts "42" under id.
 */
package com.ralrazo.request.PetPhotoDeleteRequest;

import com.ralrazo.request.RequestParams;

public class PetPhotoDeleteRequestParams extends RequestParams {

    public PetPhotoDeleteRequestParams() {
//必传的参数
        needParamsList.add("id");
    }

    //id —— 相册中照片的id Long
    public PetPhotoDeleteRequestParams setId(long id) {
        requestParamsMap.put("id", id + "");
        return this;
    }

}
