/*
 * Declares no required keys and no setters for the avatar list request.
 */
package com.ralrazo.request.PetAvatarListRequest;

import com.ralrazo.request.RequestParams;

public class PetAvatarListRequestParams extends RequestParams {

    public PetAvatarListRequestParams() {
    }

}
