/*
 * Mirrors the JSON body of the detail reply as nested classes with public fields. It holds one
 * result object with a situs name, current weather, daily items, feels entries, and indices
 * grouped into items with sub-items.
 */
package com.ralrazo.request.CityWeatherDetailRequest;

import com.ralrazo.request.RequestResult;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CityWeatherDetailResult extends RequestResult
{
    public Response response;

    public static class Response
    {
        public Result result;

        public static class Result
        {
            public Daily daily;
            /**
             * No field has an initial value, so a key missing from the parsed body leaves its
             * field at null, 0 or false.
             */
            public ArrayList<Feels> feels;
            public Indices indices;
            public String situsName;
            public Weather weather;

            public static class Daily
            {
                public ArrayList<Items> items;

                public static class Items
                {
                    public int code;
                    public String date;
                }
            }

            public static class Feels
            {
                public String text;
                public String title;
            }

            public static class Indices
            {
                public ArrayList<Items> items;

                /**
                 * Daily.Items and Indices.Items share a simple name but are separate nested
                 * classes with different fields.
                 */
                public static class Items
                {
                    public boolean isFavorite;
                    public String title;
                    /**
                     * The JSON key items is read into subItems, so this list's field name stays
                     * apart from Indices.items.
                     */
                    @SerializedName("items")
                    public ArrayList<SubItems> subItems;

                    public static class SubItems
                    {
                        public String color;
                        public String desc;
                        public boolean favorite;
                        public String id;
                        public String level;
                        public String name;
                        public String value;
                    }
                }
            }

            public static class Weather
            {
                /**
                 * code is an int while temperature is a String, so the temperature text is kept
                 * exactly as sent.
                 */
                public int code;
                public String pubTime;
                public String publish;
                public String publisher;
                public String temperature;
                public String text;
            }
        }
    }
}
