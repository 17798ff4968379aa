/*
 * Carries a list of city entries as the JSON body. getPostParams returns the one JsonPostParams
 * instance, so callers assign cities on it before sending.
 */
package com.ralrazo.request.NewCityCodeRequest;

import com.ralrazo.request.RequestParams;

import java.util.ArrayList;

public class NewCityCodeRequestParams extends RequestParams {
    {
        // Every instance posts as JSON.
        postByJson = true;
    }
    public JsonPostParams jsonPostParams = new JsonPostParams();

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    public static class JsonPostParams {
        /**
         * One entry per city: name, code and a sort value.
         */
        public static class Cities {
            public String cityname;
            public String citycode;
            public int sort;
        }
        /**
         * Null unless the caller assigns a list.
         */
        public ArrayList<Cities> cities;
    }

}
