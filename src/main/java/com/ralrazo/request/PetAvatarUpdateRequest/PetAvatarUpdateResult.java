/*
 * Holds the avatar update reply, whose response carries the avatar url decoded by the request's
 * loadResponse.
 */
package com.ralrazo.request.PetAvatarUpdateRequest;

import com.ralrazo.request.RequestResult;

public class PetAvatarUpdateResult extends RequestResult {
    //这里对应最外层的JSON标签
    public Response response;

    //这里依次往下层创建，标签内的结构一定要一致，与JSON标签一一对应
    public static class Response {
        
        //url —— 宠物头像新或更新的url String
        public String url;

    }

}
