/*
 * Sends the new avatar as a JSON body: JSON posting is turned on, and getPostParams returns the
 * jsonPostParams object, whose petAvatarUrl stays null until the caller sets it.
 */
package com.ralrazo.request.PetAvatarUpdateRequest;

import com.ralrazo.request.RequestParams;

public class PetAvatarUpdateRequestParams extends RequestParams {

    public PetAvatarUpdateRequestParams() {
        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    public JsonPostParams jsonPostParams;

    public static class JsonPostParams {
        //声明的属性需要跟填充的数据一一对应
        //petAvatarUrl —— 自定义宠物头像
        public String petAvatarUrl;
    }
}
