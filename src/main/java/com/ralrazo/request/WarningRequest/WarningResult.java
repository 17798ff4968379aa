/*
 * Models the weather warning reply as response.result.items, a list of warning entries. Each entry
 * carries a level index, its level colours, image and icon strings, text fields and a publish time
 * kept as a String.
 */
package com.ralrazo.request.WarningRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class WarningResult extends RequestResult {

    public static class Response{
        public Result result;

        public static class Result{
            public ArrayList<Items> items;
            public static class Items{
                public int levelIndex;
                public ArrayList<String> levelColors;
                public String bgImg;
                public String content;
                public String defend;
                public String icon;
                public String pubtime;
                public String title;
            }
        }

    }

    public Response response;
}
