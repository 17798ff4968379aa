/*
 * Holds the delete reply: response.msg is the message text decoded by the request's loadResponse.
 */
package com.ralrazo.request.PetPhotoDeleteRequest;

import com.ralrazo.request.RequestResult;

public class PetPhotoDeleteResult extends RequestResult {
    //这里对应最外层的JSON标签
    public Response response;

    //这里依次往下层创建，标签内的结构一定要一致，与JSON标签一一对应
    public static class Response {
        //msg —— 提示消息 String
        public String msg;
    }

}
