/*
 * Maps the hot city reply, nested as response.result.items, where each item has a title and a list
 * of cities, each with a name and a situs.
 */
package com.ralrazo.request.HotCityRequest;

import com.ralrazo.request.RequestResult;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HotCityResult extends RequestResult {

    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            public ArrayList<Items> items;

            public static class Items {
                public String title;
                /**
                 * The JSON key is "items", the same as the outer list, but here it fills cities.
                 */
                @SerializedName("items")
                public ArrayList<Cities> cities;

                public static class Cities {
                    public String name;
                    public String situs;
                }
            }
        }
    }
}
