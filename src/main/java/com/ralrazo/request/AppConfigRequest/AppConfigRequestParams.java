/*
 * Parameter type for the config request that adds nothing to RequestParams.
 */
package com.ralrazo.request.AppConfigRequest;

import com.ralrazo.request.RequestParams;

public class AppConfigRequestParams extends RequestParams {

}
