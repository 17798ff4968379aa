/*
 * Groups app-wide constants: notification ids, the configuration key strings, a request code, the
 * package name and CalendarData. Most members are compile-time constants, but CalendarData's app
 * id accessors read and write the shared static PortConfig.port, so the id they report can change
 * at run time. The ConfigSet strings are the names settings are stored under, so the string
 * itself, not the Java identifier, decides which entry is read.
 */
package com.ralrazo.CommData;

import nordaria.config2.PortConfig;

/**
 * Holds only static members and nested holder classes and is final, so it is never subclassed.
 */
public final class ComDataDef {
	
	/** 日历通知颜色，9999--默认 */
	public static final int NOTIFY_TEXT_DEFAULT_COLOR = 9999;
	
	/**
	 * Information source ids; 0 and 1 must stay distinct so the two sources can be told apart.
	 */
	public static final int DALNENO_INFORMATION = 0;
	/** 搜狐资讯 */
	public static final int SOHU_INFORMATION = 1;
	
	/*** 通知分类id */
	public static final class NOTIFY_ID {
		/** 万年历当天相关状态通知 */
		public static final int CALENDAR = 3002;
		/** 预警通知 */
		public static final int WARNING = 3007;
		/**
		 * Kept distinct from CALENDAR and WARNING; a notification posted with an id already in use
		 * replaces the one shown under that id.
		 */
		public static final int WEATHER = 3009;
	}
	
	/*** Configset中定义的配置项key */
	public static final class ConfigSet {
		
		/**
		 * The stored string can differ from the identifier: this constant maps to
		 * "is_first_welcome", so searches for stored data should use the string.
		 */
		public final static String CONFIG_NAME_KEY_IS_FIRST_WELCOMR = "is_first_welcome";
		public static final String CONFIG_KEY_WIDGET_ADD_TIPS = "add_widget_tips";
	    public static final String CONFIG_NAME_CITY_WARN_ALERT = "cityWarnAlert";
	    public static final String CONFIG_NAME_KEY_UPDATE_IS_DELAY_DATE = "is_delay_date";
	    
		public final static String CONFIG_KEY_INMOBI_ENABLE = "inmobi_enable";
		public final static String CONFIG_KEY_INMOBI_CONFIG = "inmobi_config";
		public final static String CONFIG_KEY_FILTER_ENABLE = "filter_ad";
		public final static String CONFIG_KEY_GAMESOFT_STOP = "gamesoft_stop";
		public final static String CONFIG_KEY_AD_VER = "soft_ad_ver";
		public final static String CONFIG_KEY_FORTUNE_ENABLE = "fortune_enable";
		
		/**
		 * These four keys use the same text as their constant names, upper case included.
		 */
		public final static String TIP_PERSONAL_TIME = "TIP_PERSONAL_TIME";
		public final static String TIP_ALMANAC_TIME = "TIP_ALMANAC_TIME";
		public final static String TIP_ALMANAC_ENABLE = "TIP_ALMANAC_ENABLE";
		public final static String TIP_PERSONAL_ENABLE = "TIP_PERSONAL_ENABLE";
		
		public static final String CONFIG_KEY_CARD_REPORT = "card_report";
		public static final String CONFIG_KEY_WEATHER_NOTIFY = "weather_notify";
		public static final String CONFIG_KEY_JIEQI_NOTIFY = "jieqi_notify";
		public static final String CONFIG_KEY_WARNING_NOTIFY = "warning_notify";
		public static final String CONFIG_KEY_WIDGET_CHECK = "widget_skin_check";
		public static final String CONFIG_KEY_WIDGET_NEW = "widget_skin_new";
		public static final String CONFIG_KEY_RUN_COUNT = "run_count";
		public static final String CONFIG_KEY_CITY_WEATHERPAGE_314 = "CITY_WEATHERPAGE_314";
		public static final String CONFIG_KEY_POST_FAMILYCIYT = "post_familycity";

		public static final String CONFIG_KEY_PUSH_TIME_ID = "push_time_id";
		public static final String CONFIG_KEY_PUSH_ID = "push_id";
		public static final String CONFIG_KEY_PUSH_TAG_VERSION = "push_tag_version";
		
		public static final String CONFIG_KEY_NOTIFY_SWICH_POST = "notify_swich_post";
		
		public static final String MONITOR_ID = "MONITOR_ID";
		public static final String CONFIG_KEY_WIDGET_OPEN_ASSIST = "widget_open_assist";
		public static final String CONFIG_LOGIN = "config_login";
		/**
		 * Key strings must stay exactly as written, spelling included, since a changed string
		 * reads a different, empty entry and earlier saved values are lost.
		 */
		public static final String CONFIG_KEY_SHOW_NOTIFY_WEATHER = "show_notity_weather";

		/** 点击打开广告次数 */
		public static final String CONFIG_KEY_LIVE_CLICK_COUNT= "config_key_live_click_count";
		public static final String CONFIG_KEY_FIRST_TO_PUSH = "first_to_push";
		public static final String CONFIG_KEY_FIRST_TO_WEATHER = "first_to_weather";


		public static final String CONFIG_KEY_SHOW_HOME_WIDGET_TIPS = "show_home_widget_tips";
		public static final String CONFIG_KEY_SET_CACHE_MODE = "web_SetCahcheMode";
		public static final String CONFIG_KEY_DOWNLOAD = "web_download";
		public static final String CONFIG_KEY_LOADING_TIMEOUT = "loadingtimeout";
		public static final String CONFIG_KEY_NOTIFY_WEATHER_COLOR = "notify_weather_color";
		public static final String CONFIG_KEY_WIDGET_UNUSED_SOLUTION = "widget_unused_solution";

		/**
		 * The stored key is "has_shown_red_dot_count", which differs from the constant's name; the
		 * string is what matters.
		 */
		public static final String CONFIG_KEY_HAS_SHOWN_RED_DOT_TIME = "has_shown_red_dot_count";
		public static final String CONFIG_KEY_LIVE_CARD_SHOW = "liveCard_show";
		public static final String CONFIG_KEY_FAMILY_NOTIFY = "family_notify";
		public static final String CONFIG_KEY_SHOW_PANDA_RECOMMEND_TIPS = "show_panda_recommend_tips";
		public static final String CONFIG_KEY_IS_NEW_VERSION = "is_newversion";
		public static final String CONFIG_KEY_CAIPIAO_HINT_DATE = "caipiao_hint_date";
		public static final String CONFIG_KEY_E_COMM_CHECK = "e_comm_check_date";
		public static final String CONFIG_KEY_OFF_PICTURE_REASON_CONTENT = "config_key_off_picture_reason_content";
		public static final String CONFIG_KEY_OFF_PICTURE_REASON_TITLE = "config_key_off_picture_reason_title";
		public static final String CONFIG_KEY_IMPORT_WIDGET_CFG = "import_widget_cfg";
		public static final String CONFIG_KEY_SOLAR_TERM_URL = "config_key_solar_term_url";

		/**
		 * Unlike most neighbours this key is camelCase; lookups are case-sensitive, so it must be
		 * matched exactly.
		 */
		public static final String CONFIG_NAME_KEY_PUSH_CHECK_DATE = "pushCheckDate";

		public static final String CONFIG_INSTALL_DATE = "install_date";
	}
	
	/*** Request Code */
	public final static class REQUEST_CODE {
		/**
		 * Identifies the service's timer request; another request code with the same value in that
		 * component could not be told apart from it.
		 */
		public final static int RESTART_TIME_SERVICES = 5682;	//service里面定时器的 id
	}
	
	/** app包名 */
	public final static String PACKAGE_NAME = "com.dalneno.PetWeather";
	
	/**
	 * Mixes a fixed ad background app id with a mutable app id held in PortConfig.port, shared
	 * static state outside this class.
	 */
	public static final class CalendarData{
		
		/** app id */
		public static final int APP_ID_AD_BACKROUND = 8052;
		
		/**
		 * Reads PortConfig.port on each call, so it reflects the last SET_APPID or any other write
		 * to that field.
		 */
		public static final int GET_APPID() {
			return PortConfig.port;
		}
		
		/**
		 * Overwrites the shared port for every reader of GET_APPID, so it must run before any code
		 * that needs the new id.
		 */
		public static void SET_APPID(int v) {
			PortConfig.port = v;
		}
		
		/** 是否显示横幅广告 */
		private static boolean SHOW_BANNER_AD = true;
		
	}
	
}
