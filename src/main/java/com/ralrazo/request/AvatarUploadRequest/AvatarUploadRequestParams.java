/*
 * Parameters for the avatar upload: the constructor turns crypt off, sets body type 1 and lists
 * file as required, and setFile stores that value and returns this.
 */
package com.ralrazo.request.AvatarUploadRequest;

import com.ralrazo.request.RequestParams;

public class AvatarUploadRequestParams extends RequestParams
{
    public AvatarUploadRequestParams()
    {
        setNeedCrypt(false);
        setRequestBodyType(1);
        needParamsList.add("file");
    }

    public AvatarUploadRequestParams setFile(String file)
    {
        requestParamsMap.put("file", file);

        return this;
    }
}
