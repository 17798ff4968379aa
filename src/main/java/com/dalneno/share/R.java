package com.dalneno.share;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int color_primary = 2131099750;
        public static final int color_primary_dark = 2131099751;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int retry_btn_default = 2131231221;
        public static final int retry_btn_press = 2131231222;
        public static final int retry_btn_selector = 2131231223;
        public static final int weibosdk_common_shadow_top = 2131231461;
        public static final int weibosdk_empty_failed = 2131231462;
    }

    public static final class id {
        private id() {
        }

        public static final int ssdk_sina_web_title_id = 2131297014;
        public static final int ssdk_sms_id_clCountry = 2131297015;
        public static final int ssdk_sms_id_et_put_identify = 2131297016;
        public static final int ssdk_sms_id_ivSearch = 2131297017;
        public static final int ssdk_sms_id_iv_clear = 2131297018;
        public static final int ssdk_sms_id_llSearch = 2131297019;
        public static final int ssdk_sms_id_llTitle = 2131297020;
        public static final int ssdk_sms_id_ll_back = 2131297021;
        public static final int ssdk_sms_id_tv_title = 2131297022;
    }

    public static final class string {
        private string() {
        }

        public static final int ssdk_accountkit = 2131689919;
        public static final int ssdk_alipay = 2131689920;
        public static final int ssdk_alipay_client_inavailable = 2131689921;
        public static final int ssdk_alipaymoments = 2131689922;
        public static final int ssdk_bluetooth = 2131689923;
        public static final int ssdk_cmcc = 2131689924;
        public static final int ssdk_cmcc_auth = 2131689925;
        public static final int ssdk_cmcc_exchange_account = 2131689926;
        public static final int ssdk_cmcc_get_vercode = 2131689927;
        public static final int ssdk_cmcc_loading_text = 2131689928;
        public static final int ssdk_cmcc_login_again = 2131689929;
        public static final int ssdk_cmcc_login_argree = 2131689930;
        public static final int ssdk_cmcc_login_grant = 2131689931;
        public static final int ssdk_cmcc_login_one_key = 2131689932;
        public static final int ssdk_cmcc_owner_number = 2131689933;
        public static final int ssdk_cmcc_phone_number = 2131689934;
        public static final int ssdk_cmcc_quick_login = 2131689935;
        public static final int ssdk_cmcc_send_again = 2131689936;
        public static final int ssdk_cmcc_send_sms_bar = 2131689937;
        public static final int ssdk_cmcc_terms_of_service = 2131689938;
        public static final int ssdk_cmcc_title_logon = 2131689939;
        public static final int ssdk_cmcc_ver_code = 2131689940;
        public static final int ssdk_dingding = 2131689941;
        public static final int ssdk_dont_keep_activitys_client = 2131689942;
        public static final int ssdk_douban = 2131689943;
        public static final int ssdk_douyin = 2131689944;
        public static final int ssdk_dropbox = 2131689945;
        public static final int ssdk_email = 2131689946;
        public static final int ssdk_evernote = 2131689947;
        public static final int ssdk_facebook = 2131689948;
        public static final int ssdk_facebookmessenger = 2131689949;
        public static final int ssdk_facebookmessenger_client_inavailable = 2131689950;
        public static final int ssdk_flickr = 2131689951;
        public static final int ssdk_foursquare = 2131689952;
        public static final int ssdk_gender_female = 2131689953;
        public static final int ssdk_gender_male = 2131689954;
        public static final int ssdk_google_plus_client_inavailable = 2131689955;
        public static final int ssdk_googleplus = 2131689956;
        public static final int ssdk_instagram = 2131689958;
        public static final int ssdk_instagram_client_inavailable = 2131689959;
        public static final int ssdk_instapager_email_or_password_incorrect = 2131689960;
        public static final int ssdk_instapager_login_html = 2131689961;
        public static final int ssdk_instapaper = 2131689962;
        public static final int ssdk_instapaper_email = 2131689963;
        public static final int ssdk_instapaper_login = 2131689964;
        public static final int ssdk_instapaper_logining = 2131689965;
        public static final int ssdk_instapaper_pwd = 2131689966;
        public static final int ssdk_kaixin = 2131689967;
        public static final int ssdk_kakaostory = 2131689968;
        public static final int ssdk_kakaostory_client_inavailable = 2131689969;
        public static final int ssdk_kakaotalk = 2131689970;
        public static final int ssdk_kakaotalk_client_inavailable = 2131689971;
        public static final int ssdk_laiwang = 2131689973;
        public static final int ssdk_laiwang_client_inavailable = 2131689974;
        public static final int ssdk_laiwangmoments = 2131689975;
        public static final int ssdk_line = 2131689976;
        public static final int ssdk_line_client_inavailable = 2131689977;
        public static final int ssdk_linkedin = 2131689978;
        public static final int ssdk_meipai = 2131689980;
        public static final int ssdk_mingdao = 2131689981;
        public static final int ssdk_mingdao_share_content = 2131689982;
        public static final int ssdk_neteasemicroblog = 2131689983;
        public static final int ssdk_pinterest = 2131689985;
        public static final int ssdk_pinterest_client_inavailable = 2131689986;
        public static final int ssdk_plurk = 2131689987;
        public static final int ssdk_pocket = 2131689988;
        public static final int ssdk_qq = 2131689989;
        public static final int ssdk_qq_client_inavailable = 2131689990;
        public static final int ssdk_qzone = 2131689991;
        public static final int ssdk_reddit = 2131689992;
        public static final int ssdk_renren = 2131689993;
        public static final int ssdk_share_to_facebook = 2131689994;
        public static final int ssdk_share_to_googleplus = 2131689995;
        public static final int ssdk_share_to_mingdao = 2131689996;
        public static final int ssdk_share_to_qq = 2131689997;
        public static final int ssdk_share_to_qzone = 2131689998;
        public static final int ssdk_share_to_qzone_default = 2131689999;
        public static final int ssdk_share_to_youtube = 2131690000;
        public static final int ssdk_shortmessage = 2131690001;
        public static final int ssdk_sina_web_close = 2131690002;
        public static final int ssdk_sina_web_login_title = 2131690003;
        public static final int ssdk_sina_web_net_error = 2131690004;
        public static final int ssdk_sina_web_refresh = 2131690005;
        public static final int ssdk_sina_web_title = 2131690006;
        public static final int ssdk_sinaweibo = 2131690007;
        public static final int ssdk_sms_btn_next = 2131690008;
        public static final int ssdk_sms_btn_sende_voice = 2131690009;
        public static final int ssdk_sms_btn_submit = 2131690010;
        public static final int ssdk_sms_china = 2131690011;
        public static final int ssdk_sms_choose_country = 2131690012;
        public static final int ssdk_sms_code = 2131690013;
        public static final int ssdk_sms_country_search = 2131690014;
        public static final int ssdk_sms_dialog_btn_back = 2131690015;
        public static final int ssdk_sms_dialog_btn_cancel = 2131690016;
        public static final int ssdk_sms_dialog_btn_login = 2131690017;
        public static final int ssdk_sms_dialog_btn_ok = 2131690018;
        public static final int ssdk_sms_dialog_btn_sure = 2131690019;
        public static final int ssdk_sms_dialog_btn_wait = 2131690020;
        public static final int ssdk_sms_dialog_close_identify_page = 2131690021;
        public static final int ssdk_sms_dialog_confirm_des = 2131690022;
        public static final int ssdk_sms_dialog_confirm_title = 2131690023;
        public static final int ssdk_sms_dialog_error_code = 2131690024;
        public static final int ssdk_sms_dialog_error_des = 2131690025;
        public static final int ssdk_sms_dialog_error_desc_100 = 2131690026;
        public static final int ssdk_sms_dialog_error_desc_101 = 2131690027;
        public static final int ssdk_sms_dialog_error_desc_102 = 2131690028;
        public static final int ssdk_sms_dialog_error_desc_103 = 2131690029;
        public static final int ssdk_sms_dialog_error_desc_104 = 2131690030;
        public static final int ssdk_sms_dialog_error_desc_105 = 2131690031;
        public static final int ssdk_sms_dialog_error_desc_106 = 2131690032;
        public static final int ssdk_sms_dialog_error_desc_107 = 2131690033;
        public static final int ssdk_sms_dialog_error_desc_108 = 2131690034;
        public static final int ssdk_sms_dialog_error_desc_109 = 2131690035;
        public static final int ssdk_sms_dialog_error_title = 2131690036;
        public static final int ssdk_sms_dialog_login_success = 2131690037;
        public static final int ssdk_sms_dialog_net_error = 2131690038;
        public static final int ssdk_sms_dialog_send_success = 2131690039;
        public static final int ssdk_sms_dialog_smart_dec = 2131690040;
        public static final int ssdk_sms_dialog_smart_title = 2131690041;
        public static final int ssdk_sms_dialog_system_error = 2131690042;
        public static final int ssdk_sms_dialog_voice_text = 2131690043;
        public static final int ssdk_sms_input_code_hint = 2131690044;
        public static final int ssdk_sms_input_phone_hint = 2131690045;
        public static final int ssdk_sms_input_voice_code = 2131690046;
        public static final int ssdk_sms_login = 2131690047;
        public static final int ssdk_sms_phone = 2131690048;
        public static final int ssdk_sms_send_again = 2131690049;
        public static final int ssdk_sms_top_identify_text = 2131690050;
        public static final int ssdk_sms_top_text = 2131690051;
        public static final int ssdk_sms_zone = 2131690052;
        public static final int ssdk_sohumicroblog = 2131690054;
        public static final int ssdk_sohusuishenkan = 2131690055;
        public static final int ssdk_symbol_ellipsis = 2131690056;
        public static final int ssdk_telecom = 2131690057;
        public static final int ssdk_telegram = 2131690058;
        public static final int ssdk_telegram_client_inavailable = 2131690059;
        public static final int ssdk_tencentweibo = 2131690060;
        public static final int ssdk_tumblr = 2131690062;
        public static final int ssdk_twitter = 2131690063;
        public static final int ssdk_use_login_button = 2131690064;
        public static final int ssdk_vkontakte = 2131690065;
        public static final int ssdk_website = 2131690067;
        public static final int ssdk_wechat = 2131690068;
        public static final int ssdk_wechat_client_inavailable = 2131690069;
        public static final int ssdk_wechatfavorite = 2131690070;
        public static final int ssdk_wechatmoments = 2131690071;
        public static final int ssdk_weibo_oauth_regiseter = 2131690072;
        public static final int ssdk_weibo_upload_content = 2131690073;
        public static final int ssdk_whatsapp = 2131690075;
        public static final int ssdk_whatsapp_client_inavailable = 2131690076;
        public static final int ssdk_yixin = 2131690079;
        public static final int ssdk_yixin_client_inavailable = 2131690080;
        public static final int ssdk_yixinmoments = 2131690081;
        public static final int ssdk_youdao = 2131690082;
        public static final int ssdk_youtube = 2131690083;
    }

    public static final class xml {
        private xml() {
        }

        public static final int filepaths = 2131886086;
    }

    public static final class array {
        private array() {
        }

        public static final int smssdk_country_group_a = 2130903055;
        public static final int smssdk_country_group_b = 2130903056;
        public static final int smssdk_country_group_c = 2130903057;
        public static final int smssdk_country_group_d = 2130903058;
        public static final int smssdk_country_group_e = 2130903059;
        public static final int smssdk_country_group_f = 2130903060;
        public static final int smssdk_country_group_g = 2130903061;
        public static final int smssdk_country_group_h = 2130903062;
        public static final int smssdk_country_group_i = 2130903063;
        public static final int smssdk_country_group_j = 2130903064;
        public static final int smssdk_country_group_k = 2130903065;
        public static final int smssdk_country_group_l = 2130903066;
        public static final int smssdk_country_group_m = 2130903067;
        public static final int smssdk_country_group_n = 2130903068;
        public static final int smssdk_country_group_o = 2130903069;
        public static final int smssdk_country_group_p = 2130903070;
        public static final int smssdk_country_group_q = 2130903071;
        public static final int smssdk_country_group_r = 2130903072;
        public static final int smssdk_country_group_s = 2130903073;
        public static final int smssdk_country_group_t = 2130903074;
        public static final int smssdk_country_group_u = 2130903075;
        public static final int smssdk_country_group_v = 2130903076;
        public static final int smssdk_country_group_w = 2130903077;
        public static final int smssdk_country_group_x = 2130903078;
        public static final int smssdk_country_group_y = 2130903079;
        public static final int smssdk_country_group_z = 2130903080;
    }
}
