/*
 * Adds no fields or overrides, so everything comes from RequestParams.
 */
package com.ralrazo.request.NewUserAwardRequest;

import com.ralrazo.request.RequestParams;

public class NewUserAwardRequestParams extends RequestParams {
}
