/*
 * Holds the parsed weather home page response as plain public fields. Response.result carries the
 * raw items list as parsed from JSON and, beside it, itemsList, which
 * CityWeatherPageRequest.loadResponse fills with one typed object per recognised element. Every
 * typed entry extends Items, so consumers read type or use instanceof to decide how to cast each
 * itemsList element. Several entry classes declare nested classes that reuse outer names such as
 * Items, Sun and Temp, and those names resolve to the nearest enclosing declaration.
 */
package com.ralrazo.request.CityWeatherPageRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气主页面结果处理类
 */
public class CityWeatherPageResult extends RequestResult{

    /**
     * Assigned by loadResponse and null until a body has been parsed into it.
     */
    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            public String cityCode;
            /**
             * Raw, untyped list straight from the JSON; loadResponse re-parses each element by its
             * type field, and typed access goes through itemsList.
             */
            public List items;
            /**
             * Transient and initialised empty; loadResponse appends to it in the order of items
             * and leaves out elements whose type has no matching case.
             */
            public transient ArrayList<Items> itemsList = new ArrayList<>();
            public long requestTime;

            /**
             * Shared base of every typed entry: type alone decides which subclass loadResponse
             * builds, so 141 yields Items_Type_141 and 602 yields Items_Type_602.
             */
            public static class Items {
                public String cityCode;
                public String cityName;
                public int type;
            }

            // 天气详情实体,type111
            public static class Items_Type_111 extends Items{
                public AdIcon adIcon;
                public AdHorn adHorn;
                public String todayShort;
                public String today;
                public String todayAct;
                public String tomorrow;
                public String tomorrowAct;
                public int todayCode;
                public String todayWindDesc;
                public String bgImg;
                public String temperature;
                public String feelsLike;
                public Aqi aqi;
                public String pubTime;
                public String publish;
                public String publisher;
                public boolean isNight;
                public Rainfall rainfall;
                public ArrayList<Warning> warning;

                /**
                 * AdIcon and AdHorn hold the same single field but are distinct classes, so a
                 * value of one cannot be assigned to the other.
                 */
                public static class AdIcon {
                    public String nordaRiaPid;
                }

                public static class AdHorn {
                    public String nordaRiaPid;
                }

                public static class Aqi {
                    public String icon;
                    public String text;
                }

                /**
                 * Declares the same precipitation and levels lists as Items_Type_120, but as a
                 * separate class that is reached only through an Items_Type_111.
                 */
                public static class Rainfall {
                    public String description;
                    public ArrayList<Float> precipitation;
                    public ArrayList<Float> levels;
                }

                public static class Warning {
                    public String title;
                    public String content;
                    public String defend;
                    public String color;
                    public String icon;
                    public String pubtime;
                    public String iconLarge;
                }
            }

            // 预测实体,type120
            public static class Items_Type_120 extends Items{
                public String description;
                public String title;
                public String right;
                public ArrayList<Float> precipitation;
                public ArrayList<Float> levels;
            }

            // 近日预测实体,type130
            public static class Items_Type_130 extends Items{
                public String title;
                public String description;
                public boolean isDetail;
                /**
                 * Inside Items_Type_130 the name Items resolves to the nested class below, not
                 * Result.Items, so these list entries carry no cityCode, cityName or type.
                 */
                public ArrayList<Items> items;

                public static class Items{
                    public String dateName;
                    public String date;
                    public String title;
                    public int aqi;
                    public String color;
                    public String dateStr;
                }
            }

            // 未来预测实体,type200，[{dateStr,dateName,act,temp,climate,nightClimate,winds}]
            public static class Items_Type_200 extends Items{
                public Future future;
                public static class Future{
                    /**
                     * Items here resolves to Future.Items, a separate class with no link to
                     * Result.Items or to the nested Items of the other entry types.
                     */
                    public ArrayList<Items> items;
                    public static class Items{
                        public String dateStr;
                        public String dateName;
                        public String act;
                        public Temp temp;
                        public Climate climate;
                        public NightClimate nightClimate;
                        public Winds winds;

                        /**
                         * Declares the same height and low fields as Items_Type_300.Temp, but the
                         * two are separate classes and are not interchangeable.
                         */
                        public static class Temp{
                            public int height;
                            public int low;
                        }

                        /**
                         * Declares the same id, shortName and name fields as Climate plus extend,
                         * yet it does not extend Climate.
                         */
                        public static class NightClimate{
                            public int id;
                            public String shortName;
                            public String name;
                            public String extend;
                        }

                        public static class Climate{
                            public int id;
                            public String shortName;
                            public String name;
                        }

                        public static class Winds{
                            public String direction;
                            public String grade;
                        }
                    }
                }
            }

            // 实体,type300
            public static class Items_Type_300 extends Items{
                public int gmt;
                public Sun sun;
                public String title;
                public String condition;
                public String right;
                public Temp temp;
                public ArrayList<Items> items;

                /**
                 * Separate from Items_Type_140.Sun even though both declare only sunrise and
                 * sunset as strings.
                 */
                public static class Sun{
                    public String sunrise;
                    public String sunset;
                }

                public static class Temp{
                    public int height;
                    public int low;
                }

                /**
                 * This nested Items has its own int type field, independent of the type that
                 * Items_Type_300 inherits; loadResponse dispatches only on the top-level type and
                 * never on this one.
                 */
                public static class Items{
                    public String name;
                    public String time;
                    public String datetime;
                    public int type;
                    public int climate;
                    public int dayType;
                    public int temp;
                }
            }

            // 内容显示广告位实体,type600
            public static class Items_Type_600 extends Items{
                /**
                 * Items_Type_600 and Items_Type_602 declare the same single field, so only the
                 * class that loadResponse chose from type 600 or 602 tells them apart.
                 */
                public String nordaRiaPid;
            }

            // 气象指标实体,type140
            public static class Items_Type_140 extends Items{
                public Sun sun;
                public String windDirection;
                public String humidity;
                public String pressure;
                public String windScale;
                public String visibility;
                public String uv;

                public static class Sun{
                    public String sunrise;
                    public String sunset;
                }
            }

            // 生活指数实体,type141
            public static class Items_Type_141 extends Items{
                public String title;
                public ArrayList<Indices> indices;

                /**
                 * Each Indices entry holds only strings, and a null indices list means the JSON
                 * had no such array to map.
                 */
                public static class Indices{
                    public String text;
                    public String title;
                    public String icon;
                }
            }

            // 新闻实体,type701
            public static class Items_Type_701 extends Items{
                public ArrayList<BaiduNewsTab> baiduNewsTab;
                public String fetchUrl;
                public String souhuApi;
                public String newsAppId;
                public String videoUrl;
                public ArrayList<AdsList> adsList;

                public static class BaiduNewsTab{
                    public int channelId;
                    public String title;
                }

                /**
                 * adIndex is an int, and each AdsList entry carries its own fetchUrl, separate
                 * from the fetchUrl declared on Items_Type_701 itself.
                 */
                public static class AdsList{
                    public int adIndex;
                    public String fetchUrl;
                }
            }

            // 视频实体,type702
            public static class Items_Type_702 extends Items{
                public ArrayList<NewsTab> newsTab;
                public String nordaRiaPid;
                /**
                 * adReqCount appears both on the entry and on each NewsTab, so the entry-level
                 * value and the per-tab values are read separately.
                 */
                public int adReqCount;

                public static class NewsTab{
                    public String nordaRiaPid;
                    public int adReqCount;
                    public String fetchUrl;
                    public String souhuApi;
                    public String title;
                    public String videoUrl;
                }
            }

            // 内容信息流广告实体,type602
            public static class Items_Type_602 extends Items{
                public String nordaRiaPid;
            }
        }
    }
}
