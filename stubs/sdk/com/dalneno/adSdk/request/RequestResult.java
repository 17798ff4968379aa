// Stand-in for the Dalneno ad SDK (not served): the ad server's answer: platform (SDK) items and the SDK's own items.
package com.dalneno.adSdk.request;

import java.util.ArrayList;
import java.util.List;

public class RequestResult {

    public static class SdkAdItem {
        public String adPid;
        public int adPlatformId;
        public int sdkCreativeType;
        public int clickScope;
        public int isGuide;
        public ArrayList<String> reqtrackUrls;
        public ArrayList<String> filtrackUrls;
        public ArrayList<String> imptrackUrls;
        public ArrayList<String> ctrackUrls;
        public ArrayList<String> videoStartTrackUrls;
        public ArrayList<String> videoEndTrackUrls;
        public ArrayList<String> videoClosedTrackUrls;
    }

    public static class NordaRiaItem {

        public static class NordaRiaSubItem {
            public String title;
            public String desc;
            public int contentType;
            public int actionName;
            public String adSourceMark;
            public String adPlatformIcon;
            public Screenshot icon;
            public List<Screenshot> screenshots;
            public Object extFields;

            public static class Screenshot {
                public String src;
                public int width;
                public int height;
            }
        }
    }
}
