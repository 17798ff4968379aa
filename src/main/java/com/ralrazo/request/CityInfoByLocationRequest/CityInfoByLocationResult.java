package com.ralrazo.request.CityInfoByLocationRequest;

import com.ralrazo.request.RequestResult;

public class CityInfoByLocationResult extends RequestResult {

    public Response response;

    public static class Response {
        public Result result;

        /**
         * The city that the location falls in.
         */
        public static class Result {
            public String situs;
            public String name;
        }
    }
}
