package com.ralrazo.request;

/**
 * 错误返回：{"errCode":..}
 */
public class ResponseError {
    public String errCode;
}
