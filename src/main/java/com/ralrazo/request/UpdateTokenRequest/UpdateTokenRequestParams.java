/*
 * Empty subclass of RequestParams that UpdateTokenRequest takes as its parameter type.
 */
package com.ralrazo.request.UpdateTokenRequest;

import com.ralrazo.request.RequestParams;

public class UpdateTokenRequestParams extends RequestParams {
}
