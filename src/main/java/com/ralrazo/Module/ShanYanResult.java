package com.ralrazo.Module;

public class ShanYanResult {
    public int innerCode; //SDK 内部状态码
    public String innerDesc; //SDK 内部描述
    public String message; //string 错误描述
    public MessageInfo messageInfo;

    public class MessageInfo {
    }
}
