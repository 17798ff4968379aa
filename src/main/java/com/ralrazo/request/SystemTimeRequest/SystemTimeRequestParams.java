/*
 * Adds nothing to RequestParams; SystemTimeRequest's methods take it as their parameter type.
 */
package com.ralrazo.request.SystemTimeRequest;

import com.ralrazo.request.RequestParams;

public class SystemTimeRequestParams extends RequestParams {
}
