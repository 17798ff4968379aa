package com.ralrazo.request.CityManagerWeatherInfoRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class CityManagerWeatherInfoResult extends RequestResult {

    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            public Air air;
            public Current current;
            public ArrayList<Daily> daily;

            public static class Air {
                public String text;
                public String color;
            }

            /**
             * code is the climate code as text; temp is the display text.
             */
            public static class Current {
                public String code;
                public String temp;
            }

            /**
             * dateStr is yyyy-MM-dd; the cards match days by it.
             */
            public static class Daily {
                public String dateStr;
                public Temp temp;
                public Climate climate;

                public static class Temp {
                    public int height;
                    public int low;
                }

                public static class Climate {
                    public int id;
                }
            }
        }
    }
}
