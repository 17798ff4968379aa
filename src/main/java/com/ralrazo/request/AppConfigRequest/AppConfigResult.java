/*
 * Gson model of the app configuration reply. It groups several independent config sections, and
 * each section is a small class of strings or flags. Any section that is absent from the JSON
 * stays null, so readers must check each one before use.
 */
package com.ralrazo.request.AppConfigRequest;

import com.ralrazo.request.RequestResult;

public class AppConfigResult extends RequestResult {

    public Response response;

    /**
     * Every field is optional; Gson leaves a field null when its JSON key is missing.
     */
    public static class Response {
        public AdConfig adConfig;
        public InviteConfig inviteConfig;
        public JoyAward joyAward;
        public OpenSource openSource;
        public QqGroupConfig qqGroupConfig;
        public WishConfig wishConfig;

        public static class WishConfig {
            public String popularizeFetchUrl;
        }

        public static class QqGroupConfig {
            public String deeplinkUri;
        }

        public static class OpenSource {
            public String fetchUrl;
        }

        public static class JoyAward {
            /**
             * A missing key leaves this false, the Java default.
             */
            public boolean accelerate;
        }

        public static class InviteConfig {
            public String inviteShareUrl;
        }

        /**
         * Every ad slot holds only a nordaRiaPid; a slot missing from the JSON is null.
         */
        public static class AdConfig {
            /**
             * Each slot is read on its own, so one null slot does not affect the others.
             */
            public HomepageActivity homepageActivity;
            public Loading loading;
            public PhotoWallBanner photoWallBanner;
            public Popup popup;
            public TitleIcon titleIcon;
            public VideoAcceleration videoAcceleration;

            public static class HomepageActivity {
                public String nordaRiaPid;
            }

            public static class Loading {
                public String nordaRiaPid;
            }

            public static class PhotoWallBanner {
                public String nordaRiaPid;
            }

            public static class Popup {
                public String nordaRiaPid;
            }

            public static class TitleIcon {
                public String nordaRiaPid;
            }

            public static class VideoAcceleration {
                public String nordaRiaPid;
            }
        }
    }
}
