/*
 * Detail call parameters: id is registered as required, and setId stores its decimal text, so 42
 * becomes "42".
 */
package com.ralrazo.request.PetPhotoDetailRequest;

import com.ralrazo.request.RequestParams;

public class PetPhotoDetailRequestParams extends RequestParams {

    public PetPhotoDetailRequestParams() {
        super();
        needParamsList.add("id");
    }

    public PetPhotoDetailRequestParams setId(long id) {
        requestParamsMap.put("id", id + "");
        return this;
    }
}
