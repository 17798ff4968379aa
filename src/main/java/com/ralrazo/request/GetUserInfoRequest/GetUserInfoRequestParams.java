package com.ralrazo.request.GetUserInfoRequest;

import com.ralrazo.request.RequestParams;

/**
 * Declares nothing beyond RequestParams, so the profile request adds no parameters of its own.
 */
public class GetUserInfoRequestParams extends RequestParams {
}
