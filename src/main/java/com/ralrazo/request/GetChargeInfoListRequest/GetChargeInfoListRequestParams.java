/*
 * Declares nothing of its own, so every field and required name comes from RequestParams.
 */
package com.ralrazo.request.GetChargeInfoListRequest;

import com.ralrazo.request.RequestParams;

public class GetChargeInfoListRequestParams extends RequestParams {
}
