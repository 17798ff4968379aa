/*
 * Collects the two required values, privacyStatus and id, as string entries, with setters that
 * return this so calls can be chained.
 */
package com.ralrazo.request.PetPhotoPrivacyUpdateRequest;

import com.ralrazo.request.RequestParams;

public class PetPhotoPrivacyUpdateRequestParams extends RequestParams {
    public PetPhotoPrivacyUpdateRequestParams() {
        super();
        needParamsList.add("privacyStatus");
        needParamsList.add("id");
    }

    public PetPhotoPrivacyUpdateRequestParams setId(long id) {
        // The long id is stored as its decimal text, so 42 becomes "42".
        requestParamsMap.put("id", id + "");
        return this;
    }

    public PetPhotoPrivacyUpdateRequestParams setPrivacyStatus(String privacyStatus) {
        requestParamsMap.put("privacyStatus", privacyStatus);
        return this;
    }
}
