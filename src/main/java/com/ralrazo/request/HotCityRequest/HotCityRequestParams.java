package com.ralrazo.request.HotCityRequest;

import com.ralrazo.request.RequestParams;

/**
 * Declares no parameters of its own; all behaviour comes from RequestParams.
 */
public class HotCityRequestParams extends RequestParams {

}
