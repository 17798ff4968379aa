/*
 * Describes the almanac and fortune reply that Gson fills: a code, a request id and a result
 * holding ad config plus two raw item lists. Every item carries an integer type in the
 * Almanacitems base class, and each Almanacitems_Type_ subclass adds the fields for one type code.
 * The request code reads type first and then re-parses the item as that subclass. The transient
 * lists hold those typed objects, kept apart from the raw ones.
 */
package com.ralrazo.request.AlmanacAndFortuneRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回结果对象
 */
public class AlmanacAndFortuneResult extends RequestResult {

    public Response response;

    public static class Response {
        public int code;
        public String reqid;
        public Result result;

        public static class Result {
            public AdConfig adConfig;
            /**
             * Raw lists as parsed, with no element type, so each entry arrives in Gson's generic
             * form and is not yet a typed item.
             */
            public List almanacItems;
            public List fortuneItems;
            /**
             * Transient, so Gson neither reads nor writes them; because Gson builds Result through
             * its no-arg constructor, both start as empty lists and are filled by the request
             * after parsing.
             */
            public transient ArrayList<Almanacitems> fortuneItemsList = new ArrayList<>();
            public transient ArrayList<Almanacitems> almanacItemsList = new ArrayList<>();

            public static class Almanacitems_Type_1900 extends Almanacitems {
                public String fetchUrl;
            }

            /**
             * Same shape as the 1900 item; only the type code tells them apart.
             */
            public static class Almanacitems_Type_1910 extends Almanacitems {
                public String fetchUrl;
            }

            public static class Almanacitems_Type_600 extends Almanacitems {
                public String fetchUrl;
                public String nordaRiaPid;
            }

            public static class Almanacitems_Type_601 extends Almanacitems {
                public String nordaRiaPid;
            }

            public static class Almanacitems_Type_702 extends Almanacitems {
                public String nordaRiaPid;
                /**
                 * adReqCount sits both on the item and on each NewsTab, so a tab can carry its own
                 * count.
                 */
                public int adReqCount;
                public ArrayList<NewsTab> newsTab;

                public static class NewsTab {
                    public String souhuApi;
                    public String title;
                    public String fetchUrl;
                    public String nordaRiaPid;
                    public int adReqCount;
                    public String videoUrl;


                }
            }

            /**
             * Adds no fields; the type code alone marks this item.
             */
            public static class Almanacitems_Type_1110 extends Almanacitems {
            }

            /**
             * 黄历解析会反射进行解析
             */
            public static class Almanacitems_Type_1120 extends Almanacitems {
                public DailyHealth dailyHealth;

                public static class DailyHealth {
                    public int type;
                    /**
                     * 跳转地址
                     */
                    public String fetchUrl;//跳转地址
                }
            }

            public static class Almanacitems_Type_1130 extends Almanacitems {
                //title
                public String title;
                //subtitle
                public String subtitle;
                /**
                 * tools is a list, while info and more are single objects; each carries an act
                 * value, and tools and more also carry a click_report string.
                 */
                public ArrayList<Tools> tools;
                public Info info;
                public More more;

                public static class Tools {
                    public String act;
                    public String click_report;//点击上报
                    public String icon;
                    public String title;
                }

                public static class More {
                    public String act;
                    public String click_report;//点击上报
                    public String title;
                }

                public static class Info {
                    public int style;
                    public String image;
                    public String text;
                    public String act;//跳转
                    public ArrayList<ImageItems> imageItems;

                    public static class ImageItems {
                        public String act;
                        public String image;
                    }
                }
            }

            public static class Almanacitems_Type_1150 extends Almanacitems {
                public String fetchUrl;
            }

            public static class Almanacitems {
                /**
                 * Read before re-parsing to choose the subclass; a value outside the nine handled
                 * codes means the item is dropped.
                 */
                public int type;
                //false代表不做隐藏操作
                public boolean bindHideOperation = false;
            }

            /**
             * Holds a separate nordaRiaPid for the bottom slot and for the top title bar icon.
             */
            public static class AdConfig {
                public AdPageBottom1 adPageBottom1;
                public AdTopTitleBarIcon adTopTitleBarIcon;

                public static class AdTopTitleBarIcon {
                    public String nordaRiaPid;
                }

                public static class AdPageBottom1 {
                    public String nordaRiaPid;
                }
            }
        }
    }
}
