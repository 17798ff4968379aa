/*
 * Holds the decoded avatar list reply: response.items is a list of strings, one for each avatar,
 * filled by the request's loadResponse.
 */
package com.ralrazo.request.PetAvatarListRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class PetAvatarListResult extends RequestResult {
    //这里对应最外层的JSON标签
    public Response response;

    //这里依次往下层创建，标签内的结构一定要一致，与JSON标签一一对应
    public static class Response {
        //items —— 宠物形象头像列表 String
        public ArrayList<String> items;
    }

}
