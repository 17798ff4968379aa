/*
 * Holds a list of app entries read from JSON: each AppItem fills its string fields from a
 * JSONObject through setJson, and keeps an optional nested StatData carrying a label.
 */
package com.ralrazo.CommData;

import java.util.ArrayList;

import org.json.JSONObject;

public class GuideAppItems {

    public ArrayList<AppItem> items;

    public static class AppItem {

        public String packageName;
        public String icon;
        public String title;
        public String desc;
        public String downAct;
        public StatData stat;

        /**
         * Returns an empty string when the key is absent.
         */
        private String getStringValue(JSONObject obj, String key) {
            String ret = "";
            if (obj.has(key)) {
                ret = obj.optString(key);
            }
            return ret;
        }

        public static class StatData {


            public String label;
        }

        public void setJson(JSONObject obj) {
            packageName = getStringValue(obj, "packageName");
            icon = getStringValue(obj, "icon");
            title = getStringValue(obj, "title");
            desc = getStringValue(obj, "desc");
            downAct = getStringValue(obj, "downAct");
            // stat stays unchanged when "stat" is missing or not an object; an existing StatData
            // is reused, so a repeat call only overwrites its label.
            if (obj.has("stat")) {
                JSONObject statObj;
                statObj = obj.optJSONObject("stat");
                if (statObj != null) {
                    if (stat == null) {
                        stat = new StatData();
                    }
                    stat.label = getStringValue(statObj, "label");
                }
            }
        }
    }

}
