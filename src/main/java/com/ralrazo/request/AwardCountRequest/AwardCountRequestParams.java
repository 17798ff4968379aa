/*
 * Adds nothing to RequestParams; the id goes into the URL through createUrl.
 */
package com.ralrazo.request.AwardCountRequest;

import com.ralrazo.request.RequestParams;

public class AwardCountRequestParams extends RequestParams
{
}
