/*
 * Holds the parsed city reply, nested as response.result.cities.
 */
package com.ralrazo.request.NewCityCodeRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class NewCityCodeResult extends RequestResult {
    public Response response;
    public static class Response {
        public static class Result {
            /**
             * Has the same three fields as the request's Cities entry, but is a separate type.
             */
            public static class Cities {
                public String cityname;
                public String citycode;
                public int sort;
            }
            public ArrayList<Cities> cities;
        }
        /**
         * The city list sits one level below Response, inside this field.
         */
        public Result result;
    }
}
