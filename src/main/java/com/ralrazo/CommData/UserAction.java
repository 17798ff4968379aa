/*
 * Gathers int constants that name user actions and failures; each has a distinct name, though not
 * always a distinct value, and the class has no methods or state. Values are grouped by their
 * leading digits, and related events are usually numbered consecutively, such as the 1000xx block
 * or the 1402xx weather failures. As static final compile-time constants, they are copied into
 * calling code when that code is compiled, so a changed value reaches a caller only after the
 * caller is rebuilt.
 */
package com.ralrazo.CommData;

/**
 * Has only static constants and no methods, so members are read as UserAction.NAME; an instance
 * would hold nothing.
 */
public class UserAction {
	/**
	 * Test ids sit in their own 601000 block, next to the 600000 to 600003 download ids further
	 * down.
	 */
	public static final int TEST_ID = 601000;

	public static final int TEST_ID_1 = 601001;

	// 请求更新119 成功率
	public static final int NEW_VESION_119REQUEST_SUCCESS = 100050;
	// 请求更新119 失败率
	public static final int NEW_VESION_119REQUEST_FAILED = 100051;

	// 定位失败
	public static final int ERROR_REQPORT_LOCATION = 9000001;
	// 定位次数记录
	public static final int ERROR_REQPORT_LOCATION_FAILD_COUNT = 9000002;

	/**
	 * Most ID_ names spell out their own value, as ID_100005 is 100005, so a number seen in
	 * recorded data can be matched to its constant by searching for it.
	 */
	public static final int ID_100001 = 100001;// 项目启动,可以记设备注册数，启动次数，安装新版本量,
											// 日历主界面显示一共多少秒会是个关键指标，OOM的返回结果也是个重要指标。
	public static final int ID_100002 = 100002;// 注册点击数
	public static final int ID_100003 = 100003;// 注册成功数
	public static final int ID_100004 = 100004;// 请求开关启动
	public static final int ID_100005 = 100005;// 日历显示
	public static final int ID_100008 = 100008;// 监控网络启动(有网络时)
	public static final int ID_100009 = 100009;// 监控网络启动(无网络时)
	public static final int ID_100010 = 100010;// 启动APP贴数（不含卸载、安装）
	public static final int ID_100011 = 100011;// 安装新拼
	public static final int ID_100012 = 100012;// 卸载拼
	public static final int ID_100016 = 100016;// 分享app给好友
	public static final int ID_100017 = 100017;// 留言点击数
	public static final int ID_100024 = 100024;// 意见反馈点击数，意见反馈提交数
	public static final int ID_100025 = 100025;// 日历指标查询
	/**
	 * ID_100026 and ID_100092 carry the same note but distinct values, as do ID_100025, ID_100089
	 * and ID_100093; refer to them by constant, not by note.
	 */
	public static final int ID_100026 = 100026;// 清理内存（前后内存占有率）
	public static final int ID_100027 = 100027;// 网络请求方法包申请时间
	public static final int ID_100028 = 100028;// 农历需求查询点击
	public static final int ID_100029 = 100029;// 农历咨询分享
	public static final int ID_100033 = 100033;// 中国农历（登陆数）
	public static final int ID_100034 = 100034;// 农历（成功）
	public static final int ID_100035 = 100035;// 农历更新
	public static final int ID_100036 = 100036;// 咨询选择每个城市
	public static final int ID_100037 = 100037;// 咨询选择下一个城市
	public static final int ID_100064 = 100064;// 启动顶部管理天气导航
	public static final int ID_100065 = 100065;// 进入天气详情页面并按日期显示小时天气
	public static final int ID_100066 = 100066;// 拖动图片标志位记录
	public static final int ID_100084 = 100084;// 点击天气农历列表
	public static final int ID_100085 = 100085;// 每天窗体进入查看，查看查询数
	public static final int ID_100086 = 100086;// 每天门户点击数
	public static final int ID_100087 = 100087;// 调取门户，门户打开，门户到首页时间
	/**
	 * ID_100033, ID_100088 and ID_100090 likewise share one note across three values.
	 */
	public static final int ID_100088 = 100088;// 中国农历（登陆数）
	public static final int ID_100089 = 100089;// 日历指标查询
	public static final int ID_100090 = 100090;// 中国农历（登陆数）
	public static final int ID_100091 = 100091;// 查询网址
	public static final int ID_100092 = 100092;// 清理内存（前后内存占有率）
	public static final int ID_100093 = 100093;// 日历指标查询
	public static final int ID_100094 = 100094;// 应用列表刷新
	public static final int ID_100095 = 100095;// 应用列表内存使用率
	public static final int ID_100125 = 100125;// 收藏到家庭
	public static final int ID_100126 = 100126;// 收藏到个人
	public static final int ID_100127 = 100127;// 点击查询节气时间
	public static final int ID_100128 = 100128;// 点击查询生肖
	public static final int ID_100129 = 100129;// 点击查询传统节日
	public static final int ID_100130 = 100130;// 每天门户加载失败
	public static final int ID_100131 = 100131;// 点击查询黄历吉日
	public static final int ID_100132 = 100132;// 点击查询解梦
	public static final int ID_100133 = 100133;// 点击查询周公解梦
	public static final int ID_100134 = 100134;// 点击查询日历百科
	public static final int ID_100135 = 100135;// 点击查询传统文化
	public static final int ID_100136 = 100136;// 点击查询农历换算请求次数
	public static final int ID_100137 = 100137;// 点击查询公历生日加农历生日次数
	public static final int ID_100138 = 100138;// 点击查询出生日期重置次数
	public static final int ID_100139 = 100139;// 点击查询农历生日查询次数
	public static final int ID_100140 = 100140;// 点击查询解梦历史情况
	public static final int ID_100141 = 100141;// 点击查询百科词条搜索次数
	public static final int ID_100142 = 100142;// 点击查询百科百科百日推送列表信息
	public static final int ID_100143 = 100143;// 点击查询提醒事项闹钟
	public static final int ID_100144 = 100144;// 添加提醒事项闹钟成功情况
	public static final int ID_100145 = 100145;// 点击查询解梦关键字随机搜索使用情况
	public static final int ID_100146 = 100146;// 点击查询解梦结果搜索用时情况
	public static final int ID_100147 = 100147;// 点击查询解梦结果分享情况
	public static final int ID_100148 = 100148;// 点击查询今日日运勢
	public static final int ID_100149 = 100149;// 点击查询生肖运勢
	public static final int ID_100150 = 100150;// 点击查询星座运勢
	public static final int ID_100151 = 100151;// 点击查询星座运勢顶部访问次数
	public static final int ID_100152 = 100152;// 点击查询星座运勢好友分享次数
	public static final int ID_100153 = 100153;// 点击查询星座运勢朋友圈分享次数
	public static final int ID_100154 = 100154;// 点击查询星座运勢QQ空间分享次数
	public static final int ID_100165 = 100165;// app日历埋点 / 进行入口操作点击：设置 我的好友 我的关注 我的消息
												// 功能操作分享
	public static final int ID_100168 = 100168;// 日历操作 星运 刷新 日历 快速 精准 分享
	public static final int ID_100175 = 100175;// 天气预警推送入口
	public static final int ID_100177 = 100177;// 农历生日：选择推送方式（公历，农历，两者兼有）
	public static final int ID_100178 = 100178;// 百科部分:
												// 每日推荐，精选词条，热门话题，日历小知识和新增词条 每次打开新闻详情页面的点击量，即点击的新闻的id
	public static final int ID_100179 = 100179;// 百科部分:
												// 在每次刷新页面时计算它的刷新完成次数
	public static final int ID_100180 = 100180;// 天气首页功能按钮
	public static final int ID_100187 = 100187;// 日历小部件 选定的确定 取消 传递给UXIP
	public static final int ID_100193 = 100193;// 拖动天气图片
	public static final int ID_100194 = 100194;// 智能天气自动点赞
	public static final int ID_1100061 = 100061;

	/**
	 * The 603xxx and 604xxx blocks each number their entries consecutively from 001.
	 */
	public static final int ID_603001 = 603001;// 进入当天定位获取城市天气，用于计算去重TOP，需要动态列表支持

	public static final int ID_603002 = 603002;// 精确动态耗电数据统计，用于动态权重，需要动态列表支持

	public static final int ID_604001 = 604001;// 农历页每天消息列表的sequence

	public static final int ID_604002 = 604002;// 农历页消息界面进入条目的type&sequence

	public static final int ID_604003 = 604003;// 农历页三类消息的红点展示

	public static final int ID_604004 = 604004;// 更多中转页的消息展示

	/**
	 * The only value in the 13xxxx range here; the weather ids below use 140xxx.
	 */
	public static final int SLIDING_CITY_MANAGE_ID = 130003;
	/**
	 * Request time and request failure for the same interface take the adjacent values 140210 and
	 * 140211.
	 */
	public static final int WEATHER_HOME_210_REQUEST_TIME = 140210;
	public static final int WEATHER_HOME_210_REQUEST_FIALED = 140211;// 天气接口210请求失败

	public static final int WEATHER_TWENTYFOUR_HOUR_ID = 140019;// 24小时天气

	/**
	 * Same value, 140302, as NEWS_FIRST_ONCLICK; two constants with one value can't both be case
	 * labels in one switch, and recorded data can't tell them apart.
	 */
	public static final int WEATHER_NEWS_FIRST_ONCLICK = 140302;

	public static final int WEATHER_NEWS_LAST_ONCLICK = 140303;

	/**
	 * Shares 140304 with NEWS_LAST_ONCLICK, with the same effects on switches and recorded data as
	 * the pair above.
	 */
	public static final int WEATHER_NEWS_LIST_ONCLICK = 140304;

	public static final int WEATHER_15DAYS_ACTIONMOVE = 140025;

	/**
	 * 140201 to 140203 are consecutive, so no network, a failed request and a failed parse are
	 * counted separately rather than as one failure.
	 */
	public static final int WEATHER_NO_NETWORK = 140201;// 天气接口无网络

	public static final int WEATHER_REQUEST_FIALED = 140202;// 天气接口请求失败

	public static final int WEATHER_HOME_REQUEST_FIALED = 140203;// 天气接口解析失败

	/**
	 * 1001 is the only four-digit value in the class and collides with no other constant.
	 */
	public static final int WEATHER_UI_ENTER_DETAIL = 1001;

	/**
	 * CITY_ADD (150200) and CITYMANAGER_ADD_CITY_ONCLICK (150206) are distinct values despite
	 * similar notes, so an add-button event is counted under whichever one the caller passes.
	 */
	public static final int CITY_ADD = 150200;// 城市管理界面增加按钮
	public static final int CITYMANAGER_ADD_CITY_ONCLICK = 150206;// 城市管理界面增加按钮点击
	public static final int CITYMANAGER_EDIT_CITY_ONCLICK = 150207;// 城市管理界面编辑按钮点击
	public static final int WEATHER_PAGE_NEWS_SHOW = 150504;// 资讯展示点击量和 打开的次数
	/**
	 * Pairs with NEWS_ONCLICK, 470001, giving appearance and click counts for the same news cards.
	 */
	public static final int INFORMATION_CARD_SHOW = 470002;// 新闻卡片条目出现在用户眼前的次数

	public static final int NEWS_ONCLICK = 470001;// 新闻卡片条目点击次数

	public static final int NEWS_FIRST_ONCLICK = 140302;

	public static final int NEWS_LAST_ONCLICK = 140304;

	public static final int WEBVIEW_NEWS_CLICK_MORE = 470013;// 从新闻网址中，每条新闻点击更多的时候获取

	/**
	 * 530003 to 530008 are consecutive, one value per notification kind in declaration order.
	 */
	public static final int Notify_click_Weather = 530003;
	public static final int Notify_click_Family = 530004;
	public static final int Notify_click_Warning = 530005;
	public static final int Notify_click_Advert = 530006;
	public static final int Notify_click_Jieqi_Push = 530007;
	public static final int Notify_click_Activity = 530008;

	/**
	 * The tens digit separates request failures (52001x) from cache failures (52002x), and the
	 * last digit gives the region, 3 for mainland and 4 for abroad, so 520024 is an abroad cache
	 * failure.
	 */
	public static final int WEATHER_MORE_REQUEST_FIALED_MAINLAND = 520013;
	public static final int WEATHER_MORE_REQUEST_FIALED_ABRORD = 520014;
	public static final int WEATHER_MORE_CACHE_FIALED_MAINLAND = 520023;
	public static final int WEATHER_MORE_CACHE_FIALED_ABRORD = 520024;

	public static final int LOADING_INMOBI_CLICK = 490014;// 闪屏广告active广告点击

	// ------------掌心精灵------------------------------
	public static final int SHARE_SINA_ID = 220001;
	/**
	 * The share targets run from 220004 to 220007 in the same 2200xx block as SHARE_SINA_ID,
	 * 220001.
	 */
	public static final int SHARE_WECHAT_220004 = 220004;// 微信好友
	public static final int SHARE_WECHAT_MOMENT_220005 = 220005;// 微信朋友圈
	public static final int SHARE_QQ_220006 = 220006;// qq空间
	public static final int SHARE_SMS_220007 = 220007;// 短信

	public static final int More_About = 240009;// 去点关于页面（包含反馈意见，升级，供应商）

	public static final int More_Submit_Evaluation = 240008;// 提交用户评论

	/**
	 * 260201 and 260202 are the on and off counterparts of one push switch.
	 */
	public static final int OPEN_PUSH = 260201;// 接收推送开关
	public static final int SHUTDOWN_PUSH = 260202;// 拒绝接收推送开关

	/**
	 * APP_RAISE_EVENT (240014) is declared before SHOW_APP_RAISE (240013), so declaration order
	 * here does not follow value order.
	 */
	public static final int APP_RAISE_EVENT = 240014;

	public static final int SHOW_APP_RAISE = 240013;

	/**
	 * The download ids are declared out of numeric order: 600000 start, 600001 success, 600002
	 * failure, 600003 install start.
	 */
	public static final int INSTALL_APP_START = 600003;
	public static final int DOWNLOAD_APP_SUCCESS = 600001;
	public static final int DOWNLOAD_APP_FAIL = 600002;
	public static final int DOWNLOAD_APP_START = 600000;

	// 动态
	public static final int ID_700001 = 700001; // 小部件正常显示
	public static final int ID_700006 = 700006; // 插件常规点击
	/**
	 * Config updates use 700009 for the request, and 700007 and 700008 for its two outcomes.
	 */
	public static final int ID_700007 = 700007; // 配置文件更新成功
	public static final int ID_700008 = 700008; // 配置文件更新失败
	public static final int ID_700009 = 700009; // 配置文件更新请求
	public static final int ID_700010 = 7000010; // 小部件整个点击数
	public static final int ID_700011 = 7000011; // 小部件多多点击数
	public static final int ID_700012 = 7000012; // 小部件好物点击数
	public static final int ID_700013 = 7000013; // 小部件favo点击数
	public static final int ID_700018 = 7000018; // 弹窗刷新成功
	public static final int ID_700019 = 7000019; // 弹窗刷新失败
	public static final int ID_700020 = 7000020; // 手动收藏逛过的宝贝
	public static final int ID_700021 = 7000021; // 收藏a+宝贝
	public static final int ID_700022 = 7000022; // 收藏a+商家
	public static final int ID_700023 = 7000023; // 手动收藏好物B+
	public static final int ID_700024 = 7000024; // 手动收藏好物A+

	public static final int ID_700025 = 7000025; // 大部件好物点击数A
	public static final int ID_700026 = 7000026; // 大部件好物点击数B
	public static final int ID_700027 = 7000027; // 大部件favo点击数
	public static final int ID_700028 = 7000028; // 消息盒子点击数
	public static final int ID_700029 = 7000029; // 小部件消息盒子入口点击
	public static final int ID_700030 = 7000030; // 插件消息盒子入口点击
	public static final int ID_700031 = 7000031; // 大部件消息盒子入口点击

	// JS广告拉取失败
	public static final int JS_AD_DATA_FAILED = 460038;
	
	// YunOs更新
	public static final int UPDATE_APP_BAIDU = 480101;
	/**
	 * 480101 to 480103 continue into ASSISTANT_DOWNLOAD_STAT, 480104, declared further down.
	 */
	public static final int UPDATE_APP_SYTTEM = 480102;
	public static final int UPDATE_DIALOG_SHOW = 480103;
	
	//小米打开SD卡权限
	public static final int GET_XIAOMI_SD_PERMISSION = 520027;
	
	/**
	 * Shares the 52xxxx range with GET_XIAOMI_SD_PERMISSION (520027) and the weather failure ids
	 * (52001x, 52002x).
	 */
	public static final int CALENDAR_DB_LOAD_FAIL = 520102;
	
	public static final int ASSISTANT_DOWNLOAD_STAT = 480104;
	
	//************************************************** 小部件滞留
	public static final int WIDGET_STAGNATION_EVENT = 370011; //小部件滞留日历各个埋点
	/**
	 * 370011 to 370017 run consecutively through the widget stagnation and unused-widget events.
	 */
	public static final int WIDGET_STAGNATION_SHOW_NOTICE_EVENT = 370012; //小部件滞留显示通知栏图标
	public static final int WIDGET_STAGNATION_SHOW_GUIDE_EVENT = 370013; //小部件滞留显示通知栏引导页面
	public static final int WIDGET_STAGNATION_DIALOG_SHOW = 370014; //小部件滞留显示推荐助手界面
	public static final int WIDGET_STAGNATION_DIALOG_CLICK = 370015; //小部件滞留点击推荐助手界面
	public static final int WIDGET_UNUSED_OPEN_ASSIST_SET = 370016; //小部件不再使用，进入设置界面
	public static final int WIDGET_UNUSED_OPEN_ASSIST = 370017; //小部件不再使用，开启使用助手
	
	/**
	 * Despite its widget stagnation name, this value is in the 240xxx block with More_About and
	 * the app-raise ids, not in 3700xx.
	 */
	public static final int WIDGET_STAGNATION_SELF_START = 240042; //小部件滞留每次推送打开日历
}
