package com.ralrazo.request.AlmanacAndFortuneRequest;

import com.ralrazo.request.RequestParams;

/**
 * 请求参数
 */
public class AlmanacAndFortuneRequestParams extends RequestParams {
}
