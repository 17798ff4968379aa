/*
 * Lists the event kinds used across the app as bare constants with no fields, constructor or
 * methods, so each event is known only by its name and its declaration position.
 */
package nordaria.download3;

public enum EventType {
	/**
	 * Ordinals follow declaration order from zero, so this constant is 0. Inserting, removing or
	 * moving any constant shifts the ordinal of every constant after it, which matters wherever
	 * ordinal() values are stored or compared instead of names.
	 */
	EVENT_TYPE_INSTALL,
	EVENT_TYPE_UNINSTALL,
	EVENT_TYPE_DELETE_TASK,
	EVENT_TYPE_APP_CHANGE,
	EVENT_TYPE_AUTO_APP_DOWNLOADED,
	EVENT_TYPE_UPGRADE,
	EVENT_TYPE_COLLECT,
	EVENT_TYPE_ACTIVITY_LOADED,
	EVENT_TYPE_COMMENT,
	EVENT_TYPE_SNS_ATTENTION,
	EVENT_TYPE_SNS_RECOMMEND,
	EVENT_TYPE_SNS_FRIEND,
	EVENT_TYPE_PAYFOR_SUCCESS,
	EVENT_TYPE_SNS_SCORE_REFLESH,
	EVENT_TYPE_INSTALLED_LIST_REFLESH,
	EVENT_TYPE_THEME_CHANGE,
	EVENT_TYPE_THEME_APPLY,
	EVENT_TYPE_RING_CHANGE,
	EVENT_TYPE_RING_APPLY,
	EVENT_TYPE_PICTURE_CHANGE,
	EVENT_TYPE_PICTURE_APPLY,
	EVENT_TYPE_DATAPACKAGE_CHANGE,
	EVENT_TYPE_DATAPACKAGE_UNZIPED,
	EVENT_TYPE_RING_STOP,
	EVENT_TYPE_RING_PLAYSTATE,
	EVENT_TYPE_SMS_LASTINFO,
	EVENT_TYPE_REMOTE_PHOTO_DELETE,
	EVENT_TYPE_PHOTO_SYNC_SUCESS,
	EVENT_TYPE_MAINACTIVITY_SHOW_POP_WINDOWS,
	/**用户界面头像变化 */
	EVENT_TYPE_YUER_HEAD_CHANGED,
	/**用户界面用户信息变化 */
	EVENT_TYPE_YUER_USERINFO_CHANGED,
	/**云同步登陆成功 */
	EVENT_TYPE_SYNC_LOGIN_SUCCESS,
	/**云同步登陆失败 */
	EVENT_TYPE_SYNC_LOGIN_FAILED,
	/**云同步登出 */
	EVENT_TYPE_SYNC_LOGOUT,
	/**正在云同步登陆 */
	EVENT_TYPE_SYNC_LOGGING,
	/**更新通话记录*/
	EVENT_TYPE_CALLRECORD_LASTINFO,

	/** 用于可冰箱图片列表notify */
	EVENT_TYPE_NOTIFY_CHANGED,

	/** 用户积分值发生变化触发事件 */
	EVENT_TYPE_USERSCORE_CHANGED,
	/** 软件桌面传递过来的数据 */
	EVENT_TYPE_INTENT_DATA,

	/** 今日更新，任务列表变化事件 */
	EVENT_TYPE_TODAY_TASK_CHANGED,

	/** 今日更新，创建（更新和打开）任务列表时,如果该应用已被今日更新完成，则发该事件。 */
	EVENT_TYPE_TODAY_TASK_COMPLETE,
	/** 今日更新，完成所有任务表下载事件 */
	EVENT_TYPE_TODAY_TASK_DWONLOAD_COMPLETE,

	/** 会员勋章，用户勋章变化事件 */
	EVENT_TYPE_USERMEDAL_CHANGED,

	/** 会员特权，用户特权变化触发事件 */
	EVENT_TYPE_USERPRIVILEGE_CHANGED,
	/** 喜爱了套图 */
	EVENT_TYPE_LIKE,
	/** 不喜爱了套图 */
	EVENT_TYPE_UNLIKE,
	/** 广告首页关闭事件 */
	EVENT_TYPE_AD_TODAY,
	/** 图片详情页一键下载 */
	EVENT_TYPE_ONE_KEY_DOWN,
	/**
	 * valueOf takes the exact declared text, so a name that comes from strings must match these
	 * spellings character for character; an unknown name throws IllegalArgumentException.
	 */
	EVENT_TYPE_REQUEST_ACTIVITY,
	//检查复制应用结束事件
	EVENT_TYPE_CHECK_COPYCATAPP_COMPLETE,
	EVENT_TYPE_APPREWARD_STOP_RUNNABLE,
	EVENT_TYPE_SKIPTO_MAINACTIVITY_SOFT,
	EVENT_TYPE_SKIPTO_MAINACTIVITY_PERSONAL_THEME,
	EVENT_TYPE_SKIPTO_MAINACTIVITY_PERSONAL_PIC,
	EVENT_TYPE_SKIPTO_MAINACTIVITY_PERSONAL_RING,
	EVENT_TYPE_THEME_DELETE,
	EVENT_TYPE_XUNLEI_PAUSE_NOTIFY,
	EVENT_TYPE_GET_JIJIN_SUCCESS,
	EVENT_TYPE_GET_GRADE_SUCCESS,
	//长按插件主题发送长按事件
	EVENT_TYPE_PLUG_LONGCLICK,
	//插件主题下载完成
	EVENT_TYPE_PLUG_DOWNLOAD_FINISH,
	//插件主题打开
	EVENT_TYPE_PLUG_OPEN,
	//插件主题开始下载
	EVENT_TYPE_PLUG_DOWNLOAD,
	//插件桌面启动失败
	EVENT_TYPE_PLUG_LAUNCH_ERROR,
	//幻灯片模式WORKSPACE删除完成事件
	EVENT_TYPE_SLIDE_DELETE_FINISH,
	//获取插件所需系统空间
	EVENT_TYPE_PLUG_SPACE,
	EVENT_TYPE_PLUG_MEMORY,
	//如果用户作为插件开发者则设置此签名
	EVENT_TYPE_ADD_PLUG_SIGN,
	//替换插件桌面
	EVENT_TYPE_PANLE_PLUG_OPEN,
	//安装系统应用完成
	EVENT_TYPE_INSTALL_SYSTEM,
	//卸载系统应用
	EVENT_TYPE_UNINSTALL_SYSTEM,
	EVENT_TYPE_PRE_APP_EVENT,
	EVENT_TYPE_PRE_RES_EVENT,
	EVENT_TYPE_PRE_DATAPACKAGE_EVENT,
	EVENT_TYPE_BAIDUMUSIC_TITLE,
	EVENT_TYPE_RING_SORT_CHANGE,
	EVENT_TYPE_MAINACTIVITY_REDDOT_HIDE,
	/**
	 * 自动同步
	 */
	EVENT_TYPE_SYNCAUTOCLOUND,
	/**
	 * 更新TAB视图数量
	 */
	EVENT_TYPE_UPDATE_TAB_VIEW,

	/**
	 * 下载过滤器变更
	 */
	EVENT_TYPE_DOWNLOAD_FILTER_CHANGE,
	/**
	 * 下载列表变更
	 */
	EVENT_TYPE_DOWNLOAD_LIST_CHANGE,
	/**
	 * 联系人事件
	 */
	EVENT_TYPE_CONTACTS,
	/**
	 * 联系人进度
	 */
	EVENT_TYPE_CONTACTS_PROGRESS,
	/**
	 * 隐藏键盘
	 */
	EVENT_TYPE_HIDE_KEYBOARD,
	/**
	 * Unlike most of its neighbours, this name carries no EVENT_TYPE_ or EVENT_ prefix, and name()
	 * and valueOf use it exactly as declared.
	 */
	WALLPAPER_IS_EMPTY_KEY,
	
	WALLPAPER_INFO_ACTIVITY_FINISH_KEY,
	/*
	 * 图库相册删除事件
	 */
	CLOUD_ALBUM_REMOVE_KEY,
	/**
	 * 整理启动项事件
	 */
	EVENT_TYPE_STARTUPCACHE,
	/**
	 * 整理移动端缓存纪录事件
	 */
	EVENT_TYPE_CLEANCACHE,
	/**
	 * 整理无关俨用数据垃圾
	 */
	EVENT_TYPE_CLEANRELATIVE,
	/**
	 * 整理移动端废安装包垃圾
	 */
	EVENT_TYPE_CLEANDAMAGEPACKAGE,

	EVENT_TYPE_PACKAGEMANAGER,

	EVENT_TYPE_BIGFILEMANAGER,
	/**
	 * 完成一键软件移动
	 */
	EVENT_TYPE_SOFTMOVE,
	/**
	 * 显示勾选列表
	 */
	EVENT_TYPE_CHECKEDLIST,
	/**
	 * 启动组局部安装
	 */
	EVENT_TYPE_PARTS_ACT,
	/**
	 * 移动应用网络已连接上
	 */
	EVENT_TYPE_NET_AVAILABLE,
	/**
	 * 移动应用网络断开
	 */
	EVENT_TYPE_NET_UNAVAILABLE,
	/**
	 * 滑动删除安装包
	 */
	EVENT_TYPE_APKFILE_DELETE,
	/**
	 * 通知AppStore的MainView显示布局
	 */
	EVENT_TYPE_MAINVIEW_SHOW,

	/**
	 * 显示键盘
	 */
	EVENT_TYPE_SHOW_KEYBOARD,

	/**
	 *  进入图集详情，跳转到用户登录的冰箱
	 */
	EVENT_TYPE_FINISH_ACTIVITY_DUMMYSKIPACTIVITY,

	EVENT_TYPE_CHANGE_PAGE,
	/**
	 * 福利礼包状态改变后刷新备份页面
	 */
	EVENT_TYPE_GIFT_STATE_CHANGED,
    /**
     * 资源推荐入口弹框
     */
    EVENT_TYPE_SHOW_ACTIVITY_ENTRY,
	/**
	 * 软件诊所滚动引导
	 */
	EVENT_TYPE_SHOW_SCROLL_GUID,
	/**
	 *软件诊所完成扫描计算存储空间
	 */
	EVENT_TYPE_DUSTCLEAR,
	/**
	 * 打开选择卸载应用列表，真删除软件
	 */
	EVENT_TYPE_REAL_UNINSTALL,
	/**
	 * 软件管家一键加速
	 */
	EVENT_TYPE_SPEEDUP_ALL,
	/**
	 * 软件管家单应用加速
	 */
	EVENT_TYPE_SPEEDUP_ONE,
	/**
	 * 软件管家显示引导
	 */
	EVENT_TYPE_APPSTORE_GUID_SHOW,
	/**
	 * 软件管家隐藏引导页
	 */
	EVENT_TYPE_APPSTORE_GUID_CHANGED,
	/**
	 * 互传文件信息(发送者端和接收者端都有用到)
	 */
	EVENT_FILESHARE_RECEIVE_FILEINFO,
	/**
	 * 互传文件单个文件状态改变--发送者和接收者
	 */
	EVENT_FILESHARE_DOWNLOAD_CHANGED,
	/**
	 * 已发送文件列表变化--发送者
	 */
	EVENT_FILESHARE_SENDED_CHANGED,
	/**
	 * 发送列表状态改变--发送者
	 */
	EVENT_FILESHARE_SENDER_STATE_CHANGED,
	/**
	 * 接收列表状态变化--接收者
	 */
	EVENT_FILESHARE_RECEIVE_STATE_CHANGED,
	/**
	 * 传输错误提示--发送者、接收者
	 */
	EVENT_FILESHARE_ERROR,
	/**
	 * 手机剩余内存不足--接收者
	 */
	EVENT_FILESHARE_NOT_ENOUGH_SPACE,
	/**
	 * 接收者查看对方文件界面关闭--接收者
	 */
	EVENT_FILESHARE_RECEIVER_DOWNLOAD_ACTIVITY_CLOSED,
	/**
	 * 发送者手机上发送界面关闭的通知
	 */
	EVENT_FILESHARE_SEND_FILE_ACTIVITY_CLOSED,


	/**
	 * This semicolon ends the constant list; any field, constructor or method added to the enum
	 * goes after it, and new constants go before it.
	 */
	;
}
