/*
 * Adds nothing to RequestParams; the id travels in the URL from createUrl.
 */
package com.ralrazo.request.AwardInquiryRequest;

import com.ralrazo.request.RequestParams;

public class AwardInquiryRequestParams extends RequestParams
{
}
