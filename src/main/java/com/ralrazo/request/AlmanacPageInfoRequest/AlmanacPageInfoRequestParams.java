package com.ralrazo.request.AlmanacPageInfoRequest;

import com.ralrazo.request.RequestParams;

/**
 * Declares no parameters of its own; all behaviour comes from RequestParams.
 */
public class AlmanacPageInfoRequestParams extends RequestParams {

}
