/*
 * Mirrors the air-quality JSON reply as nested public classes that fromJson fills: a place name,
 * current readings with a rank block, an hourly list and a forecast list. Fields the parser does
 * not set keep Java defaults, null for objects and 0 for ints, so check response, result and each
 * list before use.
 */
package com.ralrazo.request.AqiDetailInfoRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class AqiDetailInfoResult extends RequestResult
{
    /**
     * Null until loadResponse runs on the owning request.
     */
    public Response response;

    public static class Response
    {
        public Result result;

        public static class Result
        {
            public String situsName;

            public Current current;

            //air
            public AirHourly airHourly;

            //quality
            public Forecast forecast;

            public static class Forecast
            {
                public String title;

                /**
                 * Each entry carries its own date strings, aqi value and color.
                 */
                public ArrayList<Items> items;

                public static class Items
                {
                    public String dateStr;
                    public String dateName;
                    public String title;
                    public int aqi;
                    public String color;
                }
            }

            public static class AirHourly
            {
                public String title;

                public ArrayList<Items> items;

                public static class Items
                {
                    public String datetime;
                    public int aqi;
                    public String title;
                    public String color;
                }
            }

            public static class Current
            {
                public String text;
                public int aqi;
                public String color;
                public String title;
                public int pm25;
                public int pm10;
                public int o3;
                public int so2;
                public int no2;
                public int co;
                public String unitDesc;
                public Rank rank;
                public String publish;

                /**
                 * Every rank field is a String, including beatRate, so any numbers arrive as text.
                 */
                public static class Rank
                {
                    public String ranking;
                    public String rankingTitle;
                    public String beatRate;
                    public String beatRateDesc;
                }
            }

        }

    }


}
