/*
 * Holds the local file path of the photo to upload, with encryption turned off, body type 1 and
 * file as the only required entry.
 */
package com.ralrazo.request.PetPhotoUploadRequest;

import com.ralrazo.request.RequestParams;

public class PetPhotoUploadRequestParams extends RequestParams {
    public PetPhotoUploadRequestParams() {
        super();
        this.setNeedCrypt(false);    //是否需要进行参数加密
        this.setRequestBodyType(1);
        needParamsList.add("file");
    }

    public PetPhotoUploadRequestParams setFile(String filePath) {
        requestParamsMap.put("file", filePath);
        return this;
    }

}
