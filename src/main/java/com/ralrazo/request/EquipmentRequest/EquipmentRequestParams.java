/*
 * Adds nothing to RequestParams; the settings request declares no params of its own.
 */
package com.ralrazo.request.EquipmentRequest;

import com.ralrazo.request.RequestParams;

public class EquipmentRequestParams extends RequestParams {
}
