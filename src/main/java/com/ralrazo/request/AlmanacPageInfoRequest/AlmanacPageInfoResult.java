/*
 * JSON model for the almanac page reply, filled partly by Gson and partly by
 * AlmanacPageInfoRequest.loadResponse. Gson fills the raw `items` lists. The request code then
 * decodes each element into one of the typed subclasses below and stores it in the transient
 * `itemsList` fields. Every subclass carries the `type` field that chose it.
 */
package com.ralrazo.request.AlmanacPageInfoRequest;

import com.ralrazo.request.RequestResult;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AlmanacPageInfoResult extends RequestResult {

    public Response response;

    public static class Response {
        /**
         * Raw list whose elements stay as generic JSON values until loadResponse re-parses them.
         */
        public List items;
        /**
         * `transient`, so Gson neither reads nor writes this list; only loadResponse fills it, and
         * it starts empty, never null.
         */
        public transient ArrayList<Items> itemsList = new ArrayList<Items>();

        public static class Items {
            /**
             * Read first, to decide which subclass the element is re-parsed into.
             */
            public int type;
        }

        /**
         * Carries nothing beyond `type`, so only the presence and position of the entry reach the
         * caller.
         */
        public static class Items_Type_1110 extends Items {}
        public static class Items_Type_1120 extends Items {}
        public static class Items_Type_1130 extends Items {
            public String title;
            public String subtitle;
            public ArrayList<Tools> tools;
            public Info info;
            public More more;

            public static class Tools {
                public String title;
                public String click_report;
                public String icon;
                public String act;
            }

            public static class More {
                public String title;
                public String act;
                public String click_report;
            }

            public static class Info {
                public int style;
                public String image;
                public String text;
                public String act;
                public ArrayList<ImageItems> imageItems;

                public static class ImageItems {
                    public String image;
                    public String act;
                }
            }
        }
        public static class Items_Type_1140 extends Items {
            public String image;
            public String title;
            public String subtitle;
            public Button button;

            public static class Button {
                public String text;
                public String act;
            }
        }

        /**
         * Names `Response.Items` in full because the nested `Items` class below hides the outer
         * one inside this class.
         */
        public static class Items_Type_9101 extends Response.Items {
            public List items;
            /**
             * Here `Items` means the nested class, so this list holds entries of the nested `type`
             * scheme and not top-level entries.
             */
            public transient ArrayList<Items> itemsList = new ArrayList<>();
            public static class Items {
                public int type;
            }
            public static class Items_Type_2000 extends Items {
                public String bg;//背景
            }
        }
        public static class Items_Type_600 extends Items {//广告
            public String nordaRiaPid;
            public String fetchUrl;
        }
        public static class Items_Type_701 extends Items {
            public String fetchUrl;
            public String souhuApi;
            public ArrayList<AdsList> adsList;

            public static class AdsList {
                public int adIndex;
                public String fetchUrl;
                public String videoUrl;
            }
        }
        public static class Items_Type_1900 extends Items {
            public String fetchUrl;
        }
        /**
         * Its `items` field is a single object of the nested `Items` class, not a list, so Gson
         * parses it directly with no second pass.
         */
        public static class Items_Type_2200 extends Response.Items {
            public Items items;

            public static class Items {
                public String title;
                public More more;
                public ArrayList<Groups> groups;
                public static class More {
                    public String act;
                }
                public static class Groups {
                    /**
                     * Maps the JSON key `items` onto `toolItems`, which avoids another field named
                     * `items` in this tree.
                     */
                    @SerializedName("items")
                    public ArrayList<ToolItems> toolItems;
                    public static class ToolItems {
                        public String icon;
                        public String title;
                        public String act;
                        public Stat stat;

                        public static class Stat {
                            public String label;
                        }

                    }
                }
            }

        }
    }
}
