package com.ralrazo.request;

/**
 * 错误返回：{"body":{"errCode":..}}
 */
public class ResponseResultError {
    public ResponseError body;
}
