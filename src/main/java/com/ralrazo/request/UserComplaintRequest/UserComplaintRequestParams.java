/*
 * Builds the JSON complaint body. postByJson is set, and getPostParams returns the single
 * JsonPostParams made in the constructor, whose resId, resType, complaintType and content the
 * caller fills. Unset ints stay 0 and unset strings stay null.
 */
package com.ralrazo.request.UserComplaintRequest;

import com.ralrazo.request.RequestParams;

public class UserComplaintRequestParams extends RequestParams {
    public JsonPostParams jsonPostParams;

    public UserComplaintRequestParams(){
        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    public static class JsonPostParams{
        //资源ID
        public String resId;
        //资源类型
        public int resType;
        //举报类型
        public int complaintType;
        //举报内容
        public String content;

        public JsonPostParams() {

        }
    }
}
