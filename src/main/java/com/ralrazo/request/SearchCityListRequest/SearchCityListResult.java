package com.ralrazo.request.SearchCityListRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class SearchCityListResult extends RequestResult {

    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            public ArrayList<Items> items;

            /**
             * One hit: descript is the note line shown under the name.
             */
            public static class Items {
                public String name;
                public String situs;
                public String descript;
            }
        }
    }
}
